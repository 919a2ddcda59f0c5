/*
 * Lists the chapter menu tree for the stored zy_id and opens a question screen for a chosen leaf.
 * onCreate sets up the toolbar and list, then loadChapters fetches TopicMenu items asynchronously.
 * On success, showMenus copies the items into menus, builds a MenuTreeAdapter over them, expands
 * the first row, and records each item's id and name in parentTitles. A click asks the adapter to
 * toggle the row, and the activity launches ZjlxTopicDetailActivity only when a leaf comes back.
 * The parent title, leaf id and leaf name are passed as extras.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.TopicMenu;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.MenuTreeAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZjlxActivity extends  BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private MenuTreeAdapter adapter;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Created at field initialisation, so it already exists when onCreate calls loadChapters.
     */
    private ApiService topicApi=new ApiServiceImpl();

    private ArrayList<TopicMenu> menus = new ArrayList<TopicMenu>();

    private PrefsHelper preferences;

    /**
     * Maps menu id to menu name for the rows returned by the server. onItemClick uses it to look
     * up a leaf's parent title.
     */
    Map<String,String> parentTitles=new HashMap<String,String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli);
        initViews();
        loadChapters();
    }

    private void initViews() {
        // Must be created here, because loadChapters runs right after initViews and reads zy_id
        // from it.
        preferences= new PrefsHelper(this);
        listView= (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        titleView=(TextView)findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("章节练习");
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so it acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadChapters() {
        // Each of the three callbacks dismisses this indicator, whether the request succeeds,
        // fails or has no network.
        showLoading("正在加载");
        // The last argument is the stored zy_id, with a fixed fallback used when none was ever
        // saved.
        topicApi.getTopicMenus("http://www.quizserver.example:8080/Exam_medicine/topic_getTopicChapterMinutiaInfoByZyid.action", new ResultCallback<ArrayList<TopicMenu>>() {
                    @Override
                    public void onSuccess(ArrayList<TopicMenu> menus) {
                        dismissLoading();
                        showMenus(menus);
                    }

                    @Override
                    public void onError(String code, String error) {
                        dismissLoading();
                        Toast.makeText(ZjlxActivity.this,error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(ZjlxActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                },ZjlxActivity.this,
                preferences.get("zy_id","8"));
    }

    private void showMenus(ArrayList<TopicMenu> result) {
        // The list is cleared even when the result is empty. An empty response then creates no
        // adapter and expands nothing.
        menus.clear();
        if (result.size()>0) {
            menus.addAll(result);
            adapter = new MenuTreeAdapter(menus, ZjlxActivity.this);
            listView.setAdapter(adapter);
            // Expands the first chapter right away so the user sees its children on arrival.
            adapter.toggleExpand(0);

            // Only the rows present in menus at this point are recorded, which are the ones the
            // server returned.
            for(int i=0;i<menus.size();i++){
                parentTitles.put(menus.get(i).getMenu_Id(), menus.get(i).getMenu_mc());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null result is treated as a leaf to open. A null result means the row was only
        // expanded or collapsed.
        TopicMenu leaf = adapter.toggleExpand(position);
        if (leaf != null) {
            Intent intent = new Intent();
            // The title is found by looking up the parent id of the row at this position in
            // parentTitles. An unknown parent id puts a null extra.
            intent.putExtra("title",parentTitles.get(menus.get(position).getParent_Id()));
            intent.putExtra("menu_id",leaf.getMenu_Id());
            intent.putExtra("menu_mc",leaf.getMenu_mc());
            intent.setClass(this,ZjlxTopicDetailActivity.class);
            startActivity(intent);
        }
    }
}
