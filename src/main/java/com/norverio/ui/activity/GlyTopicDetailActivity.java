/*
 * Shows one strategy's full text and lets a logged-in user save it or remove it from their saved
 * items. The launching Intent supplies gl_id (the strategy to fetch), title (shown in bold) and
 * storStrategyId, where "-1" means not yet saved. onCreate runs initViews, which reads those
 * extras and sets up the save button, then loadContent, which creates the API and dialog helpers
 * and fetches the body as HTML. The save button's label holds the saved state: a tap calls collect
 * or cancelCollect depending on the label, and each success flips the label through
 * updateCollectButton. collect stores the saved-entry id returned by the server in storageId, and
 * cancelCollect later sends that id back.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略园（详细攻略内容）
 */
public class GlyTopicDetailActivity extends BaseActivity {

    /**
     * collectTab is the save toggle, and its text is the only record of whether the strategy is
     * currently saved.
     */
    private TextView titleView, contentView, collectTab;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private PrefsHelper prefs;
    private ApiService requestHelper;

    private DialogHelper dialog;

    private String strategyId;//攻略编号（根据编号查询攻略内容）
    /**
     * Starts with the value from the Intent and is replaced by the id returned from a save
     * request, so a later cancel in the same session targets the new entry.
     */
    private String storageId;//攻略收藏编号（取消收藏时使用）

    //攻略内容详细展示界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gly_detail);

        // initViews must run first because it reads strategyId from the Intent, and loadContent
        // then sends it as gl_id.
        initViews();
        loadContent();
    }

    private void loadContent() {
        // requestHelper and dialog are created here rather than in initViews. The save toggle and
        // the login prompt use them, which works because onCreate calls this method right after
        // initViews.
        requestHelper = new ApiServiceImpl();
        dialog = new DialogHelper(this);

        showLoading("正在加载");
        Map<String, String> params = new HashMap<String, String>();
        params.put("gl_id", strategyId);//攻略编号，用于查询对应的攻略内容
        requestHelper.getStrategyText("http://exam-server.example:8080/Exam_medicine/strategy_getStrategyZwByStrategyId.action", new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The body comes from the "ps_zw" field. If the JSON is malformed or the field
                    // is missing, the content stays empty and a failure toast shows.
                    String PS_ZW=jsonObject.getString("ps_zw");

                    // The field is treated as HTML markup and rendered through AppUtils.fromHtml,
                    // which also receives the target view.
                    contentView.setText(AppUtils.fromHtml(GlyTopicDetailActivity.this, PS_ZW, contentView));

                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GlyTopicDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error, String message) {
                dismissLoading();
                Toast.makeText(GlyTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(GlyTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }
    
    
    
    
    private void initViews() {
        strategyId = getIntent().getStringExtra("gl_id");//攻略编号

        prefs = new PrefsHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("攻略");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);

        // The title extra is wrapped in <b> tags so it renders bold through the same HTML helper
        // used for the body.
        titleView.setText(AppUtils.fromHtml(this, "<b>" + getIntent().getStringExtra("title") + "</b>", titleView));

        collectTab = (TextView) findViewById(R.id.tab_collect);
        collectTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the action from the label set by updateCollectButton: "收藏" means not
                // saved, so a tap saves; any other label cancels.
                if(collectTab.getText().toString().equals("收藏")) {
                    collect();
                } else {
                    cancelCollect();
                }
            }
        });
        storageId=getIntent().getStringExtra("storStrategyId");//攻略收藏编号
        // The Intent is expected to carry storStrategyId. The comparison ignores case, and any
        // value other than "-1" counts as saved.
        if(storageId.equalsIgnoreCase("-1")){// -1 表示未收藏
            updateCollectButton(false);
        } else {
            updateCollectButton(true);
        }
    }

    /**
     * 更新收藏/取消收藏按钮
     */
    private void updateCollectButton(boolean collected) { //true 攻略已被收藏；false 攻略未被收藏
        Drawable icon;
        if(collected) {
            icon = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            collectTab.setText("取消收藏");
        } else {
            icon = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            collectTab.setText("收藏");
        }

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are fixed at 60
        // by 60 pixels before the icon is placed above the label.
        icon.setBounds(0, 0, 60, 60);
        collectTab.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * 收藏攻略，以攻略编号作为唯一标准
     */
    private void collect() {
        // Login state comes from the isLogin preference, read as false when absent. Without a
        // login only the prompt appears and nothing is sent.
        if(!prefs.get("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else {
            // The saved entry is keyed by the strategy id plus the zy_id and yh_id from
            // preferences, which are empty strings when missing.
            Map<String, String> params = new HashMap<String, String>();
            params.put("storageStrategy.STRATEGY_ID", strategyId);//通过攻略编号来收藏指定攻略
            params.put("storageStrategy.ZY_ID", prefs.get("zy_id", ""));
            params.put("storageStrategy.YH_ID", prefs.get("yh_id", ""));

            showLoading("正在收藏");
            requestHelper.addStorage("http://exam-server.example:8080/Exam_medicine/storage_addStrategy.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        // storageStrategyid is read before success is checked. As a result
                        // storageId changes even when the server reports failure, and a response
                        // without that field lands in the catch and shows the failure toast.
                        storageId = jsonObject.getString("storageStrategyid");
                        // When success is false, the failure toast shows and the button keeps its
                        // label.
                        if(success) {
                            Toast.makeText(GlyTopicDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                        } else {
                            Toast.makeText(GlyTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GlyTopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error, String message) {
                    dismissLoading();
                    Toast.makeText(GlyTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(GlyTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }

    /**
     * 取消收藏攻略，以收藏编号为准
     */
    private void cancelCollect() {
        // Uses the same login check as collect, with the same prompt text.
        if(!prefs.get("isLogin", false)) {
            showLoginDialog("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Only the saved-entry id is sent; no strategy or user ids go with it.
            params.put("storageStrategy.ID", storageId);//收藏时返回的收藏编号

            showLoading("正在取消收藏");
            requestHelper.deleteStorage("http://exam-server.example:8080/Exam_medicine/storage_deleteStrategy.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if(success) {
                            Toast.makeText(GlyTopicDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            // storageId keeps its last value after a successful cancel; a later
                            // save replaces it with the new id from the server.
                            updateCollectButton(false);
                        } else {
                            Toast.makeText(GlyTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GlyTopicDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error, String message) {
                    dismissLoading();
                    Toast.makeText(GlyTopicDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(GlyTopicDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }

    private void showLoginDialog(String message) {
        // Confirm opens LoginActivity without waiting for a result, so the label and saved state
        // here do not change after login. The cancel and close handlers are empty.
        dialog.showNoticeDialog(message, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View view) {
                startActivity(new Intent(GlyTopicDetailActivity.this, LoginActivity.class));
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
