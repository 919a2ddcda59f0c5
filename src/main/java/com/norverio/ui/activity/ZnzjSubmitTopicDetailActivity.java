/*
 * Shows one exam question with its options, the correct answer, the explanation and the user's
 * chosen answer, in one of two modes picked from the intent extras. When "isFinish" is true, the
 * question arrives as a serialized TopicDetail extra and showTopicDetail renders it with no
 * network call. Otherwise loadTopic posts the question's 1-based index and the paper id to the url
 * extra, and showTopic renders the TopicSubmitBean it gets back. Both render paths treat the
 * shared parts of A3/A4 and B questions the same way, and each adds one inflated row per option to
 * optionLayout. initViews must run before either path, because it copies the extras into fields.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.bean.TopicSubmitBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.utils.StringUtils;
import com.norverio.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZnzjSubmitTopicDetailActivity extends BaseActivity {
    private TextView shareTopicView, topicNumView, titleView, answerView, analysisView, selectedAnswerView;
    private LinearLayout shareOptionLayout, optionLayout;

    /**
     * Zero-based question index taken from the intent. loadTopic sends this value plus one.
     */
    private int position;
    private String paperId;
    private String url;
    private TopicDetail topicDetail;

    /**
     * Chooses between rendering the TopicDetail extra and fetching the question from the server.
     * When it is false, topicDetail stays null.
     */
    private boolean isFinished;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ApiService networkApi = new ApiServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_topic_detail);
        initViews();
        // initViews has already read isFinished and, when it is true, topicDetail, so each branch
        // can rely on those fields.
        if (isFinished) {
            showTopicDetail();
        } else {
            loadTopic();
        }
    }

    private void showTopicDetail() {
        // For A3/A4 questions, the shared stem in Tmz_ms is shown as one HTML block above the
        // question. The type check ignores case, so "a3/a4" also matches.
        if (!StringUtils.isEmpty(topicDetail.getTX_MS()) && topicDetail.getTX_MS().equalsIgnoreCase("A3/A4")) {
            if (!StringUtils.isEmpty(topicDetail.getTmz_ms())) {
                shareTopicView.setVisibility(View.VISIBLE);
                shareTopicView.setText(AppUtils.fromHtml(this, topicDetail.getTmz_ms(), shareTopicView));
            }
        } else if (!StringUtils.isEmpty(topicDetail.getTX_MS()) && topicDetail.getTX_MS().equalsIgnoreCase("B")){
            if (!StringUtils.isEmpty(topicDetail.getTmz_ms())) {
                shareOptionLayout.setVisibility(View.VISIBLE);
                String[] shareOptions = topicDetail.getTmz_ms().split("<br>");
                for (int i= 0; i < shareOptions.length; i++) {
                    // inflate with attachToRoot false returns the row itself, so addView attaches
                    // it and findViewById searches only that row.
                    View optionView = LayoutInflater.from(this).inflate(R.layout.topic_common_option, shareOptionLayout, false);
                    shareOptionLayout.addView(optionView);
                    TextView optionTextView = (TextView) optionView.findViewById(R.id.tv_option);
                    optionTextView.setText(AppUtils.fromHtml(this, shareOptions[i], optionTextView));
                }
            }
        }
        // A stem that StringUtils.isEmpty reports as empty is rendered as an empty string.
        titleView.setText(AppUtils.fromHtml(this, StringUtils.isEmpty(topicDetail.getTM_TG()) ? "" : topicDetail.getTM_TG(), titleView));
        ArrayList<OptionsBean> list = topicDetail.getOptionsList();
        for (int j= 0; j < list.size(); j++) {
            View optionView = LayoutInflater.from(this).inflate(R.layout.topic_common_option, optionLayout, false);
            optionLayout.addView(optionView);
            TextView optionTextView = (TextView) optionView.findViewById(R.id.tv_option);
            // Each option reads as its label, a dot and its text, e.g. XX_BZ "A" and XX_NR "Fever"
            // give "A.Fever".
            optionTextView.setText(AppUtils.fromHtml(this, list.get(j).getXX_BZ() + "." + list.get(j).getXX_NR(), optionTextView));
        }
        String answer = "";
        // The correct answer is the label of the first option whose IS_TRUE is "1", ignoring case.
        // The break skips any later matches, and when no option matches, the answer shows as
        // empty.
        for (int k= 0; k < list.size(); k++) {
            OptionsBean optionsBean = list.get(k);
            if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                answer = optionsBean.getXX_BZ();
                break;
            }
        }
        answerView.setText("正确答案是：" + answer);
        analysisView.setText("解析：" + topicDetail.getTM_JX());

        if (isFinished) {
            // Only a positive checkid counts as a recorded choice. Zero or below shows the prefix
            // with no answer after it.
            int checkid = topicDetail.getCheckid();
            if (checkid > 0) {
                // checkid is offset by 1000, so 1000 maps to answers[0] and 1001 to answers[1]. A
                // positive value below 1000 gives a negative index.
                selectedAnswerView.setText("你选择的答案是：" + AnswerKeys.answers[checkid - 1000]);
            } else {
                selectedAnswerView.setText("你选择的答案是：");
            }
        } else {
            selectedAnswerView.setText("你选择的答案是：");
        }
    }

    /**
     * Called only when isFinished is false. The server numbers questions from 1, so position 0 is
     * sent as topicIndex "1".
     */
    private void loadTopic() {
        showLoading("正在加载");
        Map<String, String> params = new HashMap<>();
        params.put("topicIndex", (position + 1)+"");
        params.put("paper_id", paperId);

        // The target url comes from the intent. Each callback dismisses the loading indicator, and
        // a failure only shows a toast without filling any of the views.
        networkApi.submitTopic(url, new ResultCallback<TopicSubmitBean>() {
            @Override
            public void onSuccess(TopicSubmitBean data) {
                dismissLoading();
                showTopic(data);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                Toast.makeText(ZnzjSubmitTopicDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(ZnzjSubmitTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    /**
     * Follows the same steps as showTopicDetail but reads the response instead. The stem comes
     * from ZT_TG, the shared part from TMZ_MS and the options from data.getOptions(). The correct
     * answer is taken directly from ZT_DA rather than worked out from the IS_TRUE flags.
     */
    private void showTopic(TopicSubmitBean data) {
        TopicSubmitBean.TopicSubmit topic = data.getTopic();
        if (!StringUtils.isEmpty(topic.getTX_MS()) && topic.getTX_MS().equalsIgnoreCase("A3/A4")) {
            if (!StringUtils.isEmpty(topic.getTMZ_MS())) {
                shareTopicView.setVisibility(View.VISIBLE);
                shareTopicView.setText(AppUtils.fromHtml(this, topic.getTMZ_MS(), shareTopicView));
            }
        } else if (!StringUtils.isEmpty(topic.getTX_MS()) && topic.getTX_MS().equalsIgnoreCase("B")){
            if (!StringUtils.isEmpty(topic.getTMZ_MS())) {
                shareOptionLayout.setVisibility(View.VISIBLE);
                // Same <br> split as in showTopicDetail: each piece of TMZ_MS becomes its own row
                // in shareOptionLayout.
                String[] shareOptions = topic.getTMZ_MS().split("<br>");
                for (int i= 0; i < shareOptions.length; i++) {
                    View optionView = LayoutInflater.from(this).inflate(R.layout.topic_common_option, shareOptionLayout, false);
                    shareOptionLayout.addView(optionView);
                    TextView optionTextView = (TextView) optionView.findViewById(R.id.tv_option);
                    optionTextView.setText(AppUtils.fromHtml(this, shareOptions[i], optionTextView));
                }
            }
        }
        titleView.setText(AppUtils.fromHtml(this, StringUtils.isEmpty(topic.getZT_TG()) ? "" : topic.getZT_TG(), titleView));
        ArrayList<OptionsBean> list = data.getOptions();
        for (int j= 0; j < list.size(); j++) {
            View optionView = LayoutInflater.from(this).inflate(R.layout.topic_common_option, optionLayout, false);
            optionLayout.addView(optionView);
            TextView optionTextView = (TextView) optionView.findViewById(R.id.tv_option);
            optionTextView.setText(AppUtils.fromHtml(this, list.get(j).getXX_BZ() + "." + list.get(j).getXX_NR(), optionTextView));
        }
        answerView.setText("正确答案是：" + topic.getZT_DA());
        analysisView.setText("解析：" + topic.getZT_JX());

        if (isFinished) {
            int checkid = topicDetail.getCheckid();
            if (checkid > 0) {
                selectedAnswerView.setText("你选择的答案是：" + AnswerKeys.answers[checkid - 1000]);
            } else {
                selectedAnswerView.setText("你选择的答案是：");
            }
        } else {
            selectedAnswerView.setText("你选择的答案是：");
        }
    }

    private void initViews() {
        shareTopicView = (TextView) findViewById(R.id.tv_share_tm);
        topicNumView = (TextView) findViewById(R.id.topic_num);
        titleView = (TextView) findViewById(R.id.title);
        answerView = (TextView) findViewById(R.id.tv_answer);
        analysisView = (TextView) findViewById(R.id.tv_analysis);
        selectedAnswerView = (TextView) findViewById(R.id.tv_selected_answer);

        shareOptionLayout = (LinearLayout) findViewById(R.id.ll_share_option);
        optionLayout = (LinearLayout) findViewById(R.id.ll_option);

        // getExtras is used without a null check, so this screen must be started with extras.
        // Missing keys read as 0, false or null, following Bundle's defaults.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        isFinished = bundle.getBoolean("isFinish");
        paperId = bundle.getString("paper_id");
        url = bundle.getString("url");

        // topicDetail is read only in finished mode, where showTopicDetail needs it.
        if (isFinished) {
            topicDetail = (TopicDetail) bundle.getSerializable("topicDetail");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the toolbar_title text shows.
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("你的成绩");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
