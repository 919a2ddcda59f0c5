/*
 * Shows the result of a finished practice. It flattens the questions of the topics passed in the
 * intent into topicDetails, counts right answers and shows score, total and time taken. It also
 * lays out a six-column answer card through ReviewCardAdapter. A chosen option is judged by its
 * checkid: it is right when it equals 1000 plus the index of the correct option's label in
 * AnswerKeys.answers. For logged-in users, the collect button sends all wrong answers to the
 * server in one request.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.ReviewCardAdapter;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSubmitActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ReviewCardAdapter topicAdapter;
    private ArrayList<BaseTopic> baseTopics;//主动练习题数据
    private TextView rightNumView, allNumView, useTimeView, resultRightView;
    private RecyclerView recyclerView;
    /**
     * Time spent in milliseconds, read from the exam_time extra; defaults to 0.
     */
    private Long examTime;
    /**
     * Total shown as the question count; it is read from the count extra, not derived from
     * topicDetails.
     */
    private int topicCount;

    private String url;
    private String examId;
    private PrefsHelper prefs;
    private ApiService httpClient;

    private DialogHelper dialogHelper;
    private Button collectButton;
    private TextView titleView;
    private ArrayList<TopicDetail> topicDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_submit);
        httpClient = new ApiServiceImpl();
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dialogHelper = new DialogHelper(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefs = new PrefsHelper(TopicSubmitActivity.this);
        // Precondition: the caller supplies these extras, including the serialized topics list,
        // since they are read without null checks.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        baseTopics = (ArrayList<BaseTopic>) bundle.getSerializable("topics");//传递过来的topic
        examId = bundle.getString("ztdy_id");
        examTime = bundle.getLong("exam_time", 0);
        topicCount = getIntent().getIntExtra("count", 0);

        //初始化条目item
        rightNumView = (TextView) findViewById(R.id.rightNum);
        allNumView = (TextView) findViewById(R.id.allNum);
        useTimeView = (TextView) findViewById(R.id.useTime);
        resultRightView = (TextView) findViewById(R.id.result_rightNum);
        collectButton = (Button) findViewById(R.id.collectBtn);
        collectButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Flattens each topic's question list into topicDetails in order; the answer card and both
        // scoring passes rely on this order.
        for (BaseTopic baseTopic : baseTopics) {
            ArrayList<TopicDetail> topicDetailArrayList = baseTopic.getTopic().getTopics();
            for (int i = 0; i < topicDetailArrayList.size(); i++) {
                topicDetails.add(topicDetailArrayList.get(i));
            }
        }
        // Must run after the flattening above, since it scores topicDetails.
        updateStats();
        //将数据传递过去更新list
        topicAdapter = new ReviewCardAdapter(this, topicDetails, topicCount,examId,url);
        recyclerView.setAdapter(topicAdapter);
    }

    /**
     * Counts right answers and fills in the score and time views. For each question, the label of
     * the first option whose IS_TRUE is "1" is looked up in AnswerKeys.answers. If that label sits
     * at index 2, the answer is right only when checkid is 1002. Questions with checkid 0 or less
     * count as unanswered and are skipped.
     */
    private void updateStats() {
        int rightNum = 0;//回答正确的数量
        for (int j = 0; j < topicDetails.size(); j++) {
            List<OptionsBean> optionsBeen = topicDetails.get(j).getOptionsList();

            String option = "";
            for (int k = 0; k < optionsBeen.size(); k++) {

                OptionsBean tempBean = optionsBeen.get(k);

                if (tempBean.getIS_TRUE().equalsIgnoreCase("1")) {

                    option = tempBean.getZTXX_BZ();

                    break;
                }
            }//获得正确答案

            int checkid = topicDetails.get(j).getCheckid();
            if (!(checkid > 0)) {
                continue;
            } else {
                int correctIndex = Arrays.binarySearch(AnswerKeys.answers, option);
                int trueBz = correctIndex + 1000;
                if (trueBz == checkid) {
                    rightNum++;
                }
            }
        }

        rightNumView.setText(rightNum + "");
        allNumView.setText(topicCount + "");
        resultRightView.setText(rightNum + "");
        // Splits milliseconds into minutes and seconds. 125000 ms gives 125 s, so 2 minutes 5
        // seconds; 45000 ms stays at 0 minutes 45 seconds.
        int second = (int) (examTime / 1000);
        int minute = 0;
        String time = "";
        if (second >= 60) {
            minute = (int) (examTime / 1000) / 60;
            second = (int) (examTime / 1000) % 60;
            time = minute + "分" + second + "秒";
        } else {
            time = "0分" + second + "秒";

        }
        useTimeView.setText(time);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collectBtn) {
            collectWrongTopics();

        }
    }

    /**
     * Requires login; otherwise it offers the login screen. It repeats the scoring pass but
     * gathers wrong answers instead. A question is wrong when it was answered, a correct label was
     * found in the key list, and checkid differs from 1000 plus that index. Each wrong answer adds
     * examId, topic id and option id joined by commas and ended with @.
     */
    public void collectWrongTopics() {

        boolean isLogin = prefs.getBoolean("isLogin", false);

        if (!isLogin) {
            showLoginTip("您还未登录，登录后继续操作");
        } else {
            StringBuffer error_topic = new StringBuffer();//保存error_topic

            int error_num = 0;//错题的数量
            for (int j = 0; j < topicDetails.size(); j++) {
                List<OptionsBean> optionsBeen = topicDetails.get(j).getOptionsList();//得到选项集合

                String option = "";
                for (int k = 0; k < optionsBeen.size(); k++) {

                    OptionsBean tempBean = optionsBeen.get(k);

                    if (tempBean.getIS_TRUE().equalsIgnoreCase("1")) {

                        option = tempBean.getZTXX_BZ();

                        break;
                    }
                }

                int checkid = topicDetails.get(j).getCheckid();
                if (!(checkid > 0)) {
                    continue;
                } else {
                    int correctIndex = Arrays.binarySearch(AnswerKeys.answers, option);
                    int trueBz = correctIndex + 1000;
                    if (trueBz == checkid || correctIndex < 0) {//没有标为正确的选项时不算错题

                    } else {

                        // The option id sent is taken from the option at the correct label's index
                        // in the key list, so options are expected in the same order as
                        // AnswerKeys.answers.
                        error_num++;//错题数量
                        //将错题信息添加
                        error_topic.append(examId + "," + topicDetails.get(j).getTM_ID() + "," + optionsBeen.get(correctIndex).getZTXX_ID() + "@");
                    }
                }
            }


            // Sends only when something was wrong. The trailing @ is cut, so two wrong answers
            // give e,t1,o1@e,t2,o2.
            if (error_num > 0) {
                Log.i("error_topic", "error_topic=" + error_topic.toString());
                String content = error_topic.toString().substring(0, error_topic.toString().length() - 1);

                // The request carries the wrong-answer list plus the yh_id and zy_id values from
                // preferences, which are empty when missing.
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", content);
                params.put("yh_id", prefs.getString("yh_id",""));
                params.put("zy_id", prefs.getString("zy_id",""));

                // Every callback path below dismisses this loading indicator before showing its
                // toast.
                showLoading("");
                httpClient.submitErrorTopics("http://www.quizhost.example:8080/Exam_medicine/overyears_addErrorOveryearTopic.action", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(final String content) {
                        dismissLoading();
                        try {
                            JSONObject topicJson = new JSONObject(content);
                            // Success is read from the response's success flag. A body that is not
                            // JSON, or that lacks the flag, ends in the failure toast.
                            if (topicJson.getBoolean("success")) {
                                Toast.makeText(TopicSubmitActivity.this, "错题收藏成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TopicSubmitActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(TopicSubmitActivity.this, "错题收藏失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(String error_code, String msg) {
                        dismissLoading();
                        Toast.makeText(TopicSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(TopicSubmitActivity.this, "", Toast.LENGTH_SHORT).show();

                    }
                }, this, params);
            } else {
                Toast.makeText(TopicSubmitActivity.this, "无错题需要收藏！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Confirming opens LoginActivity; cancel and close do nothing and leave this screen as it is.
     */
    private void showLoginTip(String msg) {
        dialogHelper.showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            public void onConfirm(View view) {
                startActivity(new Intent(TopicSubmitActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {
            }
        });
    }


}
