/*
 * Fetches grouped menu entries from a server for the stored "zy_id" preference, shows them in an
 * expandable list with every group expanded, and opens LnztTopicDetailActivity when a child row is
 * tapped. onCreate builds the views before starting the load because the request reads preferences
 * created during view setup. The fetched groups are kept in one list that both the adapter and the
 * click handler use.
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

public class LnztActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    private PrefsHelper prefs;
    private ExpandableListView menuList;
    private Toolbar toolbar;
    private TextView titleView;
    private LnztMenuAdapter adapter;

    private ApiService requestApi = new ApiServiceImpl();
    /**
     * Backing list shared with the adapter and indexed by onChildClick, so its order must match
     * what the list shows.
     */
    private ArrayList<LnztMenu> menus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnzt);

        // Must run before loadMenus, which reads prefs; prefs is only assigned in initViews.
        initViews();
        loadMenus();
    }

    private void initViews() {
        prefs = new PrefsHelper(this);

        menuList = (ExpandableListView) findViewById(R.id.listview);
        menuList.setOnChildClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Empties the toolbar's own title so only the text in titleView is shown.
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("历年真题");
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

    }

    private void loadMenus() {
        // Each of the three callbacks dismisses this indicator, so success, an error or no network
        // all end the loading state.
        showLoading("正在加载");
        String ROOT_URL = "http://www.exam-server.example:8080/Exam_medicine/overyears_getAllOveryearsByZyid.action";
        // The request sends the stored zy_id, or "8" when none is saved.
        requestApi.getLnztMenus(ROOT_URL, new ResultCallback<ArrayList<LnztMenu>>() {
            @Override
            public void onSuccess(ArrayList<LnztMenu> result) {
                dismissLoading();
                showMenus(result);
            }

            @Override
            public void onError(String errCode, String msg) {
                dismissLoading();
                Toast.makeText(LnztActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(LnztActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, this, prefs.getString("zy_id", "8"));

    }

    private void showMenus(ArrayList<LnztMenu> result) {
        // Clearing first makes a new result replace the old groups instead of adding to them.
        menus.clear();
        // With an empty result no adapter is set and nothing is expanded.
        if (result.size() > 0) {
            menus.addAll(result);
            adapter = new LnztMenuAdapter(menus, this);
            this.menuList.setAdapter(adapter);
            // Opens each group, for example three groups give expandGroup(0), (1) and (2).
            for (int i = 0; i < result.size(); i++) {
                this.menuList.expandGroup(i);
            }
        }


    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Takes the tapped child by its group and child positions in menus and passes its name,
        // its id and the group title as extras.
        Intent intent = new Intent();
        intent.putExtra("ztdy_mc", menus.get(groupPosition).getUnits().get(childPosition).getZTDY_MC());
        intent.putExtra("ztdy_id", menus.get(groupPosition).getUnits().get(childPosition).getZTDY_ID());
        intent.putExtra("title", menus.get(groupPosition).getLNZT_BT());
        intent.setClass(this,LnztTopicDetailActivity.class);
        startActivity(intent);
        // Returning false reports the click as not consumed.
        return false;
    }
}
