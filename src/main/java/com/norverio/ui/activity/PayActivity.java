/*
 * Shows a toolbar with the member-center title and hosts a single RechargeFragment in ll_pay.
 * Back, whether from the toolbar arrow or the hardware key, finishes the activity.
 */
package com.norverio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.RechargeBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.ui.fragment.RechargeFragment;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;

public class PayActivity extends BaseActivity {

    private Toolbar toolbar;
    private ApiService apiService;
    private TextView titleView;
    private ArrayList<RechargeBean> rechargeList = new ArrayList<>();
    private DialogHelper dialogHelper;
    private PrefsHelper prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
    }

    private void initViews() {
        dialogHelper = new DialogHelper(this);
        apiService = new ApiServiceImpl();
        prefs = new PrefsHelper(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("会员中心");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when no bar is set, so the up arrow is enabled only if
        // one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added once per onCreate and placed on the back stack; commit is skipped
        // if state was already saved, because it would throw then.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ll_pay, new RechargeFragment());
        ft.addToBackStack(null);
        if (!getSupportFragmentManager().isStateSaved()) {
            ft.commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
