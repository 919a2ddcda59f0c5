/*
 * Shows the help center page. It sets up the toolbar with a back arrow that calls onBackPressed,
 * loads a fixed server page into a WebView with JavaScript enabled, and shows a loading indicator
 * that a Handler hides after 1200 ms.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norverio.R;

public class HelpCenterActivity extends BaseActivity {

    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("帮助中心");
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

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The overlay style draws the scroll bars inside the content area without reserving
        // padding for them.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://exam-server.example:8080/Exam_medicine/phoneAbout_hsall.jsp");

        showLoading("正在加载");
        // 延时关闭加载提示
        Handler handler = new Handler();
        // The delay is fixed and does not follow page loading, so the indicator disappears after
        // 1.2 seconds whether the page has loaded, is still loading or has failed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 1200L);
    }

}
