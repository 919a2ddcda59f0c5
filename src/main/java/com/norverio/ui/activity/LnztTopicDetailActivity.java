/*
 * Runs a timed past-exam session for one unit. Pages of question groups are fetched by a start/end
 * window, numbered, and shown one group per ViewPager page, while a two-hour countdown ticks in
 * the toolbar. startIndex and endIndex move forward by pageSize on each further fetch. A fetch is
 * triggered by nearing the end of the loaded pages, by login or membership broadcasts, or by a
 * jump from the answer card. Every response is appended to topicList and the whole list is
 * renumbered. The bottom bar reveals analysis, toggles a server-side collection mark, opens the
 * answer card, or submits; leaving records a history entry first.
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
import com.norverio.bean.BaseTopic;
import com.norverio.bean.Topic;
import com.norverio.bean.TopicBean;
import com.norverio.bean.TopicDetail;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;
import com.norverio.listener.StateListener;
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

/**
 * Serves as its own page listener, bottom-bar click handler and the answer card's StateListener,
 * so all of these callbacks share currentIndex, topicList and the fetch window.
 */
public class LnztTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, StateListener {

    /**
     * Group count from the server; onPageSelected compares it with topicList.size(), which also
     * counts groups, to decide whether more pages remain.
     */
    private int totalCount = 0; // 总题数
    /**
     * Count of individual questions; the submit button compares the number of answered question
     * details against it.
     */
    private int topicCount = 0; // 你要做的题的总数
    private int pageSize = 10;// 分页大小
    /**
     * Together with endIndex, forms the window sent as start and end on the next fetch: initially
     * 0 and 10, then loadNextPage shifts it to 10 and 20, then 20 and 30.
     */
    private int startIndex = 0;// 页码起始
    private int endIndex = pageSize; // 页码截至
    private String ztdyId;
    private String ztdyName;

    private FragmentManager fragmentManager;
    private AnswerCardFragment cardDialog;
    private TopicAdapter3 pagerAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tabParse, tabCollect, tabCard, tabSubmit, examTimeView;
    private DialogHelper dialogHelper;
    private ArrayList<BaseTopic> topicList = new ArrayList<BaseTopic>(); // 题目类别信息
    private ArrayList<TopicDetail> topicDetailList = new ArrayList<TopicDetail>(); // 题目信息
    private ViewPager viewPager;
    /**
     * Pixel offset seen by the previous onPageScrolled call, used to tell the drag direction; -1
     * before the first call.
     */
    private int lastPage = -1;
    private boolean scrollingLeft = false;
    /**
     * Consecutive onPageScrolled calls that reported a zero pixel offset; any nonzero offset
     * resets it.
     */
    private int idleCount = 0;
    private ApiService httpRequester;
    private PrefsHelper prefs;
    /**
     * Position of the page on screen; bindTopics restores it after an adapter refresh, and
     * saveHistory records it as progress.
     */
    private int currentIndex = 0;
    private TopicHistoryBeanDao topicHistoryDao;
    private Timer timer;
    /**
     * Two hours in milliseconds (7,200,000); submission reports the elapsed time as this starting
     * value minus what remains.
     */
    private Long remainingTime = Long.valueOf(120 * 60 * 1000);
    /**
     * Ticks once a second on the Timer thread but posts the work to the UI thread, so
     * remainingTime and the label are only changed there. The first tick at delay 0 turns
     * 7,200,000 into 7,199,000, which shows as 119:59.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remainingTime -= 1000;
                    int minutes = (int) (remainingTime / 1000) / 60;
                    int seconds = (int) (remainingTime / 1000) % 60;
                    // Pads only values below 10, so 9 minutes 5 seconds becomes "09:05", while 119
                    // minutes stays three digits.
                    examTimeView.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                    // Cancelling the whole Timer stops further ticks once the time reaches zero.
                    if (remainingTime <= 0) {
                        timer.cancel();
                    }
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli_topic);
        initViews();
        // initViews must run first because loadTopicDetails reads ztdyId, prefs and httpRequester,
        // which it sets up.
        loadTopicDetails();
    }

    /**
     * Writes the progress entry shown in the history list, then broadcasts so that list refreshes.
     * removeExistingHistory returns false on both of its paths, so the insert and broadcast happen
     * on every exit.
     */
    private void saveHistory() {
        if (!removeExistingHistory()) {
            TopicHistoryBean bean = new TopicHistoryBean();
            bean.setTitle("历年真题");
            bean.setSubtitle(getIntent().getStringExtra("title") + "—" + ztdyName);
            bean.setMenu_id(ztdyId);
            // currentIndex is zero-based, so viewing the third page records 3 as the finished
            // count.
            bean.setFinishCount(currentIndex + 1);
            bean.setZy_id(prefs.getString("zy_id", ""));
            bean.setTopicCount(topicCount);
            topicHistoryDao.insert(bean);
            // 发送刷新历史标签广播
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("history.topic.broadcast.action");
            sendBroadcast(refreshIntent);
        }
    }

