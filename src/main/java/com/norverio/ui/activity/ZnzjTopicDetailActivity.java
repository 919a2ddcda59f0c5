/*
 * Runs a timed, server-generated practice paper in a ViewPager, one page per question group.
 * loadPaper asks for the window of groups from startIndex to endIndex, and bindPaper appends them
 * to the shared topics list, renumbers every question and binds or refreshes the adapter. Page
 * selection, the login and VIP broadcasts, and answer-card jumps move that window forward and call
 * loadPaper again. A one-second Timer counts examTime down from two hours, and submitting passes
 * topics and the elapsed time to the submit screen. Leaving through the toolbar, the back key or
 * the answer card writes a history row to the local database and broadcasts that history changed.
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
import com.norverio.ui.adapter.TopicAdapter5;
import com.norverio.ui.fragment.AnswerCardDialog;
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

/**
 * Also acts as the answer card's StateListener, so onRefresh, onPageChanged and onFinish are
 * called back from AnswerCardDialog.
 */
public class ZnzjTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, StateListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TextView examTimeView;
    private TopicAdapter5 topicAdapter;

    private TextView parseTab, collectTab, submitTab;
    private TextView cardTab;
    private AnswerCardDialog cardDialog;
    private DialogHelper dialogHelper;
    private PrefsHelper prefs;
    private FragmentManager fragmentManager;
    private ApiService requestApi;

    private TextView toolbarTitle;
    private String menuId, juanId, title;
    private TopicHistoryBeanDao topicHistoryDao;

    /**
     * topicTotal is the server's group count and bounds paging, while topicCount is the question
     * count that submission compares answered questions against.
     */
    private int topicTotal = 0;
    private int topicCount = 0;
    /**
     * Size of each requested window of groups. It is declared before startIndex and endIndex
     * because endIndex takes its first value from it, giving a first window of 0 to 10.
     */
    private int pageSize = 10;
    private int startIndex = 0, endIndex = pageSize;

    /**
     * Grows with every loaded page and is never cleared. Adapter pages, currentIndex and the
     * answer card all index into it.
     */
    private ArrayList<BaseTopic> topics = new ArrayList<>();
    private ArrayList<TopicDetail> topicDetails = new ArrayList<>();

    /**
     * Holds the previous pixel offset passed to onPageScrolled, not a page position.
     */
    private int lastPosition = -1;
    private boolean scrollingRight = false;
    private int swipeCount = 0;
    private int currentIndex = 0;
    /**
     * Remaining exam time in milliseconds, starting at 2 × 3600 × 1000 = 7,200,000, which is two
     * hours.
     */
    private Long examTime = 2 * 3600 * 1000L;

    /**
     * Sent unchanged as exam_id on every paper request. paperId stays "-1" until the first
     * response arrives.
     */
    private String examId = "-1";
    private String paperId = "-1";
    private Timer examTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli_topic);
        initViews();
        // initViews must run first because loadPaper reads menuId, juanId, prefs and requestApi,
        // which it sets.
        loadPaper();
    }

    /**
     * Replaces any earlier history row for this paper with one that records currentIndex + 1 as
     * the finish count. It then broadcasts the history action so receivers can reload.
     */
    private void saveHistory() {
        // removeExistingHistory returns false on both of its paths, so this return is never taken
        // and a row is always inserted.
        if (removeExistingHistory()) {
            return;
        }
        TopicHistoryBean history = new TopicHistoryBean();
        history.setTitle("智能组卷");
        history.setSubtitle(title);
        history.setMenu_id(menuId);
        history.setJuan_id(juanId);
        history.setFinishCount(currentIndex + 1);
        history.setZy_id(prefs.getString("zy_id", ""));
        history.setTopicCount(topicCount);
        topicHistoryDao.insert(history);

        Intent intent = new Intent();
        intent.setAction("history.topic.broadcast.action");
        sendBroadcast(intent);
    }

    /**
     * Finds rows that match the fixed title and this paper's subtitle and deletes only the first
     * of them.
     */
    private boolean removeExistingHistory() {
        List<TopicHistoryBean> histories = topicHistoryDao.queryBuilder()
                .where(TopicHistoryBeanDao.Properties.Title.eq("智能组卷"),
                        TopicHistoryBeanDao.Properties.Subtitle.eq(title))
                .list();
        if (histories != null && histories.size() > 0) {
            topicHistoryDao.delete(histories.get(0));
            return false;
        }
        return false;
    }

    private void initViews() {
        // The DAO, prefs and API must exist before the first request and before any history save.
        topicHistoryDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        prefs = new PrefsHelper(this);
        fragmentManager = getSupportFragmentManager();
        requestApi = new ApiServiceImpl();
        // menu_id, juan_id and title come from the launching Intent. They are sent with every
        // paper request and title also keys the history row.
        menuId = getIntent().getStringExtra("menu_id");
        juanId = getIntent().getStringExtra("juan_id");
        title = getIntent().getStringExtra("title");

        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHistoryAndExit();
            }
        });
        dialogHelper = new DialogHelper(this);
        parseTab = findViewById(R.id.tab_parse);
        parseTab.setOnClickListener(this);
        // The parse tab starts hidden, so the tab_parse branch in onClick only runs if something
        // later makes it visible.
        parseTab.setVisibility(View.GONE);

        collectTab = findViewById(R.id.tab_collect);
        collectTab.setOnClickListener(this);

        cardTab = findViewById(R.id.tab_card);
        cardTab.setOnClickListener(this);
        cardTab.setVisibility(View.VISIBLE);

        submitTab = findViewById(R.id.tab_jiaojuan);
        submitTab.setOnClickListener(this);
        submitTab.setVisibility(View.VISIBLE);

        examTimeView = findViewById(R.id.exam_time);
        examTimeView.setVisibility(View.VISIBLE);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);

        IntentFilter loginFilter = new IntentFilter("login.broadcast.action");
        // Both receivers are unregistered in onDestroy, so each registration here needs that
        // matching call.
        registerReceiver(loginReceiver, loginFilter);

        IntentFilter vipFilter = new IntentFilter("vip.broadcast.action");
        registerReceiver(vipReceiver, vipFilter);

        examTimer = new Timer();
        // Starts with zero delay, so the first tick subtracts a second right away and the clock
        // shows 119:59 almost at once.
        examTimer.schedule(timerTask, 0L, 1000L);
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
        unregisterReceiver(loginReceiver);
        unregisterReceiver(vipReceiver);
        // Stops the countdown so timerTask no longer posts updates to views that are being
        // destroyed.
        examTimer.cancel();
    }


    /**
     * Requests groups startIndex to endIndex of the paper. On success bindPaper appends them; on
     * failure or no network a toast is shown and topics stay unchanged.
     */
    private void loadPaper() {
        showLoading("正在加载");
        Map<String, String> params = new HashMap<String, String>();
        params.put("menu_id", menuId);
        params.put("login_id", prefs.getString("login_id", ""));
        params.put("zy_id", prefs.getString("zy_id", ""));
        params.put("yh_id", prefs.getString("yh_id", ""));
        params.put("start", "" + startIndex);
        params.put("end", "" + endIndex);
        params.put("exam_id", examId);
        params.put("juan_id", juanId);
        requestApi.fetchTopic("http://www.exam-server.example:8080/Exam_medicine/paper_create.action", new ResultCallback<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                dismissLoading();
                bindPaper(topic);
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                Toast.makeText(ZnzjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(ZnzjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }


    /**
     * Takes the server's paper id and counts, flattens each typed section into BaseTopic entries,
     * and appends them to topics. Every call renumbers all groups from the first, because later
     * pages continue the numbers of earlier ones.
     */
    private void bindPaper(Topic topic) {
        paperId = topic.getPaper_id();
        topicCount = topic.getTopiccount();
        topicTotal = topic.getCount();
        for (int i = 0; i < topic.getTopiclist().size(); i++) {
            TopicBean topicBean = topic.getTopiclist().get(i);
            ArrayList<BaseTopic> topicList = new ArrayList<>();
            for (int j = 0; j < topicBean.getList().size(); j++) {
                // The section's topictype string is converted to the integer type that the switch
                // below uses. Types other than 1 to 7 are appended but get no number.
                topicList.add(new BaseTopic(AppUtils.parseTopicType(topicBean.getTopictype()), topicBean.getList().get(j)));
            }
            topics.addAll(topicList);
        }

        for (int i = 0; i < topics.size(); i++) {
            int type = topics.get(i).getType();
            TopicBean topicBean = topics.get(i).getTopic();
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // a single question continues after the previous group's last question
                    List<TopicDetail> previous = i == 0 ? null : topics.get(i - 1).getTopic().getTopics();
                    topicBean.getTopics().get(0).setNum(previous == null ? 1 : previous.get(previous.size() - 1).getNum() + 1);
                    break;
                case 6:
                case 7:
                    // sub-questions continue numbering from the previous group
                    for (int j = 0; j < topicBean.getTopics().size(); j++) {
                        if (i == 0) {
                            topicBean.getTopics().get(j).setNum(j + 1);
                        } else if (topics.get(i - 1).getType() == 6 || topics.get(i - 1).getType() == 7) {
                            int last = topics.get(i - 1).getTopic().getTopics().size() - 1;
                            topicBean.getTopics().get(j).setNum(topics.get(i - 1).getTopic().getTopics().get(last).getNum() + j + 1);
                        } else {
                            // When the previous group is a single-question type, its first and
                            // only question's number is the base.
                            topicBean.getTopics().get(j).setNum(topics.get(i - 1).getTopic().getTopics().get(0).getNum() + j + 1);
                        }
                    }
                    break;
            }
        }

        // The first page creates the adapter. Later pages hand over the grown list and jump to
        // currentIndex, which onPageChanged may have moved to a requested group.
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter5(this, topics);
            viewPager.setAdapter(topicAdapter);
            topicAdapter.notifyDataSetChanged();
        } else {
            topicAdapter.setTopics(topics);
            viewPager.setCurrentItem(currentIndex);
        }

        // A stored id of "-1" marks a group as not collected. cancelCollect writes the same value
        // back.
        if (topics.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
    }

    /**
     * Infers swipe direction from the pixel offset i1 and counts consecutive callbacks whose
     * offset is 0, as when dragging past the last loaded page. After more than two such callbacks
     * while swiping right, it prompts for login, or for VIP if the user is logged in but not
     * authorised.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Direction is only updated while the page is partly scrolled, so scrollingRight keeps its
        // last value during zero-offset callbacks.
        if (v != 0) {
            if (lastPosition >= i1) {
                scrollingRight = false;
            } else if (lastPosition < i1) {
                scrollingRight = true;
            }
        }
        lastPosition = i1;
        if (i1 == 0) {
            swipeCount++;
        } else {
            swipeCount = 0;
        }
        if (!dialogHelper.isShowing() && scrollingRight && swipeCount > 2) {
            if (!prefs.getBoolean("isLogin", false)) {
                showLoginPrompt("您还未登录，登录后继续操作");
            } else if (!dialogHelper.isShowing() && !prefs.getBoolean("isAuth", false)) {
                showVipPrompt();
            }
        }
    }

    /**
     * Tracks the visible group, prefetches the next page for authorised users and syncs the
     * collect button to that group.
     */
    @Override
    public void onPageSelected(int i) {
        currentIndex = i;
        topicAdapter.setScrollPending(true);
        if (prefs.getBoolean("isAuth", false)) {
            // Example: with endIndex 10, selecting page 8 gives 10 − 8 = 2 and loads 10 to 20, as
            // long as fewer than topicTotal groups are loaded.
            if (endIndex - i <= 2 && viewPager.getChildCount() <= topics.size() && topics.size() < topicTotal) {
                loadNextPage();
            }
        }
        if (topics.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
    }


    /**
     * Moves the window forward by one page, e.g. from 0 to 10 to 10 to 20, then fetches it. The
     * result is appended by bindPaper.
     */
    private void loadNextPage() {
        startIndex = endIndex;
        endIndex += pageSize;
        loadPaper();
    }

    private void saveHistoryAndExit() {
        saveHistory();
        finish();
    }

    /**
     * Confirm opens LoginActivity. Cancel and close just leave the dialog to DialogHelper.
     */
    private void showLoginPrompt(String message) {
        dialogHelper.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(ZnzjTopicDetailActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    /**
     * Confirm opens PayActivity. After a purchase, vipReceiver loads the next page.
     */
    private void showVipPrompt() {
        dialogHelper.showNoticeDialog("加入宝典会员，高效复习，无忧通关！", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent(ZnzjTopicDetailActivity.this, PayActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    /**
     * Timer callbacks run on a background thread, so each tick posts its view update to the UI
     * thread. Minutes are not wrapped at 60, so 7,199,000 ms shows "119:59" and 65,000 ms shows
     * "01:05".
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    examTime = examTime - 1000;
                    int minute = (int) (examTime / 1000) / 60;
                    int second = (int) (examTime / 1000) % 60;
                    examTimeView.setText((minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
                    // The countdown stops at zero or below and the last value shown stays on
                    // screen.
                    if (examTime <= 0) {
                        examTimer.cancel();
                    }

                }
            });
        }
    };

    /**
     * After a login broadcast, paging only resumes if the stored flags already mark the user as
     * authorised.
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
     * Any VIP broadcast loads the next window without checking flags.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNextPage();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so that leaving always goes through saveHistory before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            saveHistoryAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_parse:
                topicAdapter.showAnalysis(true, currentIndex);
                break;
            case R.id.tab_collect:
                // collectTopic and cancelCollect index topics by currentIndex, so an empty list
                // would throw.
                if (topics.isEmpty()) break; // nothing loaded yet
                // The label text is the state: updateCollectButton writes this same text only for
                // an uncollected group.
                if (collectTab.getText().toString().equals("收藏")) {
                    collectTopic();
                } else {
                    cancelCollect();
                }
                break;
            case R.id.tab_card:
                // The dialog receives the whole topics list and the question count. Registering
                // this activity as listener routes its jump, reset and finish events back here.
                Bundle args = new Bundle();
                cardDialog = new AnswerCardDialog();
                cardDialog.setListener(this);
                args.putSerializable("topics", topics);
                args.putInt("count", topicCount);
                cardDialog.setArguments(args);
                cardDialog.show(fragmentManager, "card_dialog");
                break;
            case R.id.tab_jiaojuan:
                // Counts questions whose checkid is above 0, across every sub-question of every
                // loaded group.
                int checkCount = 0;
                for (BaseTopic baseTopic : topics) {
                    TopicBean topic = baseTopic.getTopic();
                    ArrayList<TopicDetail> topicDetails = topic.getTopics();
                    for (int i = 0; i < topicDetails.size(); i++) {
                        if (topic.getTopics().get(i).getCheckid() > 0) {
                            checkCount++;
                        }
                    }
                }
                if (checkCount >= topicCount) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topics", topics);
                    bundle.putInt("count", topicCount);
                    bundle.putString("paper_id", paperId);
                    bundle.putString("menu_id", menuId);
                    // Elapsed time is two hours minus the remaining time. For example, 6,600,000
                    // ms left gives 600,000 ms, which is ten minutes.
                    bundle.putLong("exam_time", 2 * 3600 * 1000L - examTime);
                    bundle.putString("url", "http://www.exam-server.example:8080/Exam_medicine/paper_getTopicByTopicIndex.action");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(ZnzjTopicDetailActivity.this, ZnzjTopicSubmitActivity.class);
                    startActivity(intent);
                } else {
                    showSubmitPrompt();
                }
                break;

        }

    }

    /**
     * Confirming sends the same extras as a complete submission, so an unfinished paper can still
     * be submitted.
     */
    private void showSubmitPrompt() {
        dialogHelper.showNoticeDialog("您还没有答完所有的题目，是否现在就交卷？", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("topics", topics);
                bundle.putInt("count", topicCount);
                bundle.putLong("exam_time", 2 * 3600 * 1000L - examTime);
                bundle.putString("paper_id", paperId);
                bundle.putString("menu_id", menuId);
                bundle.putString("url", "http://www.exam-server.example:8080/Exam_medicine/paper_getTopicByTopicIndex.action");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(ZnzjTopicDetailActivity.this, ZnzjTopicSubmitActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }



    /**
     * The collected state shows the uncollect icon and label, and the uncollected state the
     * reverse. Bounds must be set because setCompoundDrawables draws using the drawable's own
     * bounds, here 60 × 60 pixels.
     */
    private void updateCollectButton(boolean collected) {
        Drawable drawable;
        if (collected) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            collectTab.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            collectTab.setText("收藏");
        }
        drawable.setBounds(0, 0, 60, 60);
        collectTab.setCompoundDrawables(null, drawable, null, null);
    }



    /**
     * Requires login, then posts the current group's menu and group ids with the user's ids to the
     * server.
     */
    private void collectTopic() {
        // The group is captured now, so the id stored on success goes to that group even if the
        // user has paged on.
        BaseTopic baseTopic = topics.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storageTopic.MENU_ID", baseTopic.getTopic().getMenu_id());
            params.put("storageTopic.TOPICGROUP_ID", baseTopic.getTopic().getGroupid());
            params.put("storageTopic.ZY_ID", prefs.getString("zy_id", ""));
            params.put("storageTopic.YH_ID", prefs.getString("yh_id", ""));
            showLoading("正在收藏");
            requestApi.addStorage("http://www.exam-server.example:8080/Exam_medicine/storage_addTopic.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jObject = new JSONObject(result);
                        boolean success = jObject.getBoolean("success");
                        // This is read before success is checked, so a response without this key
                        // goes to the catch block and shows the failure toast.
                        String storageId = jObject.getString("storagetopicid");
                        if (success) {
                            Toast.makeText(ZnzjTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                            // The returned id is kept on the group so that cancelCollect can send
                            // it later.
                            baseTopic.getTopic().setStorTopic_id(storageId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ZnzjTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String msg) {
                    dismissLoading();
                    Toast.makeText(ZnzjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(ZnzjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }


    /**
     * Removes the current group's storage record by the id that collectTopic saved, and on success
     * marks the group uncollected again.
     */
    private void cancelCollect() {
        BaseTopic baseTopic = topics.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storTopic_id", baseTopic.getTopic().getStorTopic_id());
            params.put("yh_id", prefs.getString("yh_id", ""));
            showLoading("正在取消收藏");
            requestApi.deleteStorage("http://www.exam-server.example:8080/Exam_medicine/storage_deleteTopic.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jObject = new JSONObject(result);
                        boolean success = jObject.getBoolean("success");
                        if (success) {
                            Toast.makeText(ZnzjTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(false);
                            // Resetting to "-1" makes bindPaper and onPageSelected show this group
                            // as uncollected.
                            baseTopic.getTopic().setStorTopic_id("-1");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ZnzjTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    dismissLoading();
                    Toast.makeText(ZnzjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(ZnzjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }

    }

    /**
     * Answer-card reset: closes the card, sets checkid to 0 on the first question of
     * single-question groups and on every question of groups of type 6 and 7, redraws the pages
     * and returns to page 0.
     */
    @Override
    public void onRefresh() {
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        for (BaseTopic baseTopic : topics) {
            int type = baseTopic.getType();
            TopicBean topicBean = baseTopic.getTopic();
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    topicBean.getTopics().get(0).setCheckid(0);
                    break;
                case 6:
                case 7:
                    for (int i = 0; i < topicBean.getTopics().size(); i++) {
                        topicBean.getTopics().get(i).setCheckid(0);
                    }
                    break;
            }
        }
        topicAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Answer-card jump: asks the server which group holds question position, then either scrolls
     * to that already loaded group or extends the window to reach it and reloads.
     */
    @Override
    public void onPageChanged(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("topicIndex", "" + position);
        map.put("paper_id", paperId);
        map.put("yh_id", prefs.getString("yh_id", ""));
        requestApi.getGroupIndex("http://www.exam-server.example:8080/Exam_medicine/paper_getGroupIndexBy.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int groupIndex = jo.getInt("groupIndex");
                    // The server's groupIndex is 1-based, hence the −1 before using it as a page
                    // index.
                    if (groupIndex > currentIndex && topics.size() < groupIndex) {
                        startIndex = endIndex;
                        if (groupIndex % 10 == 0) {
                            endIndex = groupIndex + 10;
                        } else {
                            // Rounds up to the end of the page that holds the group. Example:
                            // groupIndex 23 gives 23 − 3 + 10 = 30, and 30 gives 40 through the
                            // branch above. startIndex takes the old endIndex, so with endIndex 10
                            // the request covers 10 to 30.
                            endIndex = groupIndex - groupIndex % pageSize + pageSize;
                        }
                        // bindPaper reads currentIndex after the load and scrolls there.
                        currentIndex = groupIndex - 1;
                        loadPaper();
                    } else {
                        viewPager.setCurrentItem(groupIndex - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                Toast.makeText(ZnzjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(ZnzjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, map);
        // The card is closed right away, before the server responds.
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
    }

    /**
     * Finish from the answer card closes it and then leaves through the same history-saving path
     * as the back key.
     */
    @Override
    public void onFinish() {
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        saveHistoryAndExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
