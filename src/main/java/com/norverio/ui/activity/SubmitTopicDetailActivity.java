/*
 * Shows one question after a paper has been handed in: the question text, options, correct answer,
 * analysis and the user's choice. initViews reads the Intent extras, and isFinish picks the data
 * source. When true, bindTopicDetail renders the TopicDetail passed in the Intent; otherwise
 * loadTopicFromServer fetches a TopicSubmitBean from the given url, and bindSubmitResult renders
 * it. Both binders fill the same views in the same way, including extra shared text for "A3/A4"
 * questions and shared option rows for "B" questions.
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
import com.norverio.utils.AppUtils;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看交卷后的某一道题
 */
public class SubmitTopicDetailActivity extends BaseActivity {

    /**
     * Zero-based index of the question; it is sent to the server as a one-based number.
     */
    private int position;
    private boolean isFinish;
    private String ztdyId,url;
    /**
     * Set only when isFinish is true; otherwise it stays null.
     */
    private TopicDetail topicDetail;

    private TextView shareTopicView,topicNumView,titleView,answerView,analysisView,selectedAnswerView;
    private LinearLayout shareOptionsLayout,optionsLayout;
    private ApiService apiService = new ApiServiceImpl();
    private Toolbar toolbar; //标题栏
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_topic_detail);
        // initViews must run first because it reads the extras that decide which branch follows.
        initViews();
        if(isFinish){
            bindTopicDetail();
        }
        else{
            loadTopicFromServer();
        }
    }

    private void bindTopicDetail(){
        // TX_MS selects the layout. "A3/A4" (any case) shows Tmz_ms as one shared stem, and "B"
        // turns it into a list of shared option rows. Any other type shows neither.
        if(!StringUtils.isEmpty(topicDetail.getTX_MS()) && topicDetail.getTX_MS().equalsIgnoreCase("A3/A4")){
            if(!StringUtils.isEmpty(topicDetail.getTmz_ms())){
                shareTopicView.setVisibility(View.VISIBLE);
                shareTopicView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,topicDetail.getTmz_ms(),shareTopicView));
            }
        }
        else if(!StringUtils.isEmpty(topicDetail.getTX_MS()) && topicDetail.getTX_MS().equalsIgnoreCase("B")){
            if(!StringUtils.isEmpty(topicDetail.getTmz_ms())){
                shareOptionsLayout.setVisibility(View.VISIBLE);
                // The shared options are separated by "<br>", so "A.x<br>B.y" gives two rows, one
                // per piece.
                String[] items = topicDetail.getTmz_ms().split("<br>");
                for(int j = 0;j < items.length;j ++){
                    // Inflating with attachToRoot false takes the parent's layout params without
                    // adding the view; it is added explicitly on the next line.
                    View shareOptionView = LayoutInflater.from(SubmitTopicDetailActivity.this).inflate(R.layout.topic_common_option, shareOptionsLayout, false);
                    shareOptionsLayout.addView(shareOptionView);
                    TextView textView = (TextView)shareOptionView.findViewById(R.id.tv_option);
                    textView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,items[j],textView));
                }
            }
        }
        // A missing stem is rendered as an empty string rather than passed to fromHtml.
        titleView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,StringUtils.isEmpty(topicDetail.getTM_TG()) ? "" : topicDetail.getTM_TG(),titleView));
        ArrayList<OptionsBean> options = topicDetail.getOptionsList();
        for(int i = 0; i < options.size();i ++){
            View commonOption = LayoutInflater.from(SubmitTopicDetailActivity.this).inflate(R.layout.topic_common_option, optionsLayout, false);
            optionsLayout.addView(commonOption);
            TextView textView = (TextView)commonOption.findViewById(R.id.tv_option);
            // Each row reads label, dot, text, so label "A" and text "fever" show as "A.fever".
            textView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,options.get(i).getZTXX_BZ()+ "."+options.get(i).getZTXX_NR(),textView));
        }
        String answer = "";
        // The answer is the label of the first option whose IS_TRUE equals "1" in any case. If no
        // option matches, the answer line ends empty.
        for(int i = 0;i < options.size();i ++){
            OptionsBean optionBean = options.get(i);
            if(optionBean.getIS_TRUE().equalsIgnoreCase("1")){
                answer = optionBean.getZTXX_BZ();
                break;
            }
        }
        answerView.setText("正确答案是："+answer);
        analysisView.setText("解析："+topicDetail.getTM_JX());
        if(isFinish){
            int checkID = topicDetail.getCheckid();
            if(checkID > 0){
                // Choice IDs are offset by 1000, so checkid 1002 shows AnswerKeys.answers[2]; a
                // value of 0 or less shows no choice.
                selectedAnswerView.setText("你选择的答案是："+ AnswerKeys.answers[checkID - 1000]);
            }
            else{
                selectedAnswerView.setText("你选择的答案是：");
            }
        }
        else{
            selectedAnswerView.setText("你选择的答案是：");
        }

    }

    /**
     * The loading dialog is dismissed in every callback. Only onSuccess binds data, so on error or
     * no network the views stay empty apart from a toast.
     */
    private void loadTopicFromServer(){
        showLoading("正在加载");
        Map<String,String> params = new HashMap<>();
        // The server counts from one, so position 0 is sent as "1".
        params.put("topicIndex",""+(position + 1));
        params.put("ztdy_id",this.ztdyId);
        apiService.submitTopic(this.url, new ResultCallback<TopicSubmitBean>() {
            @Override
            public void onSuccess(TopicSubmitBean result) {
                dismissLoading();
                bindSubmitResult(result);
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                Toast.makeText(SubmitTopicDetailActivity.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(SubmitTopicDetailActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        },SubmitTopicDetailActivity.this,params);
    }

    /**
     * Mirrors bindTopicDetail for server data. The stem, shared text and answer come from the
     * bean's topic, and the options come from the bean itself. The correct answer is taken
     * directly from ZT_DA instead of being searched among the options.
     */
    private void bindSubmitResult(TopicSubmitBean bean){
        TopicSubmitBean.TopicSubmit topic = bean.getTopic();
        if(!StringUtils.isEmpty(topic.getTX_MS()) && topic.getTX_MS().equalsIgnoreCase("A3/A4")){
            if(!StringUtils.isEmpty(topic.getTMZ_MS()))
            {
                shareTopicView.setVisibility(View.VISIBLE);
                shareTopicView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,topic.getTMZ_MS(),shareTopicView));
            }
        }
        else if(!StringUtils.isEmpty(topic.getTX_MS()) && topic.getTX_MS().equalsIgnoreCase("B")){
            if(!StringUtils.isEmpty(topic.getTMZ_MS())){
                shareOptionsLayout.setVisibility(View.VISIBLE);
                String[] items = topic.getTMZ_MS().split("<br>");
                for(int j = 0;j < items.length;j ++){
                    View shareOptionView = LayoutInflater.from(SubmitTopicDetailActivity.this).inflate(R.layout.topic_common_option, shareOptionsLayout, false);
                    shareOptionsLayout.addView(shareOptionView);
                    TextView textView = (TextView)shareOptionView.findViewById(R.id.tv_option);
                    textView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,items[j],textView));
                }
            }
        }
        titleView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,StringUtils.isEmpty( topic.getZT_TG()) ? "" : topic.getZT_TG(),titleView));
        ArrayList<OptionsBean> options = bean.getOptions();
        for(int i = 0; i < options.size();i ++){
            View commonOption = LayoutInflater.from(SubmitTopicDetailActivity.this).inflate(R.layout.topic_common_option, optionsLayout, false);
            optionsLayout.addView(commonOption);
            TextView textView = (TextView)commonOption.findViewById(R.id.tv_option);
            textView.setText(AppUtils.fromHtml(SubmitTopicDetailActivity.this,options.get(i).getZTXX_BZ()+ "."+options.get(i).getZTXX_NR(),textView));
        }
        answerView.setText("正确答案是："+topic.getZT_DA());
        analysisView.setText("解析："+topic.getZT_JX());
        if(isFinish){
            int checkID = topicDetail.getCheckid();
            if(checkID > 0){
                selectedAnswerView.setText("你选择的答案是："+ AnswerKeys.answers[checkID - 1000]);
            }
            else{
                selectedAnswerView.setText("你选择的答案是：");
            }
        }
        else{
            selectedAnswerView.setText("你选择的答案是：");
        }

    }

    /**
     * Reads all extras here; getExtras must be non-null, and topicDetail is deserialized only in
     * the isFinish case.
     */
    private void initViews(){
        shareTopicView = (TextView)findViewById(R.id.tv_share_tm);
        topicNumView = (TextView)findViewById(R.id.topic_num);
        titleView = (TextView)findViewById(R.id.title);
        answerView = (TextView)findViewById(R.id.tv_answer);
        analysisView = (TextView)findViewById(R.id.tv_analysis);
        selectedAnswerView = (TextView)findViewById(R.id.tv_selected_answer);
        shareOptionsLayout = (LinearLayout)findViewById(R.id.ll_share_option);
        optionsLayout = (LinearLayout)findViewById(R.id.ll_option);
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position");
        isFinish = extras.getBoolean("isFinish");
        ztdyId = extras.getString("ztdy_id");
        url = extras.getString("url");
        if(isFinish){
            topicDetail = (TopicDetail)extras.getSerializable("topicDetail");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared, and the custom toolbar_title view shows the heading
        // instead.
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("你的成绩");
        setSupportActionBar(toolbar); //将 Toolbar 设置为应用栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); //是否有返回键显示
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
