/*
 * Pages through the notes of one collected topic in a ViewPager, letting the user collect or
 * uncollect the current note and edit its custom text. initViews reads a CollectBjBean under the
 * "topic" extra and hands its note list to showNotes, which builds a TopicNoteAdapter over the
 * notes list. onPageSelected keeps currentPosition and syncs both bottom buttons from the note's
 * storNote_id and isEdit flag, where "-1" means not collected. onClick then acts on
 * notes.get(currentPosition). Edit saves come back from the adapter through noteListener, which
 * posts to the server and resets the edit button. onPageScrolled shows a pay dialog from index 10
 * on for users without "isAuth".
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
import com.norverio.bean.BjBean;
import com.norverio.bean.CollectBjBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.listener.BjItemListener;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.TopicNoteAdapter;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectNoteDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    //编辑按钮
    private TextView tabEdit;
    private DialogHelper dialog;
    private PrefsHelper prefs;
    private TextView tabCollect;
    private ViewPager viewPager;
    private TopicNoteAdapter adapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private int currentPage = 0;
    private int pageSize = 10;
    private int offset = 0;
    private int limit = pageSize;
    /**
     * List shared with the adapter; showNotes appends to it and every handler indexes it by
     * currentPosition.
     */
    private ArrayList<BjBean> notes = new ArrayList<>();
    /**
     * Pixel offset from the previous onPageScrolled call, compared with the new one to tell the
     * scroll direction. It starts at -1, so a first non-zero offset counts as forward.
     */
    private int lastPosition = -1;
    private boolean scrollingForward = false;
    private int edgeCount = 0;
    /**
     * Index of the page last reported by onPageSelected; it starts at 0, matching the page
     * showNotes selects first.
     */
    private int currentPosition = 0;
    private ApiService httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_topic);
        initViews();
    }

    /**
     * tabCollect and tabEdit must be found before the two update calls. The extras must carry a
     * CollectBjBean under "topic". The screen starts as collected and not editing.
     */
    private void initViews() {
        prefs = new PrefsHelper(this);
        httpClient = new ApiServiceImpl();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        dialog = new DialogHelper(this);
        tabCollect = (TextView) findViewById(R.id.tab_collect);
        //增加编辑界面按钮
        tabEdit = (TextView) findViewById(R.id.tab_edit);
        //绑定事件
        tabEdit.setOnClickListener(this);
        tabCollect.setOnClickListener(this);
        updateCollectButton(true);
        updateEditButton(false);
        CollectBjBean topic = (CollectBjBean) getIntent().getExtras().getSerializable("topic");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(topic.getName());
        showNotes(topic.getNotelist());
    }

    /**
     * Items are appended, not replaced. The first call creates the adapter, attaches noteListener
     * and selects currentPosition; later calls pass the grown list to setNotes.
     */
    private void showNotes(ArrayList<BjBean> items) {
        // add items
        notes.addAll(items);
        if (adapter == null) {
            adapter = new TopicNoteAdapter(this, notes, viewPager);
            adapter.setNoteListener(noteListener);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition);
        } else {
            adapter.setNotes(notes);
        }
    }

    /**
     * Direction changes only while positionOffset is non-zero: a growing pixel offset counts as
     * forward. For example, 120 then 200 gives true, and 200 then 120 gives false. lastPosition is
     * stored on every call, including the zero offset at rest.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset != 0) {
            // viewPager 滑动时回调
            if (lastPosition >= positionOffsetPixels) {
                scrollingForward = false;
            } else if (lastPosition < positionOffsetPixels) {
                scrollingForward = true;
            }
        }
        lastPosition = positionOffsetPixels;
        if (positionOffsetPixels == 0) {
            edgeCount++;
        } else {
            edgeCount = 0;
        }
        // 当浏览到第10题之后，显示购买对话框
        if (currentPosition >= 10) {
            if (!dialog.isShowing()) {
                if (scrollingForward && !prefs.getBoolean("isAuth", false)) {
                    showPayPrompt();
                }
            }
        }
    }

    /**
     * Buttons follow the selected note, not the previous page's state. A storNote_id of "-1" in
     * any case shows "收藏" and any other id shows "取消收藏"; isEdit chooses "保存" over "编辑".
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        adapter.setScrollToTop(true);
        if (notes.get(currentPosition).getStorNote_id().equalsIgnoreCase("-1")) {
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
        if (notes.get(currentPosition).isEdit()) {
            updateEditButton(true);
        } else {
            updateEditButton(false);
        }
    }

    private void exit() {
        this.finish();
    }

    /**
     * onAddNote adds a custom note keyed by bj_id. onUpdateNote updates an existing one keyed by
     * zdybj_id.
     */
    private BjItemListener noteListener = new BjItemListener() {
        // Sends bj_id, the yh_id preference and the note text. The zdybj_id the server returns is
        // stored on the same BjBean, so a later onUpdateNote for that note has the id it sends.
        @Override
        public void onAddNote(BjBean note) {
            showLoading("正在添加笔记");
            Map<String, String> params = new HashMap<>();
            params.put("noteCustom.bj_id", note.getBj_id());
            params.put("noteCustom.yh_id", prefs.getString("yh_id", ""));
            params.put("noteCustom.zdybj_nr", note.getZdybj_nr());
            httpClient.saveNote("http://www.exam-server.example:8080/Exam_medicine/note_addNoteCustom.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        // zdybj_id is read before success is checked, so a reply missing it goes
                        // to the catch branch, which leaves the edit button's label as it was.
                        String zdybj_id = jsonObject.getString("zdybj_id");
                        if (success) {
                            // 更改提交的笔记的id
                            note.setZdybj_id(zdybj_id);
                            Toast.makeText(CollectNoteDetailActivity.this, "新增自定义笔记成功", Toast.LENGTH_SHORT).show();
                            // Success returns the button to "编辑"; a false reply keeps "保存", so the
                            // next tap calls saveEdit again.
                            updateEditButton(false);
                        } else {
                            Toast.makeText(CollectNoteDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                            updateEditButton(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectNoteDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, CollectNoteDetailActivity.this, params);
        }

        @Override
        public void onUpdateNote(BjBean note) {
            showLoading("正在更新笔记");
            Map<String, String> params = new HashMap<>();
            params.put("noteCustom.zdybj_id", note.getZdybj_id());
            params.put("noteCustom.zdybj_nr", note.getZdybj_nr());
            httpClient.saveNote("http://www.exam-server.example:8080/Exam_medicine/note_updateNoteCustom.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            updateEditButton(false);
                            Toast.makeText(CollectNoteDetailActivity.this, "更新自定义笔记成功", Toast.LENGTH_SHORT).show();
                        } else {
                            updateEditButton(true);
                            Toast.makeText(CollectNoteDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectNoteDetailActivity.this, "自定义笔记失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, CollectNoteDetailActivity.this, params);
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Confirm starts LoginActivity; cancel and close do nothing here.
     */
    private void showLoginPrompt(String msg) {
        dialog.showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(CollectNoteDetailActivity.this, LoginActivity.class));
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
     * Uses the modal variant of the notice dialog. Confirm opens PayActivity, and the other two
     * callbacks do nothing here.
     */
    private void showPayPrompt() {
        String msg = "加入宝典会员，高效复习，无忧通关！";
        dialog.showModalNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(CollectNoteDetailActivity.this, PayActivity.class));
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
     * Back finishes the screen. Every other key goes on to the system, so volume keys still work.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the same labels the click handler checks. The 60×60 bounds are required because
     * setCompoundDrawables draws at the drawable's bounds.
     */
    private void updateCollectButton(boolean isCollected) {
        // 经过判断, 然后初始化数据
        Drawable drawable;
        if (isCollected) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            tabCollect.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            tabCollect.setText("收藏");
        }
        drawable.setBounds(0, 0, 60, 60);
        tabCollect.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Each button reads its own label to pick an action, so the strings set in
     * updateCollectButton, updateEditButton and startEdit hold the state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_collect:
                if (tabCollect.getText().toString().equals("收藏")) {
                    collectNote();
                } else {
                    uncollectNote();
                }
                break;
            case R.id.tab_edit:
                if (tabEdit.getText().toString().equals("编辑")) {
                    startEdit();
                } else {
                    saveEdit();
                }
                break;
        }
    }

    //开始编辑
    private void startEdit() {
        // The adapter is told which page to edit, then the label switches so the next tap calls
        // saveEdit.
        adapter.startEditing(currentPosition);
        tabEdit.setText("保存");
    }

    //保存编辑
    private void saveEdit() {
        // Only asks the adapter to submit; the label returns to "编辑" when a noteListener callback
        // reports success.
        adapter.submitNote(currentPosition);
    }

    //修改编辑按钮文字
    private void updateEditButton(boolean isEditing) {
        //经过判断然后初始化数据
        if (isEditing) {
            tabEdit.setText("保存");
        } else {
            tabEdit.setText("编辑");
        }
    }

    private void collectNote() {
        // The note is taken at tap time and held as final, so the reply updates that BjBean even
        // if the user pages away before it arrives.
        final BjBean note = notes.get(currentPosition);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            // Sends the note's menu and bj ids with the zy_id and yh_id preferences, each
            // defaulting to an empty string.
            Map<String, String> params = new HashMap<>();
            params.put("storageNote.MENU_ID", note.getMenu_id());
            params.put("storageNote.NOTE_ID", note.getBj_id());
            params.put("storageNote.ZY_ID", prefs.getString("zy_id", ""));
            params.put("storageNote.YH_ID", prefs.getString("yh_id", ""));
            showLoading("正在收藏");
            httpClient.addStorage("http://www.exam-server.example:8080/Exam_medicine/storage_addNote.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        // storageNoteid is read before success is checked, so a reply without it
                        // shows the failure toast even when success is true.
                        String collectId = jsonObject.getString("storageNoteid");
                        if (success) {
                            Toast.makeText(CollectNoteDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                            // The returned id is needed later by uncollectNote, and onPageSelected
                            // checks it against "-1".
                            note.setStorNote_id(collectId);
                            Intent intent = new Intent();
                            intent.setAction("collect_uncollect.note.broadcast.action");
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(CollectNoteDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectNoteDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }

    private void uncollectNote() {
        // Captures the note at tap time as collectNote does. It needs the storNote_id set by
        // collectNote or carried in the topic's note list.
        final BjBean note = notes.get(currentPosition);
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storNote_id", note.getStorNote_id());
            params.put("yh_id", prefs.getString("yh_id", ""));
            showLoading("正在取消收藏");
            httpClient.deleteStorage("http://www.exam-server.example:8080/Exam_medicine/storage_deleteNote.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            Toast.makeText(CollectNoteDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(false);
                            // Resets the marker so onPageSelected shows "收藏" when this page is
                            // revisited.
                            note.setStorNote_id("-1");
                            Intent intent = new Intent();
                            intent.setAction("collect_uncollect.note.broadcast.action");
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(CollectNoteDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectNoteDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // Request-layer errors show the message passed in and change neither the button
                // nor the note.
                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectNoteDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }
}
