/*
 * Shows one menu section's notes as pages in a ViewPager. Notes are fetched from the server ten at
 * a time, and each batch is appended to a shared list that the adapter reads. On each page change
 * the collect and edit tab labels are set from the selected note. Authorised users get the next
 * batch near the end of the loaded range, and repeated idle scroll callbacks prompt guests to log
 * in or unauthorised users to pay. Tab taps send collect, uncollect, add or update requests and
 * write the returned ids back into the notes. Leaving the page writes a history row and sends a
 * broadcast, and login or VIP broadcasts trigger a further batch once auth is set.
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
import com.norverio.listener.BjItemListener;
import com.norverio.bean.BjBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.TopicNoteAdapter;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记详情
 */

public class BjTopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;

    private TopicNoteAdapter pagerAdapter;

    private TextView titleView;

    /**
     * Local store for history rows, obtained from the application's DAO session in initViews.
     */
    private TopicHistoryBeanDao beanDao;

    /**
     * An estimate, not a server total: showNotes sets it to the loaded size, plus one while the
     * last batch was full.
     */
    private int totalCount = 0;
    private int pageSize = 10;
    /**
     * startIndex and endIndex form the window sent as start and end; loadNextPage slides it
     * forward by pageSize, so the first request asks for 0 to 10 and the next for 10 to 20.
     */
    private int startIndex = 0;
    private int endIndex = pageSize;

    /**
     * Accumulated notes; the same list is passed to the adapter, and currentPosition indexes into
     * it.
     */
    private ArrayList<BjBean> notes = new ArrayList<>();

    /**
     * Holds the previous callback's pixel offset, not a page index; onPageScrolled compares
     * against it to set scrollingForward.
     */
    private int lastPosition = -1;
    private boolean scrollingForward = false;
    /**
     * Counts consecutive onPageScrolled callbacks whose pixel offset is zero; any nonzero offset
     * resets it.
     */
    private int swipeCount = 0;

    private Toolbar toolbar;
    private int currentPosition = 0;

    private PrefsHelper prefs;
    private ApiService requestClient;
    private String menuId;
    private String menuName;
    /**
     * Its isShowing check keeps a second prompt from opening over one already shown.
     */
    private DialogHelper tipHelper;

    private TextView tabCollect;
    private TextView tabEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_topic);
        // initViews must run first because loadNotes reads prefs, menuId and requestClient, all
        // set there.
        initViews();
        loadNotes();
    }

    /**
     * 记录历史
     */
    private void saveHistory() {
        // removeExistingHistory deletes any earlier matching row and returns false in both
        // branches, so this block always runs and the old record is replaced by a fresh one.
        if (!removeExistingHistory()) {
            TopicHistoryBean historyBean = new TopicHistoryBean();
            historyBean.setTitle("笔记");
            // This subtitle string is also the lookup key in removeExistingHistory, so both must
            // be built the same way or the old row will not be found.
            historyBean.setSubtitle(getIntent().getStringExtra("title") + "—" + menuName);
            historyBean.setMenu_id(menuId);
            // Stored 1-based: position 0 records one finished note.
            historyBean.setFinishCount(currentPosition + 1);
            historyBean.setZy_id(prefs.getString("zy_id", ""));
            historyBean.setTopicCount(totalCount);
            beanDao.insert(historyBean);

            Intent intent = new Intent();
            // Listeners of this action are told the history table changed.
            intent.setAction("history.topic.broadcast.action");
            sendBroadcast(intent);
        }
    }

    /**
     * 删除已有的同名历史记录，始终返回false
     */
    private boolean removeExistingHistory() {
        // Matches on the fixed title and the composed subtitle; only the first match is deleted,
        // so any further duplicates stay in the table.
        List<TopicHistoryBean> beans = beanDao.queryBuilder().where(TopicHistoryBeanDao.Properties.Title.eq("笔记"), TopicHistoryBeanDao.Properties.Subtitle.eq(getIntent().getStringExtra("title") + "—" + menuName)).list();
        if (beans != null && beans.size() > 0) {
            TopicHistoryBean bean = beans.get(0);
            beanDao.delete(bean);

            return false;
        } else {
            return false;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        beanDao = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao();
        prefs = new PrefsHelper(this);
        requestClient = new ApiServiceImpl();
        menuId = getIntent().getStringExtra("menu_id");
        menuName = getIntent().getStringExtra("menu_mc");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The activity itself handles scroll, selection and state callbacks for the pager.
        viewPager.addOnPageChangeListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        tipHelper = new DialogHelper(this);

        tabCollect = (TextView) findViewById(R.id.tab_collect);
        tabEdit = (TextView) findViewById(R.id.tab_edit);
        tabEdit.setOnClickListener(this);
        tabCollect.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(menuName);

        IntentFilter loginIntent = new IntentFilter("login.broadcast.action");
        // Both receivers registered here are unregistered in onDestroy; keep the two places
        // paired.
        registerReceiver(loginReceiver, loginIntent);

        IntentFilter vipIntent = new IntentFilter("vip.broadcast.action");
        registerReceiver(vipReceiver, vipIntent);

        // Starting labels are "收藏" and "编辑"; onClick compares against these texts, so the labels
        // carry the tab state.
        setCollectState(false);
        setEditState(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        unregisterReceiver(vipReceiver);
    }

    /**
     * 加载笔记
     */
    private void loadNotes() {
        // Every callback branch below dismisses this loading view.
        showLoading("正在加载");
        Map<String, String> params = new HashMap<>();
        params.put("xj_id", menuId);
        params.put("login_id", prefs.getString("login_id", ""));
        params.put("zy_id", prefs.getString("zy_id", ""));
        params.put("yh_id", prefs.getString("yh_id", ""));
        // The window bounds go out as strings, taken from the current startIndex and endIndex.
        params.put("start", "" + startIndex);
        params.put("end", "" + endIndex);

        requestClient.getBjList("http://www.exam-notes.example:8080/Exam_medicine/note_getNoteByXjid.action", new ResultCallback<ArrayList<BjBean>>() {
            @Override
            public void onSuccess(ArrayList<BjBean> response) {
                dismissLoading();
                // A successful batch is appended by showNotes; on error or no network only a toast
                // is shown.
                showNotes(response);
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    /**
     * Handed to the adapter in showNotes; the add branch creates a custom note, and the update
     * branch edits one by its id.
     */
    private BjItemListener noteListener = new BjItemListener() {
        @Override
        public void onAddNote(BjBean bjBean) {
            showLoading("正在添加笔记");
            Map<String, String> params = new HashMap<>();
            // An add sends the note's bj_id, the user id and the custom text.
            params.put("noteCustom.bj_id", bjBean.getBj_id());
            params.put("noteCustom.yh_id", prefs.getString("yh_id", ""));
            params.put("noteCustom.zdybj_nr", bjBean.getZdybj_nr());

            requestClient.saveNote("http://www.exam-notes.example:8080/Exam_medicine/note_addNoteCustom.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();

                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        // JSONObject.getString throws JSONException when the key is absent, which
                        // lands in the catch and leaves the edit label unchanged.
                        String zdybj_id = object.getString("zdybj_id");
                        if (success) {
                            //添加成功
                            notes.get(currentPosition).setZdybj_id(zdybj_id);
                            Toast.makeText(BjTopicDetailActivity.this, "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
                            // The label goes back to "编辑" on success, while failure keeps "保存" so
                            // the next tap resubmits.
                            setEditState(false);
                        } else {
                            //添加失败
                            Toast.makeText(BjTopicDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                            setEditState(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BjTopicDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    dismissLoading();
                    Toast.makeText(BjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(BjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, BjTopicDetailActivity.this, params);
        }

        @Override
        public void onUpdateNote(BjBean bjBean) {
            showLoading("正在更新笔记");
            Map<String, String> params = new HashMap<>();
            // An update is keyed by the zdybj_id an earlier add stored on the note.
            params.put("noteCustom.zdybj_id", bjBean.getZdybj_id());
            params.put("noteCustom.zdybj_nr", bjBean.getZdybj_nr());

            requestClient.saveNote("http://www.exam-notes.example:8080/Exam_medicine/note_updateNoteCustom.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();

                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            //更新成功
                            setEditState(false);
                            Toast.makeText(BjTopicDetailActivity.this, "更新自定义笔记成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //更新失败
                            setEditState(true);
                            Toast.makeText(BjTopicDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BjTopicDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    dismissLoading();
                    Toast.makeText(BjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(BjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, BjTopicDetailActivity.this, params);
        }
    };

    /**
     * The parameter shadows the field: notes is the new batch, this.notes is the accumulated list.
     */
    private void showNotes(ArrayList<BjBean> notes) {
        // 返回的笔记不带总数：满一页说明后面可能还有
        totalCount = this.notes.size() + notes.size() + (notes.size() < pageSize ? 0 : 1);
        this.notes.addAll(notes);
        // The first batch creates the adapter around this.notes, and later batches pass the same
        // list through setNotes.
        if (pagerAdapter == null) {
            pagerAdapter = new TopicNoteAdapter(this, this.notes, viewPager);
            pagerAdapter.setNoteListener(noteListener);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // currentPosition is still 0 on the first load, so the pager opens on the first note.
            viewPager.setCurrentItem(currentPosition);
        } else {
            pagerAdapter.setNotes(this.notes);
        }
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction is only updated while the offset is nonzero: a pixel offset larger than the
        // previous one counts as forward.
        if (positionOffset != 0) {
            if (lastPosition >= positionOffsetPixels) {
                scrollingForward = false;
            } else if (lastPosition < positionOffsetPixels) {
                scrollingForward = true;
            }
        }
        lastPosition = positionOffsetPixels;

        // Resting frames report zero pixels, so only a third consecutive resting callback passes
        // the swipeCount > 2 test below.
        if (positionOffsetPixels == 0) {
            swipeCount++;
        } else {
            swipeCount = 0;
        }
        // A prompt needs no dialog showing, plus either an estimated total of one or a last
        // forward move, plus more than two resting callbacks.
        if (!tipHelper.isShowing() && (totalCount == 1 || scrollingForward) && swipeCount > 2) {
            // Guests get the login prompt; only logged-in users without isAuth get the payment
            // prompt.
            if (!prefs.getBoolean("isLogin", false)) {
                //未登录提示登录
                showLoginPrompt("您还未登录，登录后继续操作");
            } else if (!tipHelper.isShowing() && !prefs.getBoolean("isAuth", false)) {
                //非会员提示充值升级
                showVipPrompt();
            }
        }
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Updated first, because the tab states and the prefetch check below read it.
        currentPosition = position;
        pagerAdapter.setScrollToTop(true);
        // Prefetch example: with endIndex 10, selecting position 8 gives 10-8=2 and requests the
        // next batch. Only users with isAuth page beyond the first batch here.
        if (prefs.getBoolean("isAuth", false) && endIndex - position <= 2) {
            // notes.size() < totalCount holds only while the last batch was full, per showNotes.
            if (viewPager.getChildCount() <= notes.size() && notes.size() < totalCount) {
                loadNextPage();
            }
        }
        // A storNote_id of "-1" means not collected; cancelCollect writes "-1" back after a
        // successful removal.
        if (notes.get(currentPosition).getStorNote_id().equalsIgnoreCase("-1")) {
            setCollectState(false);
        } else {
            setCollectState(true);
        }

        // The note's own edit flag decides whether the tab reads "保存" or "编辑" after the page
        // change.
        if (notes.get(currentPosition).isEdit()) {
            setEditState(true);
        } else {
            setEditState(false);
        }
    }

    /**
     * This method will be invoked when the dragging state has changed. The
     * state will be one of the <code>SCROLL_STATE</code> constants: {@link android.support.v4.view.ViewPager#SCROLL_STATE_IDLE},
     * {@link android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING} or {@link android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING}.
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * After a login broadcast, the next batch loads only if the stored isAuth flag is now true.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAuth = prefs.getBoolean("isAuth", false);
            if (isAuth) {
                loadNextPage();
            }
        }
    };
    /**
     * Same handling as loginReceiver, for the VIP broadcast.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAuth = prefs.getBoolean("isAuth", false);
            if (isAuth) {
                loadNextPage();
            }
        }
    };

    /**
     * 加载下一页笔记
     */
    private void loadNextPage() {
        // Slides the window one page forward before requesting: 0 to 10 becomes 10 to 20.
        startIndex = endIndex;
        endIndex += pageSize;
        loadNotes();
    }

    /**
     * 退出笔记详情页面
     */
    private void exitPage() {
        // History is written before finish so it records the page the user leaves on.
        saveHistory();
        finish();
    }

    /**
     * 显示登录提示框
     */
    private void showLoginPrompt(String message) {
        // Confirm opens LoginActivity; cancel and close only dismiss.
        tipHelper.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                //登录
                startActivity(new Intent(BjTopicDetailActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel(View view) {
                //取消
            }

            @Override
            public void onCloseClick(View view) {
                //关闭
            }
        });
    }

    /**
     * 显示VIP会员提示框
     */
    private void showVipPrompt() {
        // Confirm opens PayActivity; cancel and close only dismiss.
        tipHelper.showNoticeDialog("加入宝典会员，高效复习，无忧通关！", new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                //充值
                startActivity(new Intent(BjTopicDetailActivity.this, PayActivity.class));
            }

            @Override
            public void onCancel(View view) {
                //取消
            }

            @Override
            public void onCloseClick(View view) {
                //关闭
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed so history is saved through exitPage instead of the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Collect and edit both read notes.get(currentPosition), which would throw on an empty
        // list.
        if (notes.isEmpty()) return; // 笔记未加载
        switch (v.getId()) {
            case R.id.tab_collect:
                // The label is the state: "收藏" means not yet collected, any other text means
                // collected.
                if (tabCollect.getText().toString().equals("收藏")) {
                    collectNote();
                } else {
                    cancelCollect();
                }
                break;
            case R.id.tab_edit:
                // "编辑" starts editing; any other label submits the current page through the
                // adapter.
                if (tabEdit.getText().toString().equals("编辑")) {
                    enterEditMode();
                } else {
                    saveEdit();
                }
                break;
        }
    }

    /**
     * 编辑自定义笔记
     */
    private void enterEditMode() {
        // After startEditing the label switches to "保存", so the next tap goes to saveEdit.
        pagerAdapter.startEditing(currentPosition);
        tabEdit.setText("保存");
    }

    /**
     * 保存自定义笔记
     */
    private void saveEdit() {
        pagerAdapter.submitNote(currentPosition);
    }

    /**
     * 设置收藏
     */
    private void setCollectState(boolean isCollect) {
        Drawable drawable;
        if (isCollect) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            tabCollect.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            tabCollect.setText("收藏");
        }
        // setCompoundDrawables draws with the drawable's bounds, so 60x60 pixel bounds must be set
        // first.
        drawable.setBounds(0, 0, 60, 60);
        tabCollect.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置编辑状态
     */
    private void setEditState(boolean isEdit) {
        if (isEdit) {
            tabEdit.setText("保存");
        } else {
            tabEdit.setText("编辑");
        }
    }

    /**
     * 收藏笔记
     */
    private void collectNote() {
        // Captured as final so the callback updates the note that was current at tap time, even if
        // the page changes meanwhile.
        final BjBean bean = notes.get(currentPosition);
        // Guests get a login prompt and no request is sent.
        if(!prefs.getBoolean("isLogin",false)){
            //登录提示
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("storageNote.MENU_ID", bean.getMenu_id());
        params.put("storageNote.NOTE_ID", bean.getBj_id());
        params.put("storageNote.ZY_ID", prefs.getString("zy_id", ""));
        params.put("storageNote.YH_ID", prefs.getString("yh_id", ""));

        showLoading("正在收藏");
        requestClient.addStorage("http://www.exam-notes.example:8080/Exam_medicine/storage_addNote.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    // The returned id is kept on the note because cancelCollect sends it back as
                    // storNote_id.
                    String storNoteId = jsonObject.getString("storageNoteid");
                    // When success is false no toast is shown and the label stays "收藏".
                    if (success) {
                        //收藏成功
                        Toast.makeText(BjTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        setCollectState(true);
                        bean.setStorNote_id(storNoteId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BjTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        final BjBean bean = notes.get(currentPosition);
        if(!prefs.getBoolean("isLogin",false)){
            //登录提示
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Uses the id saved by collectNote or delivered with the loaded note.
        params.put("storNote_id", bean.getStorNote_id());
        params.put("yh_id", prefs.getString("yh_id", ""));

        showLoading("正在取消收藏");
        requestClient.deleteStorage("http://www.exam-notes.example:8080/Exam_medicine/storage_deleteNote.action", new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        //取消收藏成功
                        Toast.makeText(BjTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        setCollectState(false);
                        // Resetting to "-1" makes onPageSelected show this note as not collected
                        // on later visits.
                        bean.setStorNote_id("-1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BjTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(BjTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }
}
