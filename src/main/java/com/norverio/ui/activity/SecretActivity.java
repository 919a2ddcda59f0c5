/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, under a toolbar titled for
 * it, with back navigation through onBackPressed.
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

public class SecretActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("隐私政策");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView)findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript is turned on before loadUrl, so it applies to the page loaded here.
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://www.exam-site.example/Exam_sys/hsall.html");
        // The loading dialog is closed after a fixed 1200 ms through a Handler, whether or not the
        // page has finished loading.
        showLoading("正在加载");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        },1200);
    }
}
