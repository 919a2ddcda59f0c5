/*
 * Shows one strategy item passed in the launching Intent and lets the user toggle whether it is
 * stored as collected. initViews reads the GlyBean under the "topic" extra, fills the toolbar
 * title, heading and HTML body, and keeps the item's two ids in fields. The collect button's label
 * is its state: a tap on "收藏" runs collect, any other label runs uncollect. Each successful server
 * reply flips the label through updateCollectButton and sends the
 * "collect_uncollect.gly.broadcast.action" broadcast. Both actions first check the "isLogin"
 * preference and show a login dialog instead when it is false.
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
import com.norverio.bean.GlyBean;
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

public class CollectGlyDetailActivity extends BaseActivity {
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView contentView;
    private PrefsHelper prefs;
    private DialogHelper dialog;
    private TextView collectButton;
    /**
     * Id of the stored record that uncollect sends; it starts from the bean's getStorStrategyId
     * and is replaced by the id in each collect response.
     */
    private String storageStrategyId;
    /**
     * The strategy's own id, taken from PS_ID and sent by collect as storageStrategy.STRATEGY_ID.
     */
    private String strategyId;
    private ApiService httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gly_detail);
        initViews();
    }

    /**
     * Order matters: collectButton must be looked up before updateCollectButton(true) touches it.
     * The extras must hold a GlyBean under "topic", since a missing bundle or bean ends in a
     * NullPointerException here.
     */
    private void initViews() {
        httpClient = new ApiServiceImpl();
        prefs = new PrefsHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        dialog = new DialogHelper(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists; the navigation click is wired separately and calls onBackPressed.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        collectButton = (TextView) findViewById(R.id.tab_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as the toggle state, so this comparison must match the exact
                // text that updateCollectButton writes.
                if (collectButton.getText().toString().equals("收藏")) {
                    collect();
                } else {
                    uncollect();
                }
            }
        });
        // The screen opens in the collected state, so the first tap calls uncollect.
        updateCollectButton(true);
        GlyBean glyBean = (GlyBean) getIntent().getExtras().getSerializable("topic");
        toolbarTitle.setText(glyBean.getPS_BT());
        // The title is wrapped in <b> before HTML parsing so the heading renders bold, while the
        // toolbar gets the raw text.
        titleView.setText(AppUtils.fromHtml(this, "<b>" + glyBean.getPS_BT() + "</b>", titleView));
        contentView.setText(AppUtils.fromHtml(this, glyBean.getPS_ZW(), contentView));
        storageStrategyId = glyBean.getStorStrategyId();
        strategyId = glyBean.getPS_ID();
    }

    /**
     * true shows the un-collect icon with "取消收藏" and false shows the collect icon with "收藏"; these
     * two strings are what the click handler tells apart.
     */
    private void updateCollectButton(boolean collected) {
        // 经过判断, 然后初始化数据
        Drawable drawable;
        if (collected) {
            drawable = getResources().getDrawable(R.drawable.icon_menu_uncollect_bg);
            collectButton.setText("取消收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_menu_collect_bg);
            collectButton.setText("收藏");
        }
        // setCompoundDrawables draws a drawable at its bounds, so without this 60×60 box the icon
        // would have zero size.
        drawable.setBounds(0, 0, 60, 60);
        collectButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Sends the strategy id plus the zy_id and yh_id preferences, which are empty strings when
     * absent. The loading dialog shown here is dismissed on every callback path.
     */
    private void collect() {
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storageStrategy.STRATEGY_ID", strategyId);
            params.put("storageStrategy.ZY_ID", prefs.getString("zy_id", ""));
            params.put("storageStrategy.YH_ID", prefs.getString("yh_id", ""));
            showLoading("正在收藏");
            httpClient.addStorage("http://www.exam-server.example:8080/Exam_medicine/storage_addStrategy.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        // getString runs before success is checked, so a reply without
                        // storageStrategyid throws JSONException and ends in the catch branch's
                        // failure toast even when success is true.
                        storageStrategyId = jsonObject.getString("storageStrategyid");
                        // When success is false, the failure toast shows and the button keeps its
                        // label.
                        if (success) {
                            Toast.makeText(CollectGlyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(true);
                            Intent intent = new Intent();
                            intent.setAction("collect_uncollect.gly.broadcast.action");
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(CollectGlyDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectGlyDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectGlyDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectGlyDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }

    /**
     * Sends only storageStrategyId, so it relies on that field holding the record id from the bean
     * or from the latest collect reply; the same login check and prompt text as collect apply.
     */
    private void uncollect() {
        if (!prefs.getBoolean("isLogin", false)) {
            showLoginPrompt("登录后才可以收藏，是否现在登录？");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storageStrategy.ID", storageStrategyId);
            showLoading("正在取消收藏");
            httpClient.deleteStorage("http://www.exam-server.example:8080/Exam_medicine/storage_deleteStrategy.action", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        // Only success true flips the button to "收藏"; a false or unparsable reply
                        // leaves "取消收藏" with a failure toast.
                        if (success) {
                            Toast.makeText(CollectGlyDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectButton(false);
                            // As after collect, the lists of collected strategies are told to reload.
                            sendBroadcast(new Intent("collect_uncollect.gly.broadcast.action"));
                        } else {
                            Toast.makeText(CollectGlyDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CollectGlyDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    Toast.makeText(CollectGlyDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNoNetwork() {
                    dismissLoading();
                    Toast.makeText(CollectGlyDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, this, params);
        }
    }

    /**
     * Confirm starts LoginActivity; cancel and close do nothing here.
     */
    private void showLoginPrompt(String msg) {
        dialog.showNoticeDialog(msg, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(View v) {
                startActivity(new Intent(CollectGlyDetailActivity.this, LoginActivity.class));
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
