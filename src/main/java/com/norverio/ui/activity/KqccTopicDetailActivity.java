/*
 * Runs a timed pre-exam sprint paper. It fetches question groups from the server one window at a
 * time, flattens them into one list shown in a ViewPager, numbers every question across groups,
 * and counts down two hours. Three things move the start/end window on by pageSize and append the
 * next batch through loadTopics and bindTopics: paging near the end of the loaded window, a login
 * broadcast when authorized, and any VIP broadcast. The answer-card fragment calls back through
 * StateListener to jump to a question, clear answers or leave. onDestroy undoes the receivers and
 * timer that initViews sets up.
 */
package com.norverio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.BaseApplication;
import com.norverio.R;
import com.norverio.listener.StateListener;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.Topic;
import com.norverio.bean.TopicBean;
import com.norverio.bean.TopicDetail;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.TopicAdapter3;
import com.norverio.ui.fragment.AnswerCardFragment;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KqccTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, StateListener {


    /**
     * Server's group count from the last response; onPageSelected stops paging once topics.size()
     * reaches it.
     */
    private int totalCount = 0;
    private AnswerCardFragment cardDialog;
    private FragmentManager fragmentManager;
    /**
     * Server's question total; submit compares the answered count against it and history stores
     * it.
     */
    private int topicCount = 0;
    /**
     * startIndex and endIndex are the group range sent as start and end; loadNextPage keeps the
     * range pageSize wide, while onPageChanged can widen it.
     */
    private int pageSize = 10;
    private int startIndex = 0;
    private int endIndex = pageSize;
    private DialogHelper messageDialog;
    private TopicAdapter3 adapter;
    /**
     * Flattened groups shared with the adapter and handed to the answer card and submit screen;
     * bindTopics only appends to it.
     */
    private ArrayList<BaseTopic> topics = new ArrayList<>();
    private ArrayList<TopicDetail> details = new ArrayList<>();
    /**
     * Previous pixel offset seen by onPageScrolled, or -1 before the first callback.
     */
    private int lastPosition = -1;
    private boolean scrollingForward = false;
    /**
     * Number of consecutive scroll callbacks reporting a zero pixel offset.
     */
    private int edgeSwipeCount = 0;
    /**
     * Pager position, a 0-based index into topics; the collect, analysis and history code all read
     * it.
     */
    private int currentIndex = 0;
    private Timer timer;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private PrefsHelper prefs;
    private TextView tabCollect, tabParse, tabSubmit, tabCard;
    private TextView titleView, examTimeView;
    private ApiService requester;
    private String ztdyId;
    private String examTitle;
    /**
     * Submit reports 7200000 minus this value as the elapsed time, so the two constants must stay
     * in step.
     */
    private Long remainingMillis = 7200000L;//7200*1000
    /**
     * The Timer thread fires this once a second and posts the work to the UI thread, so
     * remainingMillis and the view are touched only on the main thread.
     */
    TimerTask countdownTask = new TimerTask() {

        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    remainingMillis = remainingMillis - 1000;
                    // Example: the first tick leaves 7199000 ms, which is 7199 s and gives
                    // "119:59". Minutes are not capped, so they show three digits above 99. At
                    // 65000 ms the text is "01:05".
                    int leftSeconds = (int) (remainingMillis / 1000);
                    int minutes = leftSeconds / 60;
                    int seconds = leftSeconds % 60;
                    examTimeView.setText(
                            ((minutes < 10) ? ("0" + minutes) : (minutes + ""))
                                    +
                                    ":" +
                                    ((seconds < 10) ? ("0" + seconds) : (seconds + ""))
                    );
                    // The clock stops on the tick that shows 00:00.
                    if (remainingMillis <= 0)
                        timer.cancel();

                }
            });
        }
    };
    /**
     * Local store of practice history; initViews sets it, and saveHistory and
     * removeExistingHistory use it.
     */
    private TopicHistoryBeanDao historyDao;


    /**
     * When a login completes and the account is also authorized, fetches the next window of
     * groups.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prefs.getBoolean("isAuth", false)) {


                loadNextPage();
            }

        }
    };
    /**
     * Fetches the next window on every VIP broadcast, with no preference check.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNextPage();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadTopics, which reads prefs, requester and ztdyId set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli_topic);
        initViews();
        loadTopics();

    }

    /**
     * Writes a history entry for this paper: finishCount is the 1-based group position, not the
     * number of answered questions. It then broadcasts so that listeners can refresh.
     */
    private void saveHistory() {
        if (!removeExistingHistory()) {
            TopicHistoryBean topicHistoryBean = new TopicHistoryBean();
            topicHistoryBean.setTitle("考前冲刺");
            topicHistoryBean.setSubtitle(getIntent().getStringExtra("title") + "—" + examTitle);
            topicHistoryBean.setMenu_id(ztdyId);
            topicHistoryBean.setFinishCount(currentIndex + 1);
            topicHistoryBean.setZy_id(prefs.getString("zy_id", ""));
            topicHistoryBean.setTopicCount(topicCount);
            historyDao.insert(topicHistoryBean);
            Intent intent = new Intent();
            intent.setAction("history.topic.broadcast.action");
            sendBroadcast(intent);
        }
    }

    /**
     * Deletes only the first stored record with the same title and subtitle. It always returns
     * false, so saveHistory always inserts a new record.
     */
    private boolean removeExistingHistory() {
        // Matches on the fixed title plus the subtitle "<intent title>—<exam title>", the same
        // values saveHistory writes.
        List<TopicHistoryBean> list = historyDao.queryBuilder().where(TopicHistoryBeanDao.Properties.Title.eq("考前冲刺"), TopicHistoryBeanDao.Properties.Subtitle.eq(getIntent().getStringExtra("title") + "—" + examTitle)).list();
        if (list != null && list.size() > 0)
            historyDao.delete(list.get(0));
        return false;
    }


    /**
     * Besides binding views, this starts the countdown at once and registers two receivers that
     * onDestroy unregisters.
     */
    private void initViews() {
        historyDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        prefs = new PrefsHelper(this);
        fragmentManager = this.getSupportFragmentManager();
        requester = new ApiServiceImpl();
        ztdyId = getIntent().getStringExtra("ztdy_id");
        examTitle = getIntent().getStringExtra("ztdy_mc");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });
        messageDialog = new DialogHelper(this);
        tabParse = (TextView) findViewById(R.id.tab_parse);
        tabParse.setOnClickListener(this);
        tabCollect = (TextView) findViewById(R.id.tab_collect);
        tabCollect.setOnClickListener(this);
        // The collect tab stays hidden, yet updateCollectButton still keeps its label and icon in
        // step with the current group.
        tabCollect.setVisibility(View.GONE);
        tabCard = (TextView) findViewById(R.id.tab_card);
        tabCard.setOnClickListener(this);
        tabCard.setVisibility(View.VISIBLE);
        tabSubmit = (TextView) findViewById(R.id.tab_jiaojuan);
        tabSubmit.setOnClickListener(this);
        tabSubmit.setVisibility(View.VISIBLE);
        examTimeView = (TextView) findViewById(R.id.exam_time);
        examTimeView.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter("login.broadcast.action");
        registerReceiver(loginReceiver, intentFilter);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(examTitle);
        IntentFilter intentFilter_vip = new IntentFilter("vip.broadcast.action");
        registerReceiver(vipReceiver, intentFilter_vip);
        timer = new Timer();
        // A zero delay makes the first tick fire immediately, so the clock starts at 119:59.
        timer.schedule(countdownTask, 0l, 1000l);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver calls in initViews; cancelling the timer
        // stops ticks that would update a destroyed view.
        unregisterReceiver(loginReceiver);
        unregisterReceiver(vipReceiver);
        timer.cancel();
    }

    /**
     * Requests groups startIndex..endIndex for this paper and the user stored in prefs; on success
     * bindTopics appends them, and on failure only a toast is shown.
     */
    private void loadTopics() {
        showLoading("正在加载");
        final Map<String, String> map = new HashMap<>();
        map.put("ztdy_id", ztdyId);
        map.put("login_id", prefs.getString("login_id", ""));
        map.put("zy_id", prefs.getString("zy_id", ""));
        map.put("yh_id", prefs.getString("yh_id", ""));
        map.put("start", "" + startIndex);
        map.put("end", "" + endIndex);
        requester.fetchTopic("http://www.exam-server.example:8080/Exam_medicine/examsprint_getExamSprintTopicDetailByZtdyId.action", new ResultCallback<Topic>() {

            @Override
            public void onSuccess(Topic topic) {
                dismissLoading();
                bindTopics(topic);
            }

            @Override
            public void onError(String statusCode, String message) {
                dismissLoading();
                Toast.makeText(KqccTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(KqccTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

            }
        }, KqccTopicDetailActivity.this, map);
    }

    /**
     * Appends the fetched groups, renumbers every question, then binds or refreshes the pager and
     * sets the collect state for the current group.
     */
    private void bindTopics(Topic topic) {

        topicCount = topic.getTopiccount();
        totalCount = topic.getCount();
        // Each server entry carries one type and a list; every list element becomes its own
        // BaseTopic with that parsed type.
        for (int i = 0; i < topic.getTopiclist().size(); i++) {
            TopicBean topicBean = topic.getTopiclist().get(i);
            List<BaseTopic> baseTopics = new ArrayList<BaseTopic>();
            for (int j = 0; j < topicBean.getList().size(); j++) {
                baseTopics.add(new BaseTopic(AppUtils.parseTopicType(topicBean.getTopictype()), topicBean.getList().get(j)));
            }
            topics.addAll(baseTopics);
        }

        // The whole list is renumbered on each load, so appended groups continue from the numbers
        // of the groups before them.
        for (int i = 0; i < topics.size(); i++) {
            BaseTopic baseTopic = topics.get(i);
            switch (baseTopic.getType()) {
                // Types 1 to 5 hold one question per group, numbered after the previous group's
                // last question.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    TopicBean topicBean = baseTopic.getTopic();
                    List<TopicDetail> topicDetails = topicBean.getTopics();
                    List<TopicDetail> previous = i == 0 ? null : topics.get(i - 1).getTopic().getTopics();
                    topicDetails.get(0).setNum(previous == null ? 1 : previous.get(previous.size() - 1).getNum() + 1);
                    break;
                // Types 6 and 7 hold several questions that continue from the previous group's
                // last number. Example: if the previous multi-question group ended at 7, this
                // group's questions become 8, 9 and so on. A type 6 or 7 group at position 0
                // starts at 1.
                case 6:
                case 7:
                    TopicBean groupBean = baseTopic.getTopic();
                    List<TopicDetail> groupDetails = groupBean.getTopics();
                    for (int j = 0; j < groupDetails.size(); j++) {
                        if (i == 0)
                            groupDetails.get(j).setNum(j + 1);
                        else if (topics.get(i - 1).getType() == 6
                                || topics.get(i - 1).getType() == 7) {
                            int previous_group_count = topics.get(i - 1).getTopic().getTopics().size();
                            groupDetails.get(j).setNum(topics.get(i - 1).getTopic().getTopics()
                                    .get(previous_group_count - 1).getNum() + j + 1);
                        } else
                            groupDetails.get(j).setNum(topics.get(i - 1).getTopic().getTopics()
                                    .get(0).getNum() + j + 1);

                    }
                    break;
            }
        }
        // The first load creates the adapter. Later loads hand it the same list and restore the
        // pager to currentIndex.
        if (adapter == null) {
            adapter = new TopicAdapter3(this, topics);
            viewPager.setAdapter(adapter);
            // On later pages the pager is kept on currentIndex, which onPageChanged may have
            // already moved to the target group.
            adapter.notifyDataSetChanged();
        } else {
            adapter.setTopics(topics);
            viewPager.setCurrentItem(currentIndex);
        }
        // A stored-topic id of "-1" means not collected. topics must already hold at least
        // currentIndex + 1 groups here.
        if (topics.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1"))
            updateCollectButton(false);
        else
            updateCollectButton(true);
    }


    //ViewPager.OnPageChangeListener 实现的3个方法
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // v is the page's fractional offset and i1 its pixel offset. The direction is updated only
        // while the page is partly off-screen and is otherwise kept from the last movement.
        if (v != 0.0) {
            if (lastPosition >= i1) {
                scrollingForward = false;
            } else if (lastPosition < i1) {
                scrollingForward = true;
            }
        }
        lastPosition = i1;
        // A drag that cannot move the page keeps reporting offset 0, so more than two such
        // callbacks in a row count as pushing past the end.
        if (i1 == 0) {
            edgeSwipeCount++;
        } else {
            edgeSwipeCount = 0;
        }

        // 向后拖动却停在原处多次时，提示登录或开通会员
        if (!messageDialog.isShowing() && scrollingForward && edgeSwipeCount > 2) {
            // A user who is not logged in gets the login prompt; a logged-in user who is not
            // authorized gets the VIP prompt instead.
            if (!prefs.getBoolean("isLogin", false)) {
                showLoginDialog("您还未登录，登录后继续操作");
                return;
            }
            if (!(messageDialog.isShowing())) {
                if (!prefs.getBoolean("isAuth", false))
                    showVipDialog();
            }
        }
    }

    /**
     * Records the position, asks the adapter to scroll the new page to the top, may prefetch, then
     * refreshes the collect state.
     */
    @Override
    public void onPageSelected(int i) {
        currentIndex = i;
        adapter.setScrollToTop(true);
        // Prefetch needs authorization, fewer than totalCount groups loaded, and a selected page
        // within two of endIndex. Example: endIndex 10 and page 8 gives 10 - 8 = 2, so groups
        // 10..20 load.
        if (prefs.getBoolean("isAuth", false) && endIndex - i <= 2 && viewPager.getChildCount() <= topics.size() && topics.size() < totalCount) {
            loadNextPage();
        }
        if (topics.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1"))
            updateCollectButton(false);
        else
            updateCollectButton(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Slides the window forward by pageSize: start 0 and end 10 become start 10 and end 20.
     */
    private void loadNextPage() {
        startIndex = endIndex;
        endIndex += pageSize;
        loadTopics();
    }

    /**
     * Both toolbar navigation and the back key pass through here, so history is saved on every
     * exit.
     */
    private void exitPage() {
        saveHistory();
        finish();
    }

    /**
     * Confirming opens the login screen; cancel and close do nothing.
     */
    private void showLoginDialog(String msg) {
        messageDialog.showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(KqccTopicDetailActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View v) {
            }

            @Override
            public void onCloseClick(View v) {

            }
        });

    }

    /**
     * Confirming opens the payment screen; cancel and close do nothing.
     */
    private void showVipDialog() {

        messageDialog.showNoticeDialog("加入宝典会员，高效复习，无忧通关！", new DialogHelper.DialogCallback() {

            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(KqccTopicDetailActivity.this, PayActivity.class));
            }

            @Override
            public void onCancel(View v) {
            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here; other keys (volume and the like) go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//点击了返回键
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom tabs: analysis, answer card, submit and collect.
        switch (v.getId()) {
            case R.id.tab_parse:
                if (topics.isEmpty()) break; // nothing loaded yet
                adapter.expandAnalysis(true, currentIndex);
                break;
            case R.id.tab_card:
                // Each tap builds a new answer card with the current topics and total; its
                // StateListener callbacks come back to this activity.
                Bundle answerCardData = new Bundle();
                cardDialog = new AnswerCardFragment();
                cardDialog.setListener(this);
                answerCardData.putSerializable("topics", topics);
                answerCardData.putInt("count", topicCount);
                cardDialog.setArguments(answerCardData);
                cardDialog.show(fragmentManager, "card_dialog");
                break;
            case R.id.tab_jiaojuan:

                // Counts questions whose checkid is above 0, across loaded groups only.
                int finishCount = 0;
                for (BaseTopic baseTopic : topics) {
                    TopicBean topicBean = baseTopic.getTopic();
                    List<TopicDetail> detailList = topicBean.getTopics();
                    for (int i = 0; i < detailList.size(); i++) {
                        if (topicBean.getTopics().get(i).getCheckid() > 0)
                            finishCount++;
                    }
                }
                // Example: with topicCount 100 and 60 answered, the confirm dialog appears; at 100
                // or more answered, the submit screen opens directly.
                if (finishCount >= topicCount) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topics", topics);
                    bundle.putInt("count", topicCount);
                    // Elapsed exam time in milliseconds, the budget minus what is left.
                    bundle.putLong("exam_time", 7200000L - remainingMillis);
                    bundle.putString("ztdy_id", ztdyId);
                    bundle.putString("url", "http://www.exam-server.example:8080/Exam_medicine/examsprint_getExamSprintTopicByTopicIndex.action");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, TopicSubmitActivity.class);
                    startActivity(intent);
                } else {
                    confirmSubmit();
                }
                break;
            case R.id.tab_collect:
                // The tab's current label decides between collecting and uncollecting.
                if (tabCollect.getText().toString().equals("收藏"))
                    collectTopic();
                else
                    uncollectTopic();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the submit screen with the same bundle as a full submission once the user confirms;
     * cancel and close leave the exam running.
     */
    private void confirmSubmit() {
        messageDialog.showNoticeDialog("您还没有答完所有的题目，是否现在就交卷？", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("topics", topics);
                bundle.putInt("count", topicCount);
                bundle.putLong("exam_time", 7200000L - remainingMillis);
                bundle.putString("ztdy_id", ztdyId);
                bundle.putString("url", "http://www.exam-server.example:8080/Exam_medicine/examsprint_getExamSprintTopicByTopicIndex.action");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(KqccTopicDetailActivity.this, TopicSubmitActivity.class);
                KqccTopicDetailActivity.this.startActivity(intent);
            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }


    /**
     * true shows the "uncollect" label and icon, false the "collect" ones.
     */
    private void updateCollectButton(boolean collected) {
        Drawable drawable;
        if (collected) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            tabCollect.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            tabCollect.setText("收藏");
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first.
        drawable.setBounds(0, 0, 60, 60);
        tabCollect.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Collects the current group on the server; a user who is not logged in gets the login prompt
     * instead.
     */
    private void collectTopic() {
        // Captured when tapped, so the reply updates this group even if the pager has moved since.
        final BaseTopic baseTopic = topics.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else {
            final Map<String, String> map = new HashMap<>();
            map.put("storageOverTopic.OVERTOPICGROUP_ID", baseTopic.getTopic().getGroupid());
            map.put("storageOverTopic.ZY_ID", prefs.getString("zy_id", ""));
            map.put("storageOverTopic.YH_ID", prefs.getString("yh_id", ""));
            showLoading("正在收藏");
            requester.addStorage("http://www.exam-server.example:8080/Exam_medicine/storage_addOverTopic.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Both keys are read before success is checked, so a reply lacking
                        // storagetopicid lands in the failure toast. A false success shows
                        // nothing.
                        boolean success = jsonObject.getBoolean("success");
                        String storageTopicId = jsonObject.getString("storagetopicid");
                        if (success) {
                            Toast.makeText(KqccTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                            baseTopic.getTopic().setStorTopic_id(storageTopicId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KqccTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String statusCode, String message) {
                    dismissLoading();
                    Toast.makeText(KqccTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(KqccTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, map);
        }
    }

    /**
     * Removes the current group's stored copy by its stored id; a user who is not logged in gets
     * the login prompt.
     */
    private void uncollectTopic() {
        final BaseTopic baseTopic = topics.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("storOverTopic_id", baseTopic.getTopic().getStorTopic_id());
            map.put("yh_id", prefs.getString("yh_id", ""));
            showLoading("正在取消收藏");
            requester.deleteStorage("http://www.exam-server.example:8080/Exam_medicine/storage_deleteOverTopic.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            Toast.makeText(KqccTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(false);
                            // Resets the id to "-1", the value bindTopics and onPageSelected treat
                            // as not collected.
                            baseTopic.getTopic().setStorTopic_id("-1");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KqccTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String statusCode, String message) {
                    dismissLoading();
                    Toast.makeText(KqccTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(KqccTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, map);
        }
    }

    /**
     * The card passes a question number; the server maps it to a 1-based group index, and the
     * pager moves there, loading more groups first if needed.
     */
    @Override
    public void onPageChanged(int position) {
        /*
            按题号position查询所在题组位置groupIndex；
            若groupIndex>currentIndex && 当前已加载题组数小于groupIndex，
                加载题目直至groupIndex并跳转;
                否则直接跳转至groupIndex;
        */
        Map<String, String> map = new HashMap<>();
        map.put("topicIndex", "" + position);
        map.put("ztdy_id", ztdyId);

        requester.getGroupIndex("http://www.exam-server.example:8080/Exam_medicine/examsprint_getGroupIndexBy.action"
                , new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject location = new JSONObject(data);
                            int groupIndex = location.getInt("groupIndex");

                            // Groups past the loaded range trigger a load. endIndex is rounded up
                            // to the next multiple of pageSize above groupIndex. Example:
                            // groupIndex=23 gives 30, and groupIndex=20 gives 30. startIndex takes
                            // the old endIndex, so the groups in between are also fetched.
                            if (groupIndex > currentIndex && topics.size() < groupIndex) {

                                startIndex = endIndex;
                                if (groupIndex % 10 == 0)
                                    endIndex = groupIndex + 10;
                                else
                                    endIndex = groupIndex - groupIndex % pageSize + pageSize;
                                // currentIndex is set before loading so that bindTopics moves the
                                // pager there (0-based, like groupIndex - 1 in the other branch).
                                currentIndex = groupIndex - 1;
                                loadTopics();
                            } else {
                                // The group is already loaded, so only the pager moves, converting
                                // the 1-based index to 0-based.
                                viewPager.setCurrentItem(groupIndex - 1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String statusCode, String message) {
                        Toast.makeText(KqccTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        Toast.makeText(KqccTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }, this, map
        );

        // The card closes as soon as the request is sent, without waiting for the reply.
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
    }

    /**
     * Clears the answer choice of every loaded question, redraws the pages and returns to the
     * first; the countdown keeps running.
     */
    @Override
    public void onRefresh() {
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        for (BaseTopic baseTopic : topics) {
            switch (baseTopic.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    TopicBean topicBean = baseTopic.getTopic();
                    List<TopicDetail> topicDetails = topicBean.getTopics();
                    // Types 1 to 5 hold one question, so only the first detail is cleared.
                    topicDetails.get(0).setCheckid(0);
                    break;
                case 6:
                case 7:
                    TopicBean groupBean = baseTopic.getTopic();
                    List<TopicDetail> groupDetails = groupBean.getTopics();
                    for (int j = 0; j < groupDetails.size(); j++) {
                        groupDetails.get(j).setCheckid(0);
                    }
                    break;
            }
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Closes the card if it is showing, then saves history and finishes the activity.
     */
    @Override
    public void onFinish() {
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        exitPage();
    }

}
