/*
 * Shows a review answer card in which each numbered cell is coloured pass, fail or no_answer,
 * using the same checkid rule as the plain answer card: checkid must equal 1000 plus the index of
 * the correct option's ZTXX_BZ in AnswerKeys.answers. Instead of notifying a listener, tapping a
 * cell starts SubmitTopicDetailActivity with a Bundle holding the 0-based position, topicId, url
 * and, when the topic exists, the TopicDetail itself. The number of cells comes from count, so
 * positions past the end of topics show as unanswered and open the activity with isFinish false.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.ui.activity.SubmitTopicDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 错题本答题卡显示adapter
 */

public class ReviewCardAdapter extends RecyclerView.Adapter<ReviewCardAdapter.ReviewCardViewHolder> {

    private Context context;
    /**
     * Fixed cell count, independent of how many topics are loaded.
     */
    private int count;
    /**
     * Passed to the detail screen under the key "ztdy_id".
     */
    private String topicId;
    /**
     * Forwarded unchanged under the key "url".
     */
    private String url;


    /**
     * Indexed by adapter position; entries exist only for positions below topics.size().
     */
    private ArrayList<TopicDetail> topics;
    private static final String letters[] = {"A", "B", "C", "D", "E", "F", "G", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    //count:以数字的大小,创建多少个viewholder
    public ReviewCardAdapter(Context c, ArrayList<TopicDetail> topics, int count, String topicId, String url) {
        this.topics = topics;
        this.context = c;
        this.count = count;
        this.topicId = topicId;
        this.url = url;
    }


    class ReviewCardViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;

        public ReviewCardViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_card);
        }
    }

    public ReviewCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_card_recycler, parent, false);
        return new ReviewCardViewHolder(rowView);
    }

    /**
     * position is final because the click listener captures it and reads it later, when the cell
     * is tapped.
     */
    public void bindCard(final ReviewCardViewHolder holder, final int position) {
        holder.numberView.setText((position + 1) + "");
//        判断当前题目有无数据
        if (topics.size() > position) {
//          当前选项
            List<OptionsBean> list = topics.get(position).getOptionsList();
            // Stays empty when no option has IS_TRUE equal to "1" ignoring case; the loop stops at
            // the first match.
            String real_answer = "";
            for (int i = 0; i < list.size(); i++) {
                OptionsBean optionsBean = list.get(i);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {//正确答案
                    real_answer = optionsBean.getZTXX_BZ();
                    break;
                }
            }
            int checkid = topics.get(position).getCheckid();
            // Zero or negative means unanswered. For example, a correct answer at index 0 of
            // AnswerKeys.answers needs a checkid of 1000 to show pass.
            if (checkid > 0) {//已回答
                // Correct only when checkid equals 1000 plus the index of the correct option's
                // ZTXX_BZ in AnswerKeys.answers. binarySearch needs keys sorted; a missing
                // real_answer yields a negative result that no positive checkid matches.
                if (Arrays.binarySearch(com.norverio.constant.AnswerKeys.answers, real_answer) + 1000 == checkid) {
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
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Stored 0-based, unlike the 1-based label, so cell "1" sends 0.
                bundle.putInt("position", position);
                bundle.putString("ztdy_id", topicId);
                bundle.putString("url", url);

                // Checked again at tap time against the current list size; only an existing topic
                // is attached, and isFinish tells the detail screen which case it got.
                if (topics.size() > position) {
                    // The cast requires the stored TopicDetail to be Serializable at runtime.
                    bundle.putSerializable("topicDetail", (Serializable) topics.get(position));
                    bundle.putBoolean("isFinish", true);
                } else {
                    bundle.putBoolean("isFinish", false);
                }
                intent.putExtras(bundle);
                intent.setClass(context, SubmitTopicDetailActivity.class);
                // Launches from the adapter's stored context rather than the view's context.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ReviewCardAdapter.ReviewCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReviewCardAdapter.ReviewCardViewHolder holder, int position) {
        bindCard(holder, position);
    }


    /**
     * Returns count, so cells exist even for positions with no loaded topic.
     */
    @Override
    public int getItemCount() {
        return count;
    }

}
