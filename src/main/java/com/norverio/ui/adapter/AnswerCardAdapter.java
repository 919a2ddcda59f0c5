/*
 * Builds a RecyclerView answer card, one numbered cell per question, whose background shows
 * whether that question was answered and, if so, whether correctly. bindCard finds the option
 * flagged correct for each topic, maps its ZTXX_BZ to 1000 plus its index in AnswerKeys.answers,
 * and compares that with the topic's checkid. The cell count comes from count rather than from
 * topics, so cells past the end of the list render as unanswered. Tapping a cell reports its
 * 1-based number to the StateListener.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.listener.StateListener;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 答案卡适配器
 */

public class AnswerCardAdapter extends RecyclerView.Adapter<AnswerCardAdapter.AnswerCardViewHolder> {

    /**
     * Receives the 1-based question number when a cell is tapped.
     */
    private StateListener listener;
    private Context context;
    /**
     * Fixed item count; it may exceed topics.size(), and the extra cells get the no_answer
     * background.
     */
    private int count;


    /**
     * The constructor stores the caller's list reference, so later changes to that list appear on
     * the next bind.
     */
    private ArrayList<TopicDetail> topics;
    private static final String letters[] = {"A", "B", "C", "D", "E", "F", "G", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    //count:以数字的大小,创建多少个viewholder
    public AnswerCardAdapter(Context c, ArrayList<TopicDetail> topics, StateListener listener, int count) {
        this.topics = topics;
        this.listener = listener;
        this.context = c;
        this.count = count;

    }


    /**
     * Caches the tv_card TextView so binding does not look it up again.
     */
    class AnswerCardViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;

        public AnswerCardViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_card);
        }
    }

    public AnswerCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_card_recycler, parent, false);
        return new AnswerCardViewHolder(rowView);
    }

    /**
     * Sets the 1-based label, picks one of three backgrounds, then installs a click handler; every
     * branch sets a background, so a recycled holder never keeps a stale colour.
     */
    public void bindCard(final AnswerCardViewHolder holder, int position) {
        holder.numberView.setText((position + 1) + "");
//        判断当前题目有无数据
        if (topics.size() > position) {
//          当前选项
            List<OptionsBean> list = topics.get(position).getOptionsList();
            // Takes the first option whose IS_TRUE equals "1" ignoring case; if no option
            // qualifies, real_answer stays empty.
            String real_answer = "";
            for (int i = 0; i < list.size(); i++) {
                OptionsBean optionsBean = list.get(i);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {//正确答案
                    real_answer = optionsBean.getZTXX_BZ();
                    break;
                }
            }
            // Values above zero count as answered, so zero or negative means unanswered. For
            // example, if real_answer sits at index 2, a checkid of 1002 shows pass and 1001 shows
            // fail.
            int checkid = topics.get(position).getCheckid();
            if (checkid > 0) {//已回答
                // Correct only when checkid equals 1000 plus the index of the correct option's
                // ZTXX_BZ in AnswerKeys.answers. binarySearch needs keys sorted; if real_answer is
                // not found the result is negative, so no positive checkid can match.
                if (Arrays.binarySearch(AnswerKeys.answers, real_answer) + 1000 == checkid) {
                    //回答正确
                    holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.pass));
                } else {
                    //回答错误
                    holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.fail));
                }
            } else {
                //未回答
                holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.no_answer));
            }
        } else {
//          无数据
            holder.numberView.setBackground(context.getResources().getDrawable(R.drawable.no_answer));
        }
        //为view绑定事件
        holder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one so the listener gets the same number as the label, for example 1 for
                // position 0.
                listener.onPageChanged(position + 1);
            }
        });
    }

    @Override
    public AnswerCardAdapter.AnswerCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AnswerCardAdapter.AnswerCardViewHolder holder, int position) {
        bindCard(holder, position);
    }


    /**
     * Returns count, not topics.size(), so the grid length is fixed by the caller.
     */
    @Override
    public int getItemCount() {
        return count;
    }

}
