/*
 * Lists sprint exam papers as an expandable menu. onCreate sets up the list and toolbar, then
 * requests the menus for the zy_id stored in preferences. Each group is a menu with its units as
 * children, and every group is expanded once loaded. Tapping a unit opens KqccTopicDetailActivity
 * with the unit's name and id and the group's title.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.LnztMenu;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.LnztMenuAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;

public class KqccActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    private ExpandableListView listView;
    /**
     * Created with the field rather than in initViews, so it already exists when loadMenus runs.
     */
    private ApiService requestHelper = new ApiServiceImpl();

    private ArrayList<LnztMenu> menus = new ArrayList<LnztMenu>();
    private LnztMenuAdapter adapter;
    private Toolbar toolbar;
    private TextView titleView;
    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnzt);

        initViews();
        loadMenus();
    }

    private void initViews() {
        prefs = new PrefsHelper(this);

        listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setOnChildClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("冲刺卷");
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
    }

    /**
     * 根据考试专业ID加载对应的冲刺卷试题种类
     */
    private void loadMenus() {
        showLoading("正在加载");
        // The zy_id preference defaults to "8" when unset, while GlyActivity falls back to an
        // empty string.
        requestHelper.getLnztMenus("http://exam-server.example:8080/Exam_medicine/examsprint_getAllExamSprintByZyid.action", new ResultCallback<ArrayList<LnztMenu>>() {
            @Override
            public void onSuccess(ArrayList<LnztMenu> response) {
                dismissLoading();
                showMenus(response);
            }

            @Override
            public void onError(String error, String message) {
                dismissLoading();
                Toast.makeText(KqccActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(KqccActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, prefs.get("zy_id", "8"));
    }

    private void showMenus(ArrayList<LnztMenu> datas) {
        menus.clear();
        // An empty response clears menus but sets no new adapter, so the list keeps whatever
        // adapter it had. With data, a new adapter is built over menus each time.
        if(datas.size() > 0) {
            menus.addAll(datas);
            adapter = new LnztMenuAdapter(menus, this);
            listView.setAdapter(adapter);
            // Runs after setAdapter so that the indexes 0 to size-1 refer to the groups just
            // added.
            for(int i = 0; i < datas.size(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // groupPosition and childPosition index into menus and into each group's units. The chosen
        // unit's ztdy_mc and ztdy_id and its group's LNZT_BT title are passed on to the next
        // screen.
        intent.putExtra("ztdy_mc", menus.get(groupPosition).getUnits().get(childPosition).getZTDY_MC());
        intent.putExtra("ztdy_id", menus.get(groupPosition).getUnits().get(childPosition).getZTDY_ID());
        intent.putExtra("title", menus.get(groupPosition).getLNZT_BT());
        intent.setClass(this, KqccTopicDetailActivity.class);
        startActivity(intent);

        // Returning false reports the click as not consumed.
        return false;
    }

}
