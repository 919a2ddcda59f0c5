/*
 * Runs a practice session for one chapter. It fetches questions in windows of pageSize, flattens
 * them into BaseTopic entries, numbers them continuously, and shows them in a ViewPager through
 * TopicAdapter4. Selecting a page near the end of the loaded window fetches the next window when
 * isAuth is set; swiping forward repeatedly at rest prompts for login or membership instead. The
 * parse and collect tabs act on the question at currentIndex, and collecting swaps the tab between
 * its two states while storing the server's id on the question, with "-1" meaning not collected.
 * Leaving asks for confirmation, saves the position under the chapter's menu id, writes a history
 * row and broadcasts that history changed.
 */
package com.norverio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.TopicAdapter4;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjlxTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Both values are read from the menu_id and menu_mc extras set by the calling screen.
     */
    private String menuId,menuTitle; // 菜单id,章节标题
    /**
     * Overwritten from Topic.getCount on each response. Compared with topics.size() to decide
     * whether more windows remain.
     */
    private int totalCount = 0; // 总的题目数量

    /**
     * Kept in sync by onPageSelected. The tabs, the exit dialog and the history row all read it.
     */
    private int currentIndex=0; //当前索引

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TextView titleView;

    private TextView parseTab;
    private TextView collectTab;

    private DialogHelper dialog;
    private TopicAdapter4 pagerAdapter;
    private ArrayList<BaseTopic> topics = new ArrayList<BaseTopic>();
    /**
     * Previous positionOffsetPixels, compared in onPageScrolled to work out the drag direction.
     */
    private int lastPosition=-1;
    private boolean scrollingForward = false;
    /**
     * Counts consecutive onPageScrolled callbacks with a zero pixel offset. Any nonzero offset
     * resets it to 0.
     */
    private int edgeSwipeCount=0; //表示翻页的次数
    private PrefsHelper preferences;
    /**
     * The window requested next: 0–10 first, then 10–20, then 20–30, as loadNextPage advances it.
     */
    private int pageSize = 10,startIndex = 0,endIndex = pageSize;
    private ApiService topicApi;

    /**
     * Loads more only when the stored isAuth flag is true, so a login that does not grant access
     * leaves the list unchanged.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (preferences.get("isAuth", false)) {
                loadNextPage();
            }
        }
    };

    /**
     * Reacts to the membership action in the same way as loginReceiver.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (preferences.get("isAuth", false)) {
                loadNextPage();
            }
        }
    };

    private TopicHistoryBeanDao historyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli_topic);
        initViews();
        loadTopics();
    }

    /**
     * deleteExistingHistory always returns false, so the insert below always runs; any older row
     * with the same title and subtitle is deleted first, and the newest visit replaces it.
     */
    private void saveHistory(){
        //判断是否已经存在记录
        if(!deleteExistingHistory()){
            //讲做的题记录下来
            TopicHistoryBean history=new TopicHistoryBean();
            history.setTitle("章节练习");
            // deleteExistingHistory searches for this exact subtitle string, so the two
            // expressions must stay identical.
            history.setSubtitle(this.getIntent().getStringExtra("title")+"—"+menuTitle);
            history.setMenu_id(menuId);
            // Stores a 1-based count: leaving at index 4 records 5.
            history.setFinishCount(currentIndex+1);
            history.setZy_id(preferences.get("zy_id", ""));
            history.setTopicCount(totalCount);
            historyDao.insert(history);
            Intent intent = new Intent();
            // Announces the new history row under this action string.
            intent.setAction("history.topic.broadcast.action");
            sendBroadcast(intent);
        }
    }

    /**
     *  删除已经存在的数据
     */
    private boolean deleteExistingHistory(){
        // Matches rows on the fixed title and the same subtitle built in saveHistory.
        List<TopicHistoryBean> beans=historyDao.queryBuilder().where(TopicHistoryBeanDao.Properties.Title.eq("章节练习"), TopicHistoryBeanDao.Properties.Subtitle.eq(this.getIntent().getStringExtra("title")+"—"+menuTitle)).list();
        //删除重复的数据
        if(beans!=null&&beans.size()>0){
            // Only the first match is deleted, even when several rows share the subtitle.
            historyDao.delete(beans.get(0));
        }
        return false;
    }

    private void initViews() {
        // historyDao must be set here, since saveHistory and deleteExistingHistory use it without
        // a null check.
        historyDao= BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        preferences = new PrefsHelper(this);
        topicApi=new ApiServiceImpl();
        menuId=getIntent().getStringExtra("menu_id");
        menuTitle=getIntent().getStringExtra("menu_mc");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        dialog = new DialogHelper(this);
        parseTab=(TextView)findViewById(R.id.tab_parse);
        parseTab.setOnClickListener(this);
        collectTab=(TextView)findViewById(R.id.tab_collect);
        collectTab.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(menuTitle);
        // Both receivers registered here are unregistered in onDestroy. Unregistering a receiver
        // that was never registered throws, so the two places must stay paired.
        IntentFilter loginIntentFilter = new IntentFilter("login.broadcast.action");
        registerReceiver(loginReceiver, loginIntentFilter);
        IntentFilter vipIntentFilter = new IntentFilter("vip.broadcast.action");
        registerReceiver(vipReceiver, vipIntentFilter);
        // The tab starts in the not-collected state until the first response sets it properly.
        updateCollectButton(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        unregisterReceiver(vipReceiver);
    }

    /**
     *  加载题目
     */
    private void loadTopics() {
        // Also reached from loadNextPage with the window already advanced.
        showLoading("正在加载");
        Map<String, String> params = new HashMap<String, String>();
        params.put("xj_id", menuId);
        params.put("login_id", preferences.get("login_id", ""));
        params.put("zy_id",preferences.get("zy_id","")); //专业
        params.put("yh_id",preferences.get("yh_id",""));//用户id
        // The current window bounds are sent as strings, for example "10" and "20" on the second
        // call.
        params.put("start",startIndex+"");
        params.put("end",endIndex+"");
        topicApi.getTopic(
                "http://www.quizserver.example:8080/Exam_medicine/topic_getTopicInfoByXjid.action", new ResultCallback<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                dismissLoading();
                showTopics(topic);
            }

            @Override
            public void onError(String code, String error) {
                dismissLoading();
                Toast.makeText(ZjlxTopicDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(ZjlxTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, ZjlxTopicDetailActivity.this, params);
    }

    /**
     *  显示题目
     * @param topic
     */
    private void showTopics(Topic topic) {
        // Replaced on every response, including later windows.
        totalCount=topic.getCount();
        // Each TopicBean contributes one BaseTopic per entry in its getList, all with the type
        // parsed from that group's topictype. New entries are appended, so windows accumulate.
        for(int i=0;i<topic.getTopiclist().size();i++){
            TopicBean topicBean=topic.getTopiclist().get(i);
            ArrayList<BaseTopic> topicList=new ArrayList<BaseTopic>();
            for(int j=0;j<topicBean.getList().size();j++){
                topicList.add(new BaseTopic(AppUtils.parseTopicType(topicBean.getTopictype()),topicBean.getList().get(j)));
            }
            topics.addAll(topicList);
        }

        //初始化题目的号码
        for(int  i=0;i<topics.size();i++){
            // Numbering covers the whole list, including entries from earlier windows, so numbers
            // are recomputed on every load.
            BaseTopic baseTopic=topics.get(i);
            int type=baseTopic.getType(); // 类型
            TopicBean questionBase=baseTopic.getTopic();
            // Types 1–5 hold one question at index 0. Types 6 and 7 hold a group whose questions
            // are numbered in order. Any other type is left unnumbered by this switch.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    TopicDetail question = questionBase.getTopics().get(0);
                    // 单题接着上一组最后一题的号码继续编号
                    List<TopicDetail> previous = i == 0 ? null : topics.get(i-1).getTopic().getTopics();
                    // Continues from the previous entry's last question. If that question is 7,
                    // this one becomes 8; the first entry gets 1.
                    question.setNum(previous == null ? 1 : previous.get(previous.size()-1).getNum()+1);
                    break;
                case 6:
                case 7:
                    // 题组中的小题接着上一题的号码继续编号
                    for (int j=0; j<questionBase.getTopics().size(); j++) {
                        // A group at position 0 numbers its questions 1, 2, 3 and so on.
                        if (i == 0) {
                            questionBase.getTopics().get(j).setNum(j+1);
                        } else if (topics.get(i-1).getType() == 7 ||
                                topics.get(i-1).getType() == 6) {
                            int size = topics.get(i-1).getTopic().getTopics().size();
                            TopicDetail previousLast = topics.get(i-1).getTopic().getTopics().get(size-1);
                            TopicDetail current = questionBase.getTopics().get(j);
                            // Continues after the previous group's last question: if that group
                            // ended at 12, these become 13, 14 and so on.
                            current.setNum(previousLast.getNum()+j+1);
                        } else {
                            // The previous entry is not a group, so its first question number is
                            // the base: a base of 5 gives 6, 7 and so on.
                            TopicDetail detail = topics.get(i-1).getTopic().getTopics().get(0);
                            int before = detail.getNum();
                            detail = questionBase.getTopics().get(j);
                            detail.setNum(before+j+1);
                        }
                    }
                    break;
            }
        }

        // The first response creates the adapter and restores the saved position. Later windows
        // only hand the grown list to the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new TopicAdapter4(ZjlxTopicDetailActivity.this, topics);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // Read back from the key confirmExit writes, which is the chapter's menu_id; 0 when
            // nothing was saved.
            currentIndex = preferences.get(topics.get(0).getTopic().getMenu_id(),0);
            viewPager.setCurrentItem(currentIndex);
        } else {
            pagerAdapter.setTopics(topics);
        }

        // A value of "-1" marks a question that is not collected. Any other value is the
        // collection id that cancelCollect sends.
        String collectId=topics.get(currentIndex).getTopic().getStorTopic_id();
        if(collectId.equalsIgnoreCase("-1")){
            updateCollectButton(false);
        }else{
            updateCollectButton(true);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction changes only while the offset is nonzero. A growing pixel offset means the
        // drag is toward the next page.
        if (positionOffset != 0.0f) {
            if (lastPosition >= positionOffsetPixels) {
                scrollingForward = false;
            } else if(lastPosition<positionOffsetPixels) {
                scrollingForward = true;
            }
        }
        lastPosition = positionOffsetPixels;
        // Only a run of at least three zero-offset callbacks, with the last seen direction
        // forward, can open a prompt.
        if (positionOffsetPixels == 0) {
            edgeSwipeCount++;
        } else {
            edgeSwipeCount = 0;
        }
        // The isShowing check keeps prompts from stacking. Login is checked before membership.
        if (!dialog.isShowing() && scrollingForward && edgeSwipeCount > 2) {
            if (!preferences.get("isLogin", false)) {
                showLoginDialog("您还未登录，登录后继续操作");
            } else if (!dialog.isShowing() && !preferences.get("isAuth", false)) {
                showVipDialog();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        pagerAdapter.setScrollToTop(true);
        if (preferences.get("isAuth", false)) {
            // With endIndex 10, selecting position 8 (10 − 8 = 2) fetches 10–20, provided fewer
            // than totalCount topics are loaded. Once endIndex becomes 20, position 9 no longer
            // triggers a fetch.
            if (endIndex - position <= 2 && viewPager.getChildCount() <= topics.size()) {
                if (topics.size() < totalCount) {
                    loadNextPage();
                }
            }
        }

        String collectId=topics.get(currentIndex).getTopic().getStorTopic_id();
        if(collectId.equalsIgnoreCase("-1")){
            updateCollectButton(false);
        }else{
            updateCollectButton(true);
        }
    }

    /**
     * Advances the window before requesting, so 0–10 becomes 10–20. showTopics appends the result.
     */
    private void loadNextPage() {
        startIndex = endIndex;
        endIndex = endIndex + pageSize;
        loadTopics();
    }

    /**
     * 提示退出
     */
    private void confirmExit() {
        dialog.showNoticeDialog("确定放弃答题", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                if (!topics.isEmpty()) { // 加载失败时没有题目
                    // Saves the position under the current question's menu_id; showTopics reads it
                    // back on the next visit.
                    preferences.put(topics.get(currentIndex).getTopic().getMenu_id(), currentIndex);
                }
                // History is written even when no questions were loaded.
                saveHistory();
                finish();
            }

            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    private void showLoginDialog(String message) {
        dialog.showNoticeDialog(message,new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(ZjlxTopicDetailActivity.this, LoginActivity.class));
            }
            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    private void showVipDialog() {
        dialog.showNoticeDialog("加入宝典会员，高效复习，无忧通关！",new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(ZjlxTopicDetailActivity.this, PayActivity.class));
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
        // 监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
            // Returning true consumes the back key, so the activity finishes only through the
            // dialog's confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (topics.isEmpty()) return; // 题目未加载
        switch (v.getId()) {
            case R.id.tab_parse:
                pagerAdapter.showAnalysis(true,currentIndex);
                break;
            case R.id.tab_collect:
                // The tab's label decides the action, so the labels set in updateCollectButton
                // must match these strings exactly.
                String colText=collectTab.getText().toString();
                if(colText.equals("收藏")){
                    collectTopic(); //收藏
                }else{
                    cancelCollect(); //取消收藏
                }
                break;
            default:
                break;
        }
    }

    private void updateCollectButton(boolean isCollected){
        Drawable drawable=null;
        if(isCollected){//已经收藏了
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            collectTab.setText("取消收藏");
        }else{ //未收藏
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            collectTab.setText("收藏");
        }
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, 60, 60);
        // Puts the icon in the top slot, above the label.
        collectTab.setCompoundDrawables(null,drawable, null, null);
    }

    /**
     *  收藏题目
     */
    private void collectTopic(){
        // Captured as final so the callback updates the question that was current at click time,
        // even if the user has since swiped away.
        final BaseTopic topic=topics.get(currentIndex);
        if (!preferences.get("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else{
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("storageTopic.MENU_ID", topic.getTopic().getMenu_id()); // 题目的menu_id
            paramMap.put("storageTopic.TOPICGROUP_ID",topic.getTopic().getGroupid()); //题组的groupid
            //专业id
            paramMap.put("storageTopic.ZY_ID",preferences.get("zy_id",""));
            //用户id
            paramMap.put("storageTopic.YH_ID", preferences.get("yh_id",""));
            showLoading("正在收藏");
            topicApi.addStorage("http://www.quizserver.example:8080/Exam_medicine/storage_addTopic.action",
                    new ResultCallback<String>(){
                        @Override
                        public void onSuccess(String resultData) {
                            dismissLoading();
                            try {
                                JSONObject jsonObject= new JSONObject(resultData);
                                // Both keys are read before ret is checked. A missing key throws
                                // JSONException and shows the failure toast; a false ret shows
                                // nothing.
                                boolean ret=jsonObject.getBoolean("success");
                                String storageTopicID= jsonObject.getString("storagetopicid");
                                if (ret) {
                                    Toast.makeText(ZjlxTopicDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                                    updateCollectButton(true);
                                    // Marks the question as collected for later page selections
                                    // and supplies the id that cancelCollect sends.
                                    topic.getTopic().setStorTopic_id(storageTopicID);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ZjlxTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            dismissLoading();
                            Toast.makeText(ZjlxTopicDetailActivity.this,error,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNoNetwork() {
                            dismissLoading();
                            Toast.makeText(ZjlxTopicDetailActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        }
                    },ZjlxTopicDetailActivity.this,paramMap);
        }
    }


    /**
     *  取消收藏
     */
    private void cancelCollect(){
        final BaseTopic topic=topics.get(currentIndex);
        // Repeats the login check so a logged-out user gets the login prompt instead of a request.
        if (!preferences.get("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else{
            Map<String, String> paramMap = new HashMap<String, String>();
            // This is the id that collectTopic stored, or the one the server sent with the
            // question.
            paramMap.put("storTopic_id", topic.getTopic().getStorTopic_id()); // 收藏的唯一id
            paramMap.put("yh_id", preferences.get("yh_id",""));
            showLoading("正在取消收藏");
            topicApi.deleteStorage("http://www.quizserver.example:8080/Exam_medicine/storage_deleteTopic.action",
                    new ResultCallback<String>(){
                        @Override
                        public void onSuccess(String resultData) {
                            dismissLoading();
                            try {
                                JSONObject jsonObject= new JSONObject(resultData);
                                boolean ret=jsonObject.getBoolean("success");
                                if(ret){
                                    Toast.makeText(ZjlxTopicDetailActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
                                    updateCollectButton(false);
                                    // Resetting to "-1" returns the question to the not-collected
                                    // state that onPageSelected checks.
                                    topic.getTopic().setStorTopic_id("-1");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ZjlxTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            dismissLoading();
                            Toast.makeText(ZjlxTopicDetailActivity.this,error,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNoNetwork() {
                            dismissLoading();
                            Toast.makeText(ZjlxTopicDetailActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        }
                    },ZjlxTopicDetailActivity.this,paramMap);

        }

    }
}
