/*
 * Shows the papers (juans) under a menu and opens ZnzjTopicDetailActivity for the paper the user
 * taps. Loading takes two chained requests. loadMenus fetches the menu list with the same
 * parameters as ZnzjActivity and stores the first menu's id in menuId, and only then does
 * loadJuans ask for the papers under that id. showJuans fills the juans field and binds a
 * JuanAdapter to it. onItemClick reads juans by row position and sends menuId along with the
 * chosen paper, so menuId is set only from the menu response.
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
import com.norverio.bean.ZnzjJuan;
import com.norverio.bean.ZnzjOneMenu;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.JuanAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZnzjDecActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in the success callback of loadMenus and read by loadJuans and onItemClick. It stays
     * null until a non-empty menu response arrives.
     */
    private String menuId;
    private PrefsHelper spUtils;
    private ApiService networkApi = new ApiServiceImpl();
    private ArrayList<ZnzjJuan> juans = new ArrayList<>();

    private ListView listView;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private JuanAdapter juanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as ZnzjActivity. initViews looks up the listview and toolbar ids in
        // it.
        setContentView(R.layout.activity_znzj);
        // initViews must come first: it creates spUtils, which the request in loadMenus reads.
        initViews();
        loadMenus();
    }

    /**
     * Sends the same request as ZnzjActivity.loadMenus, but the result is used only to pick a menu
     * id and is never shown.
     */
    private void loadMenus() {
        showLoading("正在加载");
        Map<String, String> params = new HashMap<>();
        params.put("zy_id", spUtils.getString("zy_id", "8"));
        params.put("type", "0");
        networkApi.getOneMenus(
                "http://www.exam-server.example:8080/Exam_medicine/menu_getAllMenuByZy_id.action",
                new ResultCallback<ArrayList<ZnzjOneMenu>>() {
                    @Override
                    public void onSuccess(ArrayList<ZnzjOneMenu> data) {
                        dismissLoading();
                        // An empty response ends the chain here: menuId stays unset, loadJuans is
                        // not called, and the list stays blank. Otherwise only the first menu is
                        // used, e.g. menus [m1, m2] give menuId = m1's id.
                        if (data.size() > 0) {
                            menuId = data.get(0).getMenu_Id();
                            loadJuans();
                        }
                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        Toast.makeText(ZnzjDecActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(ZnzjDecActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                },
                this,
                params);
    }

    private void initViews() {
        spUtils = new PrefsHelper(this);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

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

    /**
     * Runs only after loadMenus has set menuId. It does not call showLoading itself, but its
     * callbacks call dismissLoading just as the callbacks of loadMenus do.
     */
    private void loadJuans() {
        Map<String, String> params = new HashMap<>();
        // The single form field is the menu id picked from the first menu response.
        params.put("menu_id", menuId);
        networkApi.getJuans(
                "http://www.exam-server.example:8080/Exam_medicine/paper_getAllJuanList.action",
                new ResultCallback<ArrayList<ZnzjJuan>>() {
                    @Override
                    public void onSuccess(ArrayList<ZnzjJuan> data) {
                        dismissLoading();
                        showJuans(data);
                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        Toast.makeText(ZnzjDecActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(ZnzjDecActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                },
                this,
                params);
    }

    private void showJuans(ArrayList<ZnzjJuan> data) {
        // The list is cleared before it is refilled, so a reload replaces the rows. An empty
        // response leaves juans empty and sets no new adapter.
        juans.clear();
        if (data.size() > 0) {
            juans.addAll(data);
            juanAdapter = new JuanAdapter(juans, this);
            listView.setAdapter(juanAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the paper's id and name along with menuId. position indexes juans, the list the
        // adapter was built from.
        Intent intent = new Intent();
        intent.putExtra("menu_id", menuId);
        intent.putExtra("juan_id", juans.get(position).getJuanID());
        intent.putExtra("title", juans.get(position).getJuanName());
        intent.setClass(this, ZnzjTopicDetailActivity.class);
        startActivity(intent);
    }
}
