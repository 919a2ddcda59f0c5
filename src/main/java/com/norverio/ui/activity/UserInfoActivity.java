/*
 * Shows the user's account name, nickname and a list of authorization entries. The names come
 * straight from preferences in initViews. The list is fetched from the server each time the screen
 * resumes and handed to AuthAdapter by showAuth. onCreate runs initViews, which creates the
 * preferences and API client, before any onResume, so loadAuths can use them.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.AuthBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.AuthAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PrefsHelper prefs;
    private ApiService apiService;
    private TextView accountView, nicknameView;
    private ListView listView;
    private Toolbar toolbar;
    private TextView titleView;

    private AuthAdapter authAdapter;
    /**
     * A single list instance, cleared and refilled on every load; the adapter is first built on
     * it.
     */
    private ArrayList<AuthBean> authList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
    }

    /**
     * Reloading here refreshes the list on every return to the screen, not only on first open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAuths();
    }

    /**
     * Posts the yh_id from preferences as yhid; each callback dismisses the loading indicator
     * before acting.
     */
    private void loadAuths() {
        Map<String, String> params = new HashMap<>();
        params.put("yhid", prefs.getString("yh_id", ""));

        showLoading("");
        apiService.getAuth("http://www.quizhost.example:8080/Exam_medicine/member_getMemberListByYHID.action",
                new ResultCallback<AuthBean>() {
                    @Override
                    public void onSuccess(AuthBean response) {
                        dismissLoading();
                        showAuth(response);
                    }

                    @Override
                    public void onError(String error_code, String msg) {
                        dismissLoading();
                        Toast.makeText(UserInfoActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
                        dismissLoading();
                        Toast.makeText(UserInfoActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                }, this, params);
    }

    /**
     * Clears the list first, then keeps the response entries that pass the name check. The first
     * non-empty response creates the adapter and binds it to the list view; later ones pass the
     * list through setAuthList. An empty response adds nothing and only asks an existing adapter
     * to redraw.
     */
    private void showAuth(AuthBean response) {
        authList.clear();
        if (response.getAuth().size() > 0) {
            for (AuthBean auth : response.getAuth()) {
                if (auth.getZY_MC().contains("")) {
                    authList.add(auth);
                }
            }
            if (authAdapter == null) {
                authAdapter = new AuthAdapter(this, authList);
                listView.setAdapter(authAdapter);
                authAdapter.notifyDataSetChanged();
            } else {
                authAdapter.setAuthList(authList);
            }
        } else if (authAdapter != null) {
            authAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        prefs = new PrefsHelper(this);
        apiService = new ApiServiceImpl();
        accountView = (TextView) findViewById(R.id.tv_account);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // Platform accounts show the username as the account, and others show the stored mobile
        // number. The nickname is the username in both cases.
        if (prefs.getBoolean("isPlatform", false)) {
            accountView.setText(prefs.getString("username", ""));
        } else {
            accountView.setText(prefs.getString("mobile", ""));
        }
        nicknameView.setText(prefs.getString("username", ""));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation goes through onBackPressed, the same path as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
