/*
 * Shows one guide entry: the toolbar title is fixed, and the title and HTML body come from the
 * intent extras "title" and "content".
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.utils.AppUtils;

public class KvDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private TextView contentView;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kv_deatail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("攻略");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow behaves like the system back button.
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        // AppUtils.fromHtml turns the content extra into styled text for this view.
        contentView.setText(AppUtils.fromHtml(this, getIntent().getStringExtra("content"), contentView));
        // The title is wrapped in <b> so that it renders bold through the same HTML conversion.
        titleView.setText(AppUtils.fromHtml(this, "<b>" + getIntent().getStringExtra("title") + "</b>", titleView));

    }
}
