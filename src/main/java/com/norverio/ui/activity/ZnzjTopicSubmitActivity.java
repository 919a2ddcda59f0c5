/*
 * Shows the score screen after a paper is answered and lets a logged-in user save the wrong
 * answers to the server. The activity flattens the topic groups from the intent into one detail
 * list. It counts the right answers by matching each saved checked id against the index of the
 * correct option label in AnswerKeys.answers, and shows the elapsed time. The same list feeds the
 * answer-card grid. The collect button runs the same matching again to build the wrong-topic
 * records. It posts them with the user's ids from PrefsHelper and reports the outcome with a
 * toast.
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
import com.norverio.ui.adapter.SubmitCardAdapter;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZnzjTopicSubmitActivity extends BaseActivity implements View.OnClickListener {
    private PrefsHelper prefs;
    private TextView rightNumView;
    private TextView allNumView;
    private TextView useTimeView;
    private TextView resultRightNumView;
    private Button collectButton;
    private RecyclerView recycler;
    private Toolbar toolbar;
    private TextView titleView;
    private DialogHelper messageDialog;
    private SubmitCardAdapter adapter;
    private ArrayList<BaseTopic> topics;
    /**
     * Flattened topics from every group, in group order. It is filled once in initViews and shared
     * by the stats, the grid adapter and the collect request.
     */
    private ArrayList<TopicDetail> details = new ArrayList<>();
    /**
     * The total topic count from the intent extra. The score line shows this value, so it can
     * differ from details.size().
     */
    private int count;
    private String url;
    private String paperId;
    /**
     * Elapsed exam time in milliseconds, from the "exam_time" extra; it defaults to 0 when that
     * extra is absent.
     */
    private Long examTime;
    private String menuId;
    private ApiService apiClient = new ApiServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_submit);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        messageDialog = new DialogHelper(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView = (TextView) this.findViewById(R.id.toolbar_title);
        titleView.setText("你的成绩");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefs = new PrefsHelper(this);
        // The extras bundle is read without a null check, so the activity must be started with
        // extras. The "count" value comes from the same extras through getIntExtra.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        topics = (ArrayList<BaseTopic>) bundle.getSerializable("topics");
        paperId = bundle.getString("paper_id");
        menuId = bundle.getString("menu_id");
        examTime = bundle.getLong("exam_time", 0L);
        count = getIntent().getIntExtra("count", 0);

        rightNumView = (TextView) findViewById(R.id.rightNum);
        allNumView = (TextView) findViewById(R.id.allNum);
        useTimeView = (TextView) findViewById(R.id.useTime);
        resultRightNumView = (TextView) findViewById(R.id.result_rightNum);
        collectButton = (Button) findViewById(R.id.collectBtn);
        collectButton.setOnClickListener(this);

        recycler = (RecyclerView) findViewById(R.id.recycle);
        GridLayoutManager manager = new GridLayoutManager(ZnzjTopicSubmitActivity.this, 6);
        recycler.setLayoutManager(manager);

        // Copies every group's TopicDetail entries into details, keeping group order. The grid
        // positions then follow that order.
        for (BaseTopic topic : topics) {
            ArrayList<TopicDetail> list = topic.getTopic().getTopics();
            for (int i = 0; i < list.size(); i++) {
                // Each detail gets its group's tmz_ms value, so it still carries that value after
                // the groups are flattened.
                list.get(i).setTmz_ms(topic.getTopic().getTmz_ms());
                details.add(list.get(i));
            }
        }

        // Must run after details is filled. Otherwise every count would be zero.
        updateStats();

        adapter = new SubmitCardAdapter(ZnzjTopicSubmitActivity.this, details, count, paperId, url);
        recycler.setAdapter(adapter);
    }

    /**
     * Walks every detail and takes the label of its first option flagged correct. It adds one when
     * the checked id equals that label's index plus 1000, then writes the right count, the total
     * and the elapsed time into the views.
     */
    private void updateStats() {
        int right = 0;
        for (int i = 0; i < details.size(); i++) {
            List<OptionsBean> options = details.get(i).getOptionsList();
            String correct = "";
            for (int j = 0; j < options.size(); j++) {
                OptionsBean optionsBean = options.get(j);
                // The flag is compared to "1" ignoring case. If no option is flagged, correct
                // stays empty.
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                    correct = optionsBean.getXX_BZ();
                    break;
                }
            }
            // checked ids are the option label's index offset by 1000
            int checkid = details.get(i).getCheckid();
            // A checked id of zero or less means the topic was not answered. It counts neither as
            // right nor as wrong.
            if (checkid > 0) {
                // binarySearch gives a meaningful index only when AnswerKeys.answers is sorted.
                // For example, if the correct label sits at index 2, only a checked id of 1002
                // scores. A label that is not found gives a negative result.
                if (Arrays.binarySearch(AnswerKeys.answers, correct)+1000 == checkid) {
                    right++;
                }
            }
        }
        rightNumView.setText(right + "");
        // The right count goes into both rightNumView and resultRightNumView.
        allNumView.setText(count + "");
        resultRightNumView.setText(right + "");
        // Integer division splits the milliseconds into minutes and seconds. For example, 125000
        // ms becomes 125 s, shown as 2分5秒.
        int minute = (int) (examTime / 1000) / 60;
        int sec = (int) (examTime / 1000) % 60;
        useTimeView.setText(minute + "分" + sec + "秒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collectBtn:
                collectWrongTopics();
                break;
            default:
                break;
        }
    }


    /**
     * Without a login it only opens the login prompt. Otherwise it collects every answered topic
     * whose checked id does not match the correct index. Each becomes a "menuId,TM_ID,XX_ID@"
     * record, where XX_ID belongs to the correct option. The records are sent in one request.
     */
    public void collectWrongTopics() {
        boolean isLogin = this.prefs.get("isLogin", false);
        if (!isLogin) {
            showLoginPrompt("您还未登录，登录后继续操作");
        } else {
            StringBuffer sb = new StringBuffer();
            // This local count shadows the field count and only tallies the wrong topics found
            // here.
            int count = 0;
            for (int i = 0; i < details.size(); i++) {
                List<OptionsBean> options = details.get(i).getOptionsList();
                String correct = "";
                for (int j = 0; j < options.size(); j++) {
                    OptionsBean optionsBean = options.get(j);
                    if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                        correct = optionsBean.getXX_BZ();
                        break;
                    }
                }
                Log.i("", details.get(i).getCheckid() + "");
                int checkid = details.get(i).getCheckid();
                if (checkid > 0) {
                    // The index into AnswerKeys.answers is reused as a position in options, so
                    // option order must follow the label order of that array. A topic with no
                    // option flagged correct has no such index and is not stored.
                    int index = Arrays.binarySearch(AnswerKeys.answers, correct);
                    // index >= 0 skips topics whose correct label was not found. The mismatch test
                    // picks the answers that were given and were wrong.
                    if (index >= 0 && index+1000 != checkid) {
                        count++;
                        sb.append(menuId + ",");
                        sb.append(details.get(i).getTM_ID() + ",");
                        sb.append(options.get(index).getXX_ID() + "@");
                    }
                }
            }
            if (count > 0) {
                Log.i("error_topic", "error_topic=" + sb.toString());
                // drop the trailing separator
                String content = sb.toString().substring(0, sb.toString().length() - 1);
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                params.put("yh_id", this.prefs.get("yh_id", ""));
                params.put("zy_id", this.prefs.get("zy_id", ""));
                showLoading("正在收藏");
                // Every callback path hides the loading dialog before it shows its toast.
                apiClient.submitErrorTopics("http://www.exam-app.example:8080/Exam_medicine/paper_storErrorTopics.action", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // The response must carry a boolean "flag"; a malformed body counts as
                            // a failure.
                            boolean flag = json.getBoolean("flag");
                            if (flag) {
                                Toast.makeText(ZnzjTopicSubmitActivity.this, "错题收藏成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ZnzjTopicSubmitActivity.this, "错题收藏失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ZnzjTopicSubmitActivity.this, "错题收藏失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        // The server's own message is shown as it is.
                        dismissLoading();
                        Toast.makeText(ZnzjTopicSubmitActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(ZnzjTopicSubmitActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }, this, params);

            } else {
                Toast.makeText(this, "无错题需要收藏！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a notice dialog whose confirm button opens LoginActivity. The cancel and close
     * handlers add no action of their own.
     */
    private void showLoginPrompt(String message) {
        messageDialog.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(ZnzjTopicSubmitActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }
}