    /**
     * Finds entries whose title and subtitle match this unit, deletes only the first match, and
     * returns false whether or not anything was deleted.
     */
    private boolean removeExistingHistory(){
        List<TopicHistoryBean> list = topicHistoryDao.queryBuilder().where(TopicHistoryBeanDao.Properties.Title.eq("历年真题"), TopicHistoryBeanDao.Properties.Subtitle.eq(getIntent().getStringExtra("title") + "—" + ztdyName)).list();
        if (list != null && list.size() > 0) {
            topicHistoryDao.delete(list.get(0));
            return false;
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        topicHistoryDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        prefs = new PrefsHelper(this);
        fragmentManager = getSupportFragmentManager();
        httpRequester = new ApiServiceImpl();
        ztdyId = getIntent().getStringExtra("ztdy_id");
        ztdyName = getIntent().getStringExtra("ztdy_mc");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitWithHistory();
            }
        });
        dialogHelper = new DialogHelper(this);
        tabParse = (TextView) findViewById(R.id.tab_parse);
        tabParse.setOnClickListener(this);
        tabCollect = (TextView) findViewById(R.id.tab_collect);
        tabCollect.setOnClickListener(this);
        tabCard = (TextView) findViewById(R.id.tab_card);
        tabCard.setOnClickListener(this);
        tabCard.setVisibility(View.VISIBLE);
        tabSubmit = (TextView) findViewById(R.id.tab_jiaojuan);
        tabSubmit.setOnClickListener(this);
        tabSubmit.setVisibility(View.VISIBLE); // 让点击交卷
        examTimeView = (TextView) findViewById(R.id.exam_time);
        examTimeView.setVisibility(View.VISIBLE);
        // 注册登录的广播
        IntentFilter filter = new IntentFilter("login.broadcast.action");
        // Both receivers are unregistered in onDestroy; registering here ties their lifetime to
        // this activity.
        registerReceiver(loginReceiver, filter);
        IntentFilter vipFilter = new IntentFilter("vip.broadcast.action");
        registerReceiver(vipReceiver, vipFilter);
        // The countdown starts as soon as the views are ready, independent of whether the first
        // fetch succeeds.
        timer = new Timer();
        timer.schedule(countdownTask, 0, 1000);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(ztdyName);
    }

    /**
     * 当activity隐藏时触发
     */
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
        timer.cancel();
    }

    ///////////////////////////////////////////////////////网络请求/////////////////////////////////////////////////////////////////

    /**
     * 查询历年真题专业的具体题目
     */
    private void loadTopicDetails() {
        // Requests the groups in the current startIndex/endIndex window for this unit and the
        // signed-in user. Only a successful response changes the list, through bindTopics. Errors
        // just toast and keep the window already advanced by the caller.
        showLoading("正在加载");
        Map<String, String> params = new HashMap<>();
        params.put("ztdy_id", ztdyId);
        params.put("login_id", prefs.getString("login_id", ""));
        params.put("zy_id", prefs.getString("zy_id", ""));
        params.put("yh_id", prefs.getString("yh_id", ""));
        params.put("start", startIndex + "");
        params.put("end", endIndex + "");
        httpRequester.fetchTopic("http://www.quizserver.example:8080/Exam_medicine/overyears_getTopicDetailByZtdyId.action", new ResultCallback<Topic>() {
            @Override
            public void onSuccess(Topic data) {
                dismissLoading();
                bindTopics(data);
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    /**
     * 绑定题目到页面
     *
     * @param data
     */
    private void bindTopics(Topic data) {
        // Flattens each returned group list into BaseTopic entries tagged with the parsed type,
        // and appends them to topicList. It then renumbers the whole list and refreshes the pager.
        // Counts are overwritten with each response's values.
        topicCount = data.getTopiccount();
        totalCount = data.getCount();
        for (int i = 0; i < data.getTopiclist().size(); i++) {
            TopicBean topicBean = data.getTopiclist().get(i);
            ArrayList<BaseTopic> topicTypeList = new ArrayList<>();
            for (int j = 0; j < topicBean.getList().size(); j++) {
                topicTypeList.add(new BaseTopic(AppUtils.parseTopicType(topicBean.getTopictype()), topicBean.getList().get(j)));
            }
            topicList.addAll(topicTypeList);
        }
        // 给题目编号
        for (int i = 0; i < topicList.size(); i++) {
            BaseTopic baseTopic = topicList.get(i);
            switch (baseTopic.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // 单题接着上一组最后一题的号码继续编号
                    List<TopicDetail> previous = i == 0 ? null : topicList.get(i - 1).getTopic().getTopics();
                    // A single question takes the last number of the previous entry plus one; for
                    // example, a previous group numbered 3, 4, 5 gives 6. The first entry gets 1.
                    baseTopic.getTopic().getTopics().get(0).setNum(previous == null ? 1 : previous.get(previous.size() - 1).getNum() + 1);
                    break;
                case 6:
                case 7:
                    for (int j = 0; j < baseTopic.getTopic().getTopics().size(); j++) {
                        if (i == 0) {
                            baseTopic.getTopic().getTopics().get(j).setNum(j + 1);
                        } else if (topicList.get(i - 1).getType() != 6 && topicList.get(i - 1).getType() != 7) {
                            baseTopic.getTopic().getTopics().get(j).setNum(topicList.get(i - 1).getTopic().getTopics().get(0).getNum() + j + 1);
                        } else {
                            // After another group of type 6 or 7, numbering continues from that
                            // group's last number; a previous group ending at 9 gives 10, 11, and
                            // so on.
                            int totalSize = topicList.get(i - 1).getTopic().getTopics().size();
                            baseTopic.getTopic().getTopics().get(j).setNum(topicList.get(i - 1).getTopic().getTopics().get(totalSize - 1).getNum() + j + 1);
                        }
                    }
                    break;
            }
        }
        // On the first response the adapter is created. Later responses reuse it and reselect
        // currentIndex, which onPageChanged may have set to a page that only exists after this
        // fetch.
        if (pagerAdapter == null) {
            pagerAdapter = new TopicAdapter3(this, topicList);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.setTopics(topicList);
            viewPager.setCurrentItem(currentIndex);
        }
        // 更新收藏状态
        if (topicList.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
    }

    /////////////////////////////////////////////////////ViewPager滑动监听//////////////////////////////////////////////////////////////

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A growing pixel offset marks a drag toward the next page. lastPage is updated on every
        // call, so direction is judged from successive callbacks.
        if (positionOffset != 0f) {
            if (lastPage >= positionOffsetPixels) {
                scrollingLeft = false;
            } else if (lastPage < positionOffsetPixels) {
                scrollingLeft = true;
            }
        }
        lastPage = positionOffsetPixels;
        if (positionOffsetPixels == 0) {
            idleCount++;
        } else {
            idleCount = 0;
        }
        // Prompts appear only after more than two zero-offset callbacks following a forward drag.
        // A signed-out user gets the login prompt; a signed-in user without isAuth gets the
        // membership prompt. The isShowing check keeps repeated callbacks from stacking dialogs.
        if (!dialogHelper.isShowing()) {
            if (scrollingLeft && idleCount > 2) {
                if (!prefs.getBoolean("isLogin", false)) {
                    showLoginPrompt("您还未登录，登录后继续操作");
                } else {
                    if (!dialogHelper.isShowing()) {
                        if (!prefs.getBoolean("isAuth", false)) {
                            showVipPrompt();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position; // 获取到当前页的位置
        // Tells the adapter to show the newly selected page from its top.
        pagerAdapter.setScrollToTop(true);
        // Prefetches for authorised users when the selected page is within two of endIndex and the
        // server reports more groups. For example, endIndex 10 at position 8 loads the 10 to 20
        // window.
        if (prefs.getBoolean("isAuth", false) && (endIndex - position <= 2) && viewPager.getChildCount() <= topicList.size() && topicList.size() < totalCount) {
            loadNextPage();
        }
        if (topicList.get(currentIndex).getTopic().getStorTopic_id().equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 注册登陆广播
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login, more pages are fetched only if the account is authorised; the
            // membership broadcast below fetches without that check.
            if (prefs.getBoolean("isAuth", false)) {
                loadNextPage();
            }
        }
    };

    /**
     * 注册会员广播
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // Shifts the window forward by one page before fetching, so a failed fetch still leaves
        // the window advanced.
        startIndex = endIndex;
        endIndex += pageSize;
        loadTopicDetails();
    }

    private void exitWithHistory() {
        // History must be saved before finish so the entry reflects the page being left.
        saveHistory();
        finish();
    }

    //////////////////////////////////////////////// 提示框////////////////////////////////////////////////////////////

    private void showLoginPrompt(String message) {
        // Confirming opens the login screen; cancel and close only dismiss the dialog.
        dialogHelper.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(LnztTopicDetailActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    private void showVipPrompt() {
        dialogHelper.showNoticeDialog("加入宝典会员，高效复习，无忧通关！", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(LnztTopicDetailActivity.this, PayActivity.class));
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the history entry is written; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitWithHistory();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /////////////////////////////////////////////////底部工具条监听///////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_parse:
                // These toggles index topicList by currentIndex, so they do nothing until the
                // first page has loaded.
                if (topicList.isEmpty()) break; // 题目未加载
                pagerAdapter.expandAnalysis(true, currentIndex);
                break;
            case R.id.tab_collect:
                if (topicList.isEmpty()) break;
                // The button label set by updateCollectButton is what decides between collecting
                // and uncollecting.
                if (tabCollect.getText().toString().equals("收藏")) {
                    collectTopic();
                } else {
                    uncollectTopic();
                }
                break;
            // Opens the answer card with all loaded groups and the question count, and registers
            // this activity as its StateListener.
            case R.id.tab_card:
                Bundle args = new Bundle();
                cardDialog = new AnswerCardFragment();
                cardDialog.setListener(this);
                args.putSerializable("topics", topicList);
                args.putInt("count", topicCount);
                cardDialog.setArguments(args);
                cardDialog.show(fragmentManager, "card_dialog");
                break;
            case R.id.tab_jiaojuan:
                // Counts answered questions across every group, where a checkid above 0 counts as
                // answered. It submits directly when that count reaches topicCount and otherwise
                // asks for confirmation.
                int answered = 0; // 已做题的数量
                for (BaseTopic baseTopic : topicList) {
                    TopicBean topic = baseTopic.getTopic();
                    ArrayList<TopicDetail> topics = topic.getTopics();
                    for (int i = 0; i < topics.size(); i++) {
                        if (topic.getTopics().get(i).getCheckid() > 0) {
                            answered++;
                        }
                    }
                }
                if (answered >= topicCount) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topics", topicList);
                    bundle.putInt("count", topicCount);
                    bundle.putString("ztdy_id", ztdyId);
                    // Elapsed time in milliseconds; with 6,600,000 remaining this sends 600,000,
                    // or ten minutes.
                    bundle.putLong("exam_time", 120 * 60 * 1000 - remainingTime);
                    bundle.putString("url", "http://www.quizserver.example:8080/Exam_medicine/overyears_getOveryearTopicByTopicIndex.action");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, TopicSubmitActivity.class);
                    startActivity(intent);
                } else {
                    showSubmitPrompt();
                }
                break;
        }
    }

    /**
     * Confirming sends the same bundle as a full submission, so partially answered sessions can
     * still be submitted.
     */
    private void showSubmitPrompt() {
        dialogHelper.showNoticeDialog("您还没有答完所有的题目，是否现在就交卷？", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("topics", topicList);
                bundle.putInt("count", topicCount);
                bundle.putLong("exam_time", 120 * 60 * 1000 - remainingTime);
                bundle.putString("ztdy_id", ztdyId);
                bundle.putString("url", "http://www.quizserver.example:8080/Exam_medicine/overyears_getOveryearTopicByTopicIndex.action");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(LnztTopicDetailActivity.this, TopicSubmitActivity.class);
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
     * Swaps both the icon and the label; the label is what onClick later reads to choose the
     * action.
     */
    private void updateCollectButton(boolean hasCollected) {
        Drawable drawable;
        if (hasCollected) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            tabCollect.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            tabCollect.setText("收藏");
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 60 by 60 pixels
        // here; unset bounds would draw nothing.
        drawable.setBounds(0, 0, 60, 60);
        tabCollect.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 收藏题目
     */
    private void collectTopic() {
        // Captures the group before the request, so the returned id is stored on that group even
        // if the user pages away meanwhile.
        final BaseTopic baseTopic = topicList.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("storageOverTopic.OVERTOPICGROUP_ID", baseTopic.getTopic().getGroupid());
        params.put("storageOverTopic.ZY_ID", prefs.getString("zy_id", ""));
        params.put("storageOverTopic.YH_ID", prefs.getString("yh_id", ""));
        showLoading("正在收藏");
        httpRequester.addStorage("http://www.quizserver.example:8080/Exam_medicine/storage_addOverTopic.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    // The id is read before success is checked, so a response without that key
                    // goes to the failure toast even when success is false. When success is false
                    // and the key is present, nothing is shown.
                    String storOverTopic_id = jsonObject.getString("storageOverTipicid");
                    if (success) {
                        Toast.makeText(LnztTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        updateCollectButton(true);
                        // Storing the server id marks the group as collected for later page
                        // selections, and supplies the id that uncollectTopic sends.
                        baseTopic.getTopic().setStorTopic_id(storOverTopic_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LnztTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    /**
     * 取消收藏
     */
    private void uncollectTopic() {
        final BaseTopic baseTopic = topicList.get(currentIndex);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Deletion is keyed by the record id saved on the group when it was collected.
        params.put("storOverTopic_id", baseTopic.getTopic().getStorTopic_id());
        params.put("yh_id", prefs.getString("yh_id", ""));
        showLoading("正在取消收藏");
        httpRequester.deleteStorage("http://www.quizserver.example:8080/Exam_medicine/storage_deleteOverTopic.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(LnztTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        updateCollectButton(false);
                        // Resetting to "-1" restores the not-collected marker that page selection
                        // checks.
                        baseTopic.getTopic().setStorTopic_id("-1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LnztTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(LnztTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    @Override
    public void onPageChanged(int index) {
        // Asks the server which group holds the question chosen on the answer card; the returned
        // groupIndex is one-based. The dialog is dismissed right away, without waiting for the
        // response.
        Map<String, String> params = new HashMap<>();
        params.put("topicIndex", index + "");
        params.put("ztdy_id", ztdyId);
        httpRequester.getGroupIndex("http://www.quizserver.example:8080/Exam_medicine/overyears_getGroupIndexBy.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int groupIndex = jsonObject.getInt("groupIndex");
                    // When that group lies beyond the loaded list, the window is stretched to the
                    // end of its page of ten. The target is then selected after bindTopics runs;
                    // otherwise the pager jumps directly.
                    if (groupIndex > currentIndex && topicList.size() < groupIndex) {
                        startIndex = endIndex;
                        // groupIndex 23 gives endIndex 23 − 3 + 10 = 30, and groupIndex 20 gives
                        // 20 + 10 = 30. With endIndex previously 10, the fetch asks for 10 to 30.
                        if (groupIndex % 10 == 0) {
                            endIndex = groupIndex + 10;
                        } else {
                            endIndex = (groupIndex - groupIndex % pageSize) + pageSize;
                        }
                        // Set before fetching so bindTopics reselects the target page once the new
                        // groups are attached.
                        currentIndex = groupIndex - 1;
                        loadTopicDetails();
                    } else {
                        viewPager.setCurrentItem(groupIndex - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String message) {
                Toast.makeText(LnztTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(LnztTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Clears every recorded answer so the session can be retried, then redraws the pages and
        // returns to the first one.
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        // 重置题目
        for (BaseTopic baseTopic : topicList) {
            int type = baseTopic.getType();
            TopicBean topic = baseTopic.getTopic();
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Types 1 to 5 hold a single question, so only the first detail needs
                    // clearing.
                    topic.getTopics().get(0).setCheckid(0);
                    break;
                case 6:
                case 7:
                    for (int i = 0; i < topic.getTopics().size(); i++) {
                        topic.getTopics().get(i).setCheckid(0);
                    }
                    break;

            }
        }
        // The adapter has to redraw because the answers were changed in place on the shared topic
        // objects.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onFinish() {
        if (cardDialog != null && cardDialog.getDialog() != null && cardDialog.getDialog().isShowing()) {
            cardDialog.dismiss();
        }
        // Closing from the answer card goes through the same path as back, so history is still
        // recorded.
        exitWithHistory(); // 响应关闭按钮
    }
}
