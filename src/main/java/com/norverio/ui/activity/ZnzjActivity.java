/*
 * Shows a list of top-level menus fetched from the exam server, and opens ZnzjDecActivity for the
 * menu the user taps. onCreate builds the views and then calls loadMenus to post the request. Its
 * success callback hands the list to showMenus, which fills the menus field and binds a
 * MenuAdapter to it. onItemClick later reads the same menus field by row position and passes that
 * menu's id as the "menu_id" extra.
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
import com.norverio.bean.ZnzjOneMenu;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.MenuAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZnzjActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView menuList;
    private PrefsHelper spUtils;
    private MenuAdapter menuAdapter;
    private ApiService networkApi = new ApiServiceImpl();
    private ArrayList<ZnzjOneMenu> menus = new ArrayList<>();

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znzj);
        initViews();
        loadMenus();
    }

    private void initViews() {
        spUtils = new PrefsHelper(this);
        // The activity itself is the click listener, so taps on this list reach onItemClick below.
        menuList = (ListView) findViewById(R.id.listview);
        menuList.setOnItemClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("智能组卷");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's navigation icon acts like the back key and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadMenus() {
        showLoading("正在加载");
        Map<String, String> params = new HashMap<>();
        // The stored zy_id and a fixed type of "0" are sent as form fields with the request.
        params.put("zy_id", spUtils.getString("zy_id", "8"));
        params.put("type", "0");
        // Each of the three callbacks dismisses the loading indicator shown above. On a failure it
        // only shows a toast, so the list keeps whatever it showed before.
        networkApi.getOneMenus(
                "http://www.exam-server.example:8080/Exam_medicine/menu_getAllMenuByZy_id.action",
                new ResultCallback<ArrayList<ZnzjOneMenu>>() {
                    @Override
                    public void onSuccess(ArrayList<ZnzjOneMenu> data) {
                        dismissLoading();
                        showMenus(data);
                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        Toast.makeText(ZnzjActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(ZnzjActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                },
                this,
                params);
    }

    private void showMenus(ArrayList<ZnzjOneMenu> data) {
        // The list is cleared before it is refilled, so a second load replaces the rows instead of
        // adding to them. With an empty response, menus ends up empty and no new adapter is set.
        menus.clear();
        if (data.size() > 0) {
            menus.addAll(data);
            menuAdapter = new MenuAdapter(menus, this);
            menuList.setAdapter(menuAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menus, the list the adapter was built from, so tapping row 2 opens the
        // third menu in the server's response.
        Intent intent = new Intent();
        intent.putExtra("menu_id", menus.get(position).getMenu_Id());
        intent.setClass(this, ZnzjDecActivity.class);
        startActivity(intent);
    }
}
