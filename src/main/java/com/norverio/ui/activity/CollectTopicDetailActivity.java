/*
 * Shows a collected set of topics as swipeable pages and lets a logged-in user collect or
 * uncollect the topic on the current page. onCreate reads a CollectTopicBean from the intent extra
 * "topic", and bindTopics gives each group a layout type, numbers its topics in one running
 * sequence and hands the list to a TopicAdapter on the ViewPager. currentPosition, set by
 * onPageSelected, picks which topic the collect tab shows and acts on; a stortopic_id of "-1"
 * marks a topic as not collected. A successful add or remove stores the new id, flips the tab and
 * sends a broadcast, and forward swipes from page index 10 open a dialog leading to PayActivity
 * unless the "isAuth" preference is set.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.BaseCollectTopic;
import com.norverio.bean.CollectTopicBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.TopicAdapter;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ApiService httpClient;
    private DialogHelper dialogHelper;
    private PrefsHelper prefs;
    private ViewPager viewPager;
    private TopicAdapter adapter;
    private Toolbar toolbar;
    private TextView tabCollect;
    private TextView tabParse;
    private TextView toolbarTitle;

    private int scrollCount = 0;
    private int pageSize = 10;
    private int firstPage = 0;
    private int pageLimit = pageSize;
    private ArrayList<BaseCollectTopic> topics = new ArrayList<>();

    /**
     * Holds the pixel offset from the previous onPageScrolled call, not a page index; starting at
     * -1 lets the first nonzero offset count as a rightward move.
     */
    private int lastPosition = -1;
    /**
     * True while the latest mid-swipe scroll callback saw the pixel offset grow; the membership
     * check in onPageScrolled reads it.
     */
    private boolean scrollingRight = false;
    /**
     * Counts consecutive scroll callbacks whose pixel offset was exactly zero; any nonzero offset
     * resets it.
     */
    private int zeroPositionCount = 0;
    /**
     * Index of the selected page; bindTopics, the collect tab and both network calls read the
     * topic at this index, so it must stay within topics.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli_topic);
        initViews();
    }

    /**
     * Called once from onCreate; the dialog helper, prefs and collect tab must exist before
     * bindTopics runs, because bindTopics ends by updating the collect tab.
     */
    private void initViews() {
        prefs = new PrefsHelper(this);
        httpClient = new ApiServiceImpl();
        //bind views
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        dialogHelper = new DialogHelper(this);
        tabCollect = (TextView) findViewById(R.id.tab_collect);
        tabCollect.setOnClickListener(this);
        tabParse = (TextView) findViewById(R.id.tab_parse);
        tabParse.setOnClickListener(this);
        tabParse.setVisibility(View.GONE);
        // Starts in the collected state; bindTopics replaces this as soon as the first topic's
        // stored id is known.
        updateCollectButton(true);

        // Assumes the launching intent carries extras holding a CollectTopicBean under "topic";
        // without them this line throws and the screen cannot open.
        CollectTopicBean topic = (CollectTopicBean) getIntent().getExtras().getSerializable("topic");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(topic.getName());
        //bind data
        bindTopics(topic);
    }

    /**
     * Works in two passes: first each group gets a layout type, then every topic gets a running
     * number that continues from the entry before it, and only then is the list given to the
     * adapter. Numbering reads the previous entry's type and its numbers, so entries are handled
     * strictly in list order.
     */
    private void bindTopics(CollectTopicBean topic) {
        // Declared outside the loop, so a group that matches neither branch below keeps the type
        // given to the group before it, or 0 if it is the first group.
        int type = 0;
        for(int i = 0;i < topic.getGrouplist().size();i++) {
            CollectTopicBean.CollectGroup group = topic.getGrouplist().get(i);
            // A group with no description text and at most one topic is a single topic, type 1; a
            // group with description text and two or more topics becomes type 6 or 7.
            if(StringUtils.isEmpty(group.getTimuzuMS())
                    && group.getTopicVOs().size() < 2) {
                type = 1;
            }else if(!StringUtils.isEmpty(group.getTimuzuMS())
                    && group.getTopicVOs().size() > 1) {
                // Type 7 is chosen when the description contains a capital A anywhere, otherwise
                // type 6.
                if(group.getTimuzuMS().contains("A")) {
                    type = 7;
                }else {
                    type = 6;
                }
            }

            BaseCollectTopic baseTopic = new BaseCollectTopic(type, group);
            topics.add(baseTopic);
        }
        // Only types 0, 1, 6 and 7 come out of the first loop, so cases 2 to 5 share the
        // single-topic numbering but are not produced here.
        for(int i = 0;i < topics.size();i++) {
            BaseCollectTopic baseTopic = topics.get(i);
            CollectTopicBean.CollectGroup group = baseTopic.getTopic();
            switch(baseTopic.getType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // a single topic also continues after the previous group's last topic
                    if(i > 0) {
                        BaseCollectTopic previous = topics.get(i - 1);
                        // A multi-topic previous group keeps its highest number at the end of its
                        // list; any other previous group holds it at index 0. Example: a previous
                        // type 6 group numbered 4, 5, 6 gives last = 2 and this topic 7; a
                        // previous single topic numbered 3 gives this topic 4. Index 0 is read
                        // unconditionally, so each group must hold at least one topic.
                        int last = previous.getType() == 6 || previous.getType() == 7
                                ? previous.getTopic().getTopicVOs().size() - 1 : 0;
                        group.getTopicVOs().get(0).setNum(previous.getTopic().getTopicVOs().get(last).getNum() + 1);
                    }else {
                        group.getTopicVOs().get(0).setNum(1);
                    }
                    break;
                case 6:
                case 7:
                    // group numbering continues after the previous group's last topic
                    for(int j = 0;j < group.getTopicVOs().size();j++) {
                        if(i > 0) {
                            // Example: after a single topic numbered 3, a group of three topics
                            // gets 4, 5, 6; after a type 7 group ending at 9, it gets 10, 11, 12.
                            if(topics.get(i - 1).getType() == 6
                                    || topics.get(i - 1).getType() == 7) {
                                int childSize = topics.get(i - 1).getTopic().getTopicVOs().size();
                                group.getTopicVOs().get(j).setNum(topics.get(i - 1).getTopic().getTopicVOs().get(childSize - 1).getNum() + j + 1);
                            }else {
                                group.getTopicVOs().get(j).setNum(topics.get(i - 1).getTopic().getTopicVOs().get(0).getNum() + j + 1);
                            }
                        }else {
                            // The first group in the list starts at 1, so a leading group of three
                            // is numbered 1, 2, 3.
                            group.getTopicVOs().get(j).setNum(j + 1);
                        }
                    }
                    break;
            }
        }
        // On first binding the adapter is created and attached; a later call only swaps its list
        // and keeps the pager's existing adapter.
        if(adapter == null) {
            adapter = new TopicAdapter(this, topics);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            adapter.setTopicList(topics);
        }
        // A stored topic id of "-1" marks the topic as not collected, the same value removeCollect
        // writes after a successful removal; an empty topics list makes this lookup throw.
        if(topics.get(currentPosition).getTopic().getStortopic_id()
                .equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        }else {
            updateCollectButton(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset means the pager rests on a page, so direction only changes mid-swipe.
        // Example: offsets 120 then 300 set scrollingRight true; 300 then 80 set it false.
        if(positionOffset != 0) {
            if (lastPosition >= positionOffsetPixels) { //向左滑动
                scrollingRight = false;
            } else if (lastPosition < positionOffsetPixels) { //向右滑动
                scrollingRight = true;
            }
        }
        lastPosition = positionOffsetPixels;

        if(positionOffsetPixels == 0) {
            zeroPositionCount++;
        }else {
            zeroPositionCount = 0;
        }

        // Shows the membership dialog from index 10, the eleventh page, onward when the swipe
        // moves right, no dialog is already up and the "isAuth" preference is false or absent; the
        // isShowing check keeps repeated scroll callbacks from stacking dialogs.
        if(currentPosition >= 10
                && scrollingRight
                && !dialogHelper.isShowing()
                && !prefs.getBoolean("isAuth", false)) {
            showVipDialog();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Set before the collect tab refresh so the check below reads the newly selected topic.
        currentPosition = position;
        adapter.setScrollToTop(true);
        if(topics.get(currentPosition).getTopic().getStortopic_id()
                .equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        }else {
            updateCollectButton(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void closePage() {
        finish();
    }

    private void showLoginDialog(String message) {
        dialogHelper.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(CollectTopicDetailActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }

    private void showVipDialog() {
        dialogHelper.showModalNoticeDialog("加入宝典会员，高效复习，无忧通关！",
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm(View v) {
                        startActivity(new Intent(CollectTopicDetailActivity.this, PayActivity.class));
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
        // Acts only on key down and returns true, so the back key is consumed and the activity
        // finishes through closePage.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tab_collect) {
            // The tab's label holds the collect state: updateCollectButton(false) sets exactly
            // this text for an uncollected topic, so a click then adds it, and any other label
            // removes it.
            if(tabCollect.getText().toString().equals("收藏")){
                addCollect();
            }else {
                removeCollect();
            }
        }
    }
    /**
     * Passing true shows the collected state, with the uncollect icon and the removal label; false
     * shows the collect icon and the label that onClick matches.
     */
    private void updateCollectButton(boolean collect) {
        Drawable drawable = null;
        if(collect) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            tabCollect.setText("取消收藏");
        }else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            tabCollect.setText("收藏");
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // fixed 60 by 60 pixel box before the icon is placed above the text.
        drawable.setBounds(0, 0, 60, 60);
        tabCollect.setCompoundDrawables(null, drawable, null, null);
    }
    private void addCollect() {
        final BaseCollectTopic current = topics.get(currentPosition);
        // Without the "isLogin" preference the user is offered the login screen instead and no
        // request is sent.
        if(!prefs.getBoolean("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("storageTopic.TOPICGROUP_ID", current.getTopic().getTmz_id());
            params.put("storageTopic.ZY_ID", prefs.getString("zy_id", ""));
            params.put("storageTopic.YH_ID", prefs.getString("yh_id", ""));
            showLoading("正在收藏");
            httpClient.addStorage("http://www.exam-server.example:8080/Exam_medicine/storage_addTopic.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Both fields are read before success is checked, so a response lacking
                        // "storagetopicid" throws and ends in the failure toast from the catch.
                        boolean success = json.getBoolean("success");
                        String topicId = json.getString("storagetopicid");
                        if(success) {
                            Toast.makeText(CollectTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                            // Keeping the returned id lets removeCollect send it later and makes
                            // onPageSelected show the collected state when this page is revisited.
                            current.getTopic().setStortopic_id(topicId);
                            Intent boadcastIntent = new Intent();
                            // Any receiver registered for this action learns the collected set
                            // changed; removeCollect sends the same action.
                            boadcastIntent.setAction("collect_uncollect.topic.broadcast.action");
                            sendBroadcast(boadcastIntent);
                        } else {
                            Toast.makeText(CollectTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    // Every outcome dismisses the loading indicator first; a server error shows
                    // the server's own message text.
                    dismissLoading();
                    Toast.makeText(CollectTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }
    private void removeCollect() {
        final BaseCollectTopic current = topics.get(currentPosition);
        if(!prefs.getBoolean("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        }else {
            Map<String, String> params = new HashMap<>();
            // Sends the stored id that came with the topic data or was saved by a successful
            // addCollect.
            params.put("storTopic_id", current.getTopic().getStortopic_id());
            params.put("yh_id", prefs.getString("yh_id", ""));
            showLoading("正在取消收藏");
            httpClient.deleteStorage("http://www.exam-server.example:8080/Exam_medicine/storage_deleteTopic.action",new ResultCallback<String>(){
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");
                        if(success) {
                            Toast.makeText(CollectTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(false);
                            // Writing "-1" back makes the id match the not-collected marker
                            // checked in bindTopics and onPageSelected.
                            current.getTopic().setStortopic_id("-1");
                            Intent boadcastIntent = new Intent();
                            boadcastIntent.setAction("collect_uncollect.topic.broadcast.action");
                            sendBroadcast(boadcastIntent);
                        } else {
                            Toast.makeText(CollectTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    dismissLoading();
                    Toast.makeText(CollectTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }
}
