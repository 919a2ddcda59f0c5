/*
 * Runs the main tabbed screen: a drawer list of professions loaded from the API, four tab
 * fragments switched by a RadioGroup, a login label, an update check and optional auto-login on
 * start. The chosen profession is kept in PrefsHelper under selectProfression, zy_id and zy_mc.
 * loadProfessions and onItemClick write it, and the non-home tabs and the login label refuse to go
 * on while the index is negative, opening the drawer instead. Login state is also read from prefs
 * and refreshed by loginHandler after presenter messages, and by two broadcast receivers
 * registered in initViews and unregistered in onDestroy.
 */
package com.norverio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.ProfressionBean;
import com.norverio.bean.UpdateBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.adapter.ProfessionAdapter;
import com.norverio.ui.fragment.BaseFragment;
import com.norverio.ui.fragment.CenterFragment;
import com.norverio.ui.fragment.HomeFragment;
import com.norverio.ui.fragment.NoteChapterFragment;
import com.norverio.ui.fragment.RechargeFragment;
import com.norverio.utils.ActivityStack;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.DownloadApkTask;
import com.norverio.utils.LoginPresenter;
import com.norverio.utils.PrefsHelper;
import com.norverio.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, BaseActivity.PermissionCallback {

    private DrawerLayout drawerLayout;
    private ListView leftMenuList;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RadioGroup tabGroup;
    private HomeFragment homeFragment;
    private NoteChapterFragment newsFragment;
    private RechargeFragment rechargeFragment;
    private CenterFragment userFragment;
    private ApiService apiService=new ApiServiceImpl();
    private ProfessionAdapter professionAdapter;
    /**
     * Backs professionAdapter; loadProfessions clears and refills this same list in place, so the
     * adapter keeps a valid reference.
     */
    private ArrayList<ProfressionBean> professions=new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint; the starting value 0 makes the first
     * press always show the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Fragment hidden at the start of the next tab switch; null until the first tab is selected.
     */
    private BaseFragment currentFragment;
    private PrefsHelper prefs;
    private TextView loginView,professionView;
    private LoginPresenter loginPresenter;
    private String mobile, password;
    private DialogHelper dialogHelper;
    private TextView titleView;
    private ApiService versionApi=new ApiServiceImpl();

    /**
     * Given to HomeFragment on every home tab selection, so it can open the drawer when no
     * profession is chosen.
     */
    public HomeFragment.ProfessionCallback professionCallback=new HomeFragment.ProfessionCallback() {
        @Override
        public void onProfessionMissing() {
            drawerLayout.openDrawer(Gravity.START);
            Toast.makeText(MainActivity.this,"请选择职业",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        loadProfessions();
        // Auto-login runs only when the flag is set. A stored third-party login takes precedence;
        // otherwise a non-blank stored mobile triggers a password login, and nothing runs if it is
        // blank. Presenter results arrive at loginHandler.
        if (prefs.get("isAutoLogin",false)){
            if (prefs.get("isPlatform",false)){
                String userID=prefs.get("platFormID","");
                String userName=prefs.get("username","");
                String loginPlatform=prefs.get("platForm","");
                loginPresenter.loginThirdParty(userID,userName,loginPlatform);
            }else if(!StringUtils.isBlank(prefs.get("mobile",""))){
                mobile=prefs.get("mobile","");
                password=prefs.get("password","");
                loginPresenter.login(mobile,password);
            }
        }
        Date d=new Date();
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        df.format(d);
        checkUpdate();
    }


    /**
     * Sends the OS and app id to getLatestVersion; only a successful reply reaches handleUpdate,
     * while errors and a missing network just show a toast.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("app_os", "Android");
        params.put("app_id", "YOUR_APP_ID");
        versionApi.getLatestVersion(new ResultCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean resultData) {
                handleUpdate(resultData);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Toast.makeText(MainActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(MainActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        }, this, params);
    }

    private void handleUpdate(UpdateBean versionBean) {
        //获取当前版本
        String currentVersion = AppUtils.getVersionName(this);
        //获取服务器版本
        String updateVersion = versionBean.getApp_version();
        // A positive compareVersion means the server version is newer than the installed one; an
        // equal or older server version does nothing. The download URL is a fixed base with
        // app_url appended.
        if (AppUtils.compareVersion(updateVersion, currentVersion) > 0) {
            //强制更新
            if (versionBean.getIsForce().equalsIgnoreCase("1")) {
                forceUpdate("http://update.example:8080/Exam_medicine/" + versionBean.getApp_url());
            } else {
                //非强制更新
                promptUpdate("http://update.example:8080/Exam_medicine/" + versionBean.getApp_url());
            }
        }
    }


    /**
     * Only confirm acts, starting DownloadApkTask with the URL; cancel and close leave the app on
     * its current version.
     */
    private void promptUpdate(final String url) {
        dialogHelper.showUpdateDialog("应用现在有新的版本可供更新", new DialogHelper.DialogCallback() {
            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onConfirm(View view) {
                new DownloadApkTask(MainActivity.this).execute(url);
            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    /**
     * Starts the same download on confirm as promptUpdate but uses showForceUpdateDialog; how that
     * dialog limits dismissal is decided in DialogHelper.
     */
    private void forceUpdate(final String url) {
        dialogHelper.showForceUpdateDialog("应用现在有新的版本可供更新", new DialogHelper.DialogCallback() {
            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onConfirm(View view) {
                new DownloadApkTask(MainActivity.this).execute(url);
            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        unregisterReceiver(logoutReceiver);
    }

    /**
     * Shows loading and empties the list before the request, so a reload starts fresh. On a
     * non-empty reply the previous choice is restored by id, not position: the stored index only
     * gates the search, and the last item whose zy_id matches the stored zy_id wins. For example,
     * with a stored index of 2 and zy_id "7", a new list with "7" at position 0 gives index 0,
     * which is written back. With no match, -1 is written and the drawer opens. An empty reply
     * leaves prefs and labels as they were.
     */
    public void loadProfessions() {
        showLoading("正在加载");
        professions.clear();
        apiService.getProfessions(new ResultCallback<ProfressionBean>() {
            @Override
            public void onSuccess(ProfressionBean resultData) {
                dismissLoading();
                if (resultData.getData().size()>0){
                    professions.addAll(resultData.getData());
                    professionAdapter.notifyDataSetChanged();
                    int index=-1;
                    for (int i=0;i<professions.size();i++){
                        if (prefs.get("selectProfression",-1)>-1&&professions.get(i).getZy_id().equals(prefs.get("zy_id",""))) index=i;
                    }
                    prefs.put("selectProfression",index);
                    if (index>-1){
                        professionView.setText(resultData.getData().get(index).getZy_mc());
                        titleView.setText(resultData.getData().get(index).getZy_mc());
                        prefs.put("zy_mc",resultData.getData().get(index).getZy_mc());
                        prefs.put("zy_id",resultData.getData().get(index).getZy_id());
                    }else {
                        professionView.setText("请选择职业");
                        titleView.setText("请选择职业");
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                dismissLoading();
                Toast.makeText(MainActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(MainActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        },MainActivity.this,"护");

    }

    /**
     * Receives LoginPresenter messages from the auto-login in onCreate: 1002 hides loading and
     * re-reads the login label from prefs, 1003 only hides loading, and other codes are ignored.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    dismissLoading();
                    refreshLogin();
                    break;
                case 1003:
                   dismissLoading();
                    break;

            }
        }
    };

    /**
     * prefs is assigned before refreshLogin and before tabGroup.check, because both read it
     * immediately.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.drawer);
        leftMenuList = findViewById(R.id.id_lv_left_menu);
        professionAdapter = new ProfessionAdapter(this, professions);
        leftMenuList.setAdapter(professionAdapter);
        leftMenuList.setOnItemClickListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        loginPresenter=new LoginPresenter(this,loginHandler);
        dialogHelper=new DialogHelper(this);
        prefs=new PrefsHelper(this);
        titleView=findViewById(R.id.toolbar_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        loginView=findViewById(R.id.tv_login);
        professionView=findViewById(R.id.tv_profression);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        tabGroup = findViewById(R.id.tab);
        tabGroup.setOnCheckedChangeListener(this);
        // If this changes the selection, onCheckedChanged runs right away and adds the home
        // fragment.
        tabGroup.check(R.id.tab_home);
        setPermissionCallback(this);
        refreshLogin();
        // Both receivers are unregistered in onDestroy; the login one shows the stored username,
        // and the logout one resets the label.
        IntentFilter mFilter = new IntentFilter("login.broadcast.action");
        registerReceiver(loginReceiver, mFilter);

        IntentFilter mOutFilter = new IntentFilter("loginout.broadcast.action");
        registerReceiver(logoutReceiver, mOutFilter);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginView.setText(prefs.get("username",""));
        }
    };

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginView.setText("登录");
        }
    };

    /**
     * The label text follows isLogin now, but the click listener reads prefs at click time, so
     * later changes apply without calling this again. A click needs a chosen profession first and
     * does nothing once the user is logged in.
     */
    private void refreshLogin() {
        if (!prefs.get("isLogin",false)){
            loginView.setText("登录");
        }else {
            loginView.setText(prefs.get("username",""));
        }

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index=prefs.get("selectProfression",-1);
                if (index<0){
                    drawerLayout.openDrawer(Gravity.START);
                    Toast.makeText(MainActivity.this,"请选择职业",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!prefs.get("isLogin",false)){
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                }

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hides the previous fragment first. Each tab's fragment is created once and afterwards
        // only shown, so its state survives switching.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);

        }
        int profressionIndex = prefs.get("selectProfression", -1);
        switch (checkedId) {
            case R.id.tab_news:
                // 如果未选职业就进入笔记
                if (profressionIndex<0){
                    this.drawerLayout.openDrawer(Gravity.START);
                    Toast.makeText(MainActivity.this,"请选择职业",Toast.LENGTH_SHORT).show();
                    // Re-checking home runs this method again for the home tab, which commits its
                    // own transaction; this transaction, with its hide, is dropped by the return.
                    group.check(R.id.tab_home);
                    return;
                }
                if (newsFragment != null) {
                    ft.show(newsFragment);
                } else {
                    newsFragment = new NoteChapterFragment();
                    ft.add(R.id.ll_content, newsFragment);
                }
                currentFragment = newsFragment;

                break;
            case R.id.tab_home:
                if (homeFragment != null) {
                    ft.show(homeFragment);
                } else {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.ll_content, homeFragment);
                }
                // The listener is set again on every home selection, including the first one when
                // the fragment is created.
                homeFragment.setListener(professionCallback);
                currentFragment = homeFragment;
                break;
            case R.id.tab_user:
                if (profressionIndex<0){
                    this.drawerLayout.openDrawer(Gravity.START);
                    Toast.makeText(MainActivity.this,"请选择职业",Toast.LENGTH_SHORT).show();
                    group.check(R.id.tab_home);
                    return;
                }
                    if (userFragment != null) {
                        ft.show(userFragment);
                    } else {
                        userFragment = new CenterFragment();
                        ft.add(R.id.ll_content, userFragment);
                    }
                    currentFragment = userFragment;

                break;
            case R.id.tab_video:
                // 如果未选职业就进入充值
                if (profressionIndex<0){
                    this.drawerLayout.openDrawer(Gravity.START);
                    Toast.makeText(MainActivity.this,"请选择职业",Toast.LENGTH_SHORT).show();
                    group.check(R.id.tab_home);
                    return;
                }
                if (rechargeFragment != null) {
                    ft.show(rechargeFragment);
                } else {
                    rechargeFragment = new RechargeFragment();
                    ft.add(R.id.ll_content, rechargeFragment);
                }
                currentFragment = rechargeFragment;
                break;
        }
        // Each switch goes on the back stack. Once state has been saved, commit would throw
        // IllegalStateException, so the switch is skipped instead.
        ft.addToBackStack(null);
        if (!this.getSupportFragmentManager().isStateSaved()) {
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back key-down so that back always goes through handleBackPress instead of the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms exit. A press more than 2 s after the last hinted one shows the
     * hint and records its time; for example, presses at 10000 and 11500 differ by 1500, so the
     * second one calls finishAll.
     */
    public void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            ActivityStack.getInstance().finishAll(false);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        titleView.setText(professions.get(position).getZy_mc());
        professionView.setText(professions.get(position).getZy_mc());
        prefs.put("zy_mc",professions.get(position).getZy_mc());
        prefs.put("zy_id",professions.get(position).getZy_id());
        prefs.put("selectProfression",position);
        drawerLayout.closeDrawers();
        Intent intent = new Intent();
        intent.setAction("history.topic.broadcast.action");
        sendBroadcast(intent);
    }
}
