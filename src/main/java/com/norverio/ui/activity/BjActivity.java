/*
 * Shows the notes chapter tree. On create it sets up the toolbar and list, then fetches the menu
 * tree for a stored id, showing a loading dialog until the request succeeds, fails or finds no
 * network. On success, the returned top-level menus fill an expandable adapter whose first node is
 * opened, and a map from each parent and child menu id to its name is built. Tapping a row toggles
 * it through the adapter. When the adapter returns a node, the detail screen opens with that
 * node's id and name and a title looked up in the map.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

/**
 *@Desc 笔记列表
 */
public class BjActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ApiService repository = new ApiServiceImpl();
    private ListView listView;
    private Toolbar toolbar;
    private TextView titleText;
    private PrefsHelper prefs;
    private MenuTreeAdapter adapter;
    private ArrayList<TopicMenu> menus = new ArrayList<>();
    /**
     * Maps menu id to name across both tree levels. It is filled in showMenus and read in
     * onItemClick to find a title.
     */
    Map<String,String> menuTitles = new HashMap<String,String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjli);
        initViews();
        loadMenus();
    }

    private void initViews() {
        prefs = new PrefsHelper(this);
        listView = (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        //头部
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("笔记");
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
    }

    private void loadMenus()  {
        // Each of the three callback paths dismisses the loading dialog before doing anything
        // else, so it does not stay up after the request ends.
        showLoading("正在加载");
        final String requestUrl = "http://www.server.example:8080/Exam_medicine/note_getNoteChapterMinutiaInfoByZyid.action";
        // The id sent with the request is read from preferences under key zy_id, defaulting to 8
        // when absent.
        repository.getTopicMenus(requestUrl, new ResultCallback<ArrayList<TopicMenu>>() {

            @Override
            public void onSuccess(ArrayList<TopicMenu> topicMenus) {
                dismissLoading();
                showMenus(topicMenus);
            }

            @Override
            public void onError(String errorcode, String msg) {
                dismissLoading();
                Toast.makeText(BjActivity.this,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(BjActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        },this, prefs.getString("zy_id","8"));
    }

    private void showMenus(ArrayList<TopicMenu> topicMenus) {
        // Clearing first means a reload replaces the old entries instead of appending to them. An
        // empty result creates no adapter and adds no titles.
        menus.clear();
        if(topicMenus.size() > 0){
            menus.addAll(topicMenus);
            adapter = new MenuTreeAdapter(menus, this);
            listView.setAdapter(adapter);
            // Opens the first top-level menu as soon as the list is shown.
            adapter.toggleExpand(0);
            for (int i = 0 ; i < menus.size(); i ++){

                // Two levels are indexed: each top-level menu and its direct children. For
                // example, one chapter with three sections adds four entries. A repeated id keeps
                // the last name written.
                menuTitles.put(menus.get(i).getMenu_Id(),menus.get(i).getMenu_mc());
                for (int j = 0; j < menus.get(i).getChildList().size(); j++) {
                    menuTitles.put(menus.get(i).getChildList().get(j).getMenu_Id(),menus.get(i).getChildList().get(j).getMenu_mc());
                }
            }
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // A null result means no detail screen opens. A non-null node supplies the id and name
        // passed on.
        TopicMenu node = adapter.toggleExpand(position);
        if(node!=null){
            Intent intent = new Intent();
            // The title is looked up by the parent id of the entry at this position in menus. An
            // id missing from the map gives a null extra.
            intent.putExtra("title", menuTitles.get(menus.get(position).getParent_Id()));
            intent.putExtra("menu_id",node.getMenu_Id());
            intent.putExtra("menu_mc",node.getMenu_mc());
            intent.setClass(this,BjTopicDetailActivity.class);
            startActivity(intent);

        }

    }
}
