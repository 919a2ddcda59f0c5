/*
 * Full-screen answer card dialog that flattens every question of the passed topics into one grid
 * and shows a colored summary of the total, answered, unanswered and correct counts. The "topics"
 * and "count" arguments must be set before it is shown. setListener must be called before the view
 * is created, because initViews hands the listener to CardAdapter and the reset and end buttons
 * forward their clicks to it. The summary is computed once in initViews from each detail's options
 * and checkid, so it does not change while the dialog stays open.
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
import com.norverio.ui.adapter.CardAdapter;
import com.norverio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnswerCardDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Context context;
    private CardAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<BaseTopic> topics;
    private int topicCount;
    private TextView statusText;
    private Button resetButton, endButton;
    /**
     * Receives grid-cell events through CardAdapter and the reset and end button clicks; it is set
     * through setListener.
     */
    private StateListener listener;
    /**
     * Flat list of every TopicDetail across all topics, in topic order; both the grid and the
     * summary read it.
     */
    private ArrayList<TopicDetail> allTopicDetails;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_answer_card, container);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        allTopicDetails = new ArrayList<>();
        // The host must be an AppCompatActivity, since the toolbar is installed as its support
        // action bar below.
        context = getActivity();
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar's own title is cleared so the visible title comes only from the separate
        // toolbar_title TextView set below.
        toolbar.setTitle("");
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("答题卡");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getArguments must hold a serializable "topics" list and an int "count"; without them
        // this line throws.
        topics = (ArrayList<BaseTopic>) getArguments().getSerializable("topics");
        topicCount = getArguments().getInt("count");
        // 先收集所有题目，状态统计依赖此列表
        for (BaseTopic topic : topics) {
            ArrayList<TopicDetail> details = topic.getTopic().getTopics();
            for (int i = 0; i < details.size(); i++) {
                allTopicDetails.add(details.get(i));
            }
        }
        statusText = (TextView) view.findViewById(R.id.topic_status);
        // The status string is HTML with font tags, so it goes through AppUtils.fromHtml rather
        // than plain setText.
        statusText.setText(AppUtils.fromHtml(context, buildStatusText(), statusText));
        resetButton = (Button) view.findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(this);
        endButton = (Button) view.findViewById(R.id.endBtn);
        endButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        // Six cells per row.
        GridLayoutManager manager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(manager);
        // The listener is read here, once; a listener set after this point never reaches the
        // adapter.
        adapter = new CardAdapter(context, allTopicDetails, listener, topicCount);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts an item as answered when its checkid is above zero, and as correct when that checkid
     * equals 1000 plus the position of the correct option's label in AnswerKeys.answers. The
     * unanswered figure is the "count" argument minus answered, not the list size.
     */
    private String buildStatusText() {
        int correct = 0;
        int done = 0;
        for (int i = 0; i < allTopicDetails.size(); i++) {
            String correctAnswer = "";
            List<OptionsBean> options = allTopicDetails.get(i).getOptionsList();
            for (int j = 0; j < options.size(); j++) {
                OptionsBean bean = options.get(j);
                // The first option flagged "1" wins; any later flagged option is ignored.
                if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
                    correctAnswer = bean.getXX_BZ();
                    break;
                }
            }
            int checkId = allTopicDetails.get(i).getCheckid();
            if (checkId > 0) {
                // 选项的 checkid 为 1000 加上选项标识的序号
                int correctId = Arrays.binarySearch(AnswerKeys.answers, correctAnswer) + 1000;
                if (correctId == checkId) {
                    correct += 1;
                }
                done += 1;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("共");
        sb.append("<font color=\"#FE6026\">" + topicCount + "</font>");
        sb.append("题，");

        sb.append("已答");
        sb.append("<font color=\"#FE6026\">" + done + "</font>");
        sb.append("题，");

        sb.append("未答");
        // Example: a count of 50 with 12 answered shows 38 unanswered.
        sb.append("<font color=\"#FE6026\">" + (topicCount - done) + "</font>");
        sb.append("题，");

        sb.append("答对");
        sb.append("<font color=\"#FE6026\">" + correct + "</font>");
        sb.append("题");
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and the CustomFragmentDialog style, so the layout's own toolbar is the only
        // header.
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
        switch (v.getId()) {
            case R.id.endBtn:
                // Finishing is handed to the listener; the dialog does not dismiss itself here.
                listener.onFinish();
                break;
            case R.id.resetBtn:
                // Reset is handed to the listener; no local state is cleared here.
                listener.onRefresh();
                break;
        }
    }
}
