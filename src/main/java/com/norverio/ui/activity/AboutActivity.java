/*
 * Shows the about screen: a toolbar with a text label and a back arrow that behaves like the
 * system back key, a version line built from a saved name plus the app's version name, and two
 * fixed description paragraphs passed through a text formatter.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.utils.AppUtils;
import com.norverio.utils.PrefsHelper;

/**
 *@Desc 关于软件
 */
public class AboutActivity extends BaseActivity {

    //头部
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private TextView versionText;//版本信息
    private TextView descriptionText1;//软件说明
    private TextView descriptionText2;//内容说明
    private PrefsHelper prefs;
    private String introText = "\t\t\t本软件针对护理专业卫生资格及职称考试专门定制开发的软件。";
    private String contentText ="\t\t\t内容版块丰富、详实，包括完整版的复习笔记，历年真题专家评析，章节练习，以及专家考前押题卷等，可以为考生节省寻找复习资料的大量时间。且在任何地方，在任何时间，只要打开手机，就可以随心所欲的看到海量专业的复习资料，以达到事半功倍的效果。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        prefs = new PrefsHelper(this);

        //头部
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared so only the separate title TextView shows the label.
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("关于");
        // setSupportActionBar must run before getSupportActionBar; the null check covers the case
        // where no action bar is returned.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //初始化
        versionText = (TextView) findViewById(R.id.tv_version);
        descriptionText1 = (TextView) findViewById(R.id.about_description1);
        descriptionText2 = (TextView)findViewById(R.id.about_description2);
        StringBuffer sb =new StringBuffer();
        // If no name is stored under the key, the default label is used, and the version name is
        // appended right after it with no separator.
        sb.append(prefs.getString("zy_mc","护师考试")).append(AppUtils.getVersionName(this));
        versionText.setText(sb.toString());
        descriptionText1.setText(AppUtils.formatText(introText));
        descriptionText2.setText(AppUtils.formatText(contentText));
    }
}
