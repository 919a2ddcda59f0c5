/*
 * Shows a full-screen answer card as a dialog fragment. It flattens the topic groups from its
 * arguments into one list and fills a six-column grid through AnswerCardAdapter. Above the grid,
 * an HTML status line gives the total, answered, unanswered and right counts. The finish and reset
 * buttons, and the adapter, all report through the StateListener passed in with setListener. So
 * that listener must be set before the view is created.
 */
package com.norverio.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.listener.StateListener;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.ui.adapter.AnswerCardAdapter;
import com.norverio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnswerCardFragment extends AppCompatDialogFragment implements View.OnClickListener {
    private TextView statusText;
    private TextView titleText;
    private Toolbar toolbar;
    private Button endButton;
    private Button resetButton;
    private RecyclerView recycler;
    private Context context;
    private int topicCount;
    private AnswerCardAdapter adapter;
    private StateListener listener;
    private ArrayList<BaseTopic> topics;
    /**
     * Replaced with a new list on every initViews call, so recreating the view does not add the
     * topics twice.
     */
    private ArrayList<TopicDetail> details;

    /**
     * Must be called before onCreateView. The adapter captures the listener there, and both
     * buttons call it without a null check.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_answer_card, container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        details = new ArrayList<>();
        context = getActivity();

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        titleText = (TextView) view.findViewById(R.id.toolbar_title);
        titleText.setText("答题卡");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The arguments must carry "topics" and "count", or the reads here and the loop below
        // fail.
        topics = (ArrayList<BaseTopic>)getArguments().getSerializable("topics");
        topicCount = getArguments().getInt("count");
        statusText = (TextView) view.findViewById(R.id.topic_status);
        resetButton = (Button) view.findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(this);
        endButton = (Button) view.findViewById(R.id.endBtn);
        endButton.setOnClickListener(this);
        recycler = (RecyclerView)view.findViewById(R.id.recycle);
        GridLayoutManager manager = new GridLayoutManager(context, 6);
        recycler.setLayoutManager(manager);

        for (BaseTopic topic : topics) {
            ArrayList<TopicDetail> list = topic.getTopic().getTopics();
            for (int i=0; i < list.size(); i++) {
                details.add(list.get(i));
            }
        }
        // The status text is built after details is filled, so its counts reflect the flattened
        // list.
        statusText.setText(AppUtils.fromHtml(context,buildStatusText(), statusText));

        adapter = new AnswerCardAdapter(context,details, listener,topicCount);
        recycler.setAdapter(adapter);
    }

    /**
     * Counts a topic as answered when its checked id is positive. It counts the topic as right
     * when that id equals the index of the correct option's ZTXX_BZ label in AnswerKeys.answers
     * plus 1000.
     */
    private String buildStatusText() {
        int answered = 0;
        int right = 0;
        for (int i = 0; i < details.size(); i++) {
            List<OptionsBean> options = details.get(i).getOptionsList();
            String correct = "";
            for (int j = 0; j < options.size(); j++) {
                OptionsBean optionsBean = options.get(j);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                    correct = optionsBean.getZTXX_BZ();
                    break;
                }
            }
            // checked ids are the option label's index offset by 1000
            int checkId = details.get(i).getCheckid();
            if (checkId > 0) {
                if (Arrays.binarySearch(AnswerKeys.answers, correct)+1000 == checkId) {
                    right++;
                }
                answered++;
            }
        }
        StringBuffer status = new StringBuffer();
        // With topicCount 10, 4 answered and 3 right, it reads 共10题，已答4题，未答6题，答对3题, with each
        // number in #FE6026. The unanswered figure is topicCount minus answered, not a count of
        // the list.
        return status.append("共<font color=\"#FE6026\">").append(topicCount).append("</font>题，")
                .append("已答<font color=\"#FE6026\">").append(answered).append("</font>题，")
                .append("未答<font color=\"#FE6026\">")
                .append(topicCount - answered).append("</font>题，")
                .append("答对<font color=\"#FE6026\">").append(right).append("</font>题").toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(AppCompatDialogFragment.STYLE_NO_FRAME, R.style.CustomFragmentDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fills the screen: the card is a full-page view with its own toolbar and back navigation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // The end button asks the listener to finish and the reset button asks it to refresh. The
        // fragment itself neither dismisses nor redraws.
        switch (v.getId()) {
            case R.id.endBtn:
                listener.onFinish();
                break;
            case R.id.resetBtn:
                listener.onRefresh();
                break;

            default:
                break;
        }
    }
}
