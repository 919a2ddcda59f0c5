/*
 * Account and app-information screen. onCreateView inflates the layout, and initViews wires seven
 * menu rows plus a logout button to the single onClick dispatcher, which opens another activity,
 * starts the update check or performs logout depending on the view id. The update path runs from
 * checkUpdate, which asks ApiService for the latest version, to handleUpdate, which compares that
 * version with the installed one. handleUpdate then passes a download URL to promptUpdate or
 * forceUpdate, and confirming either dialog starts a DownloadApkTask. Login state is shared with
 * the rest of the app through PrefsHelper: onResume reads the isLogin flag to show or hide the
 * logout button, and logout rewrites the stored account keys.
 */
package com.norverio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.UpdateBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.activity.AboutActivity;
import com.norverio.ui.activity.HelpCenterActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.PayActivity;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.DownloadApkTask;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class CenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity captured in initViews and used for intents, toasts, helpers and the download
     * task, so it is only set once onCreateView has run.
     */
    private Context context;

    private RelativeLayout profileLayout;
    private RelativeLayout versionInfoLayout;
    private RelativeLayout featureLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout payLayout;
    private Button logoutButton;
    private TextView versionView;

    private PrefsHelper prefs;
    private DialogHelper dialog;
    /**
     * Created with the fragment instance and reused by every update check from this screen.
     */
    private ApiService apiClient = new ApiServiceImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_center, container, false);
        setRootView(view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The helpers are built here rather than as field initializers because they need
        // getActivity(), which returns the host only once the fragment is attached.
        context = getActivity();
        prefs = new PrefsHelper(context);
        dialog = new DialogHelper(context);

        versionView = (TextView) view.findViewById(R.id.tv_version);
        profileLayout = (RelativeLayout) view.findViewById(R.id.rl_rjjs);
        versionInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_bbxx);
        featureLayout = (RelativeLayout) view.findViewById(R.id.rl_rjgn);
        updateLayout = (RelativeLayout) view.findViewById(R.id.rl_jcgx);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_zcdl);
        payLayout = (RelativeLayout) view.findViewById(R.id.rl_czff);
        contactLayout = (RelativeLayout) view.findViewById(R.id.rl_lxwm);

        profileLayout.setOnClickListener(this);
        versionInfoLayout.setOnClickListener(this);
        featureLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        // Shows the installed version name, the same value handleUpdate compares against the
        // server version.
        versionView.setText(AppUtils.getVersionName(context));

        logoutButton = (Button) view.findViewById(R.id.btn_loginout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume rather than once in initViews, so coming back from
        // LoginActivity or after a logout shows or hides the button to match the current flag; the
        // default of false hides it when nothing has been stored.
        if (prefs.getValue("isLogin", false)) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_rjjs:
                // The rl_rjjs and rl_rjgn rows both open AboutActivity with no extras.
                context.startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.rl_rjgn:
                context.startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.rl_jcgx:
                checkUpdate();
                break;
            case R.id.rl_zcdl:
                intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_czff:
                intent = new Intent(context, PayActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_lxwm:
                context.startActivity(new Intent(context, HelpCenterActivity.class));
                break;
            case R.id.btn_loginout:
                // Logout clears the stored mobile, password, yh_id and login_id, sets the three
                // boolean flags to false and stores a not-logged-in display text as username, all
                // before the loginout.broadcast.action broadcast is sent.
                intent = new Intent();

                prefs.putValue("mobile", "");
                prefs.putValue("password", "");
                prefs.putValue("username", "您还未登录");
                prefs.putValue("yh_id", "");
                prefs.putValue("login_id", "");
                prefs.putValue("isLogin", false);
                prefs.putValue("isAuth", false);
                prefs.putValue("isPlatform", false);
                intent.setAction("loginout.broadcast.action");
                context.sendBroadcast(intent);

                // The same intent is reused: setClass adds LoginActivity as an explicit target,
                // and the logout action set above stays on it.
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                break;


        }
    }

    /**
     * Sends app_os and app_id to getLatestVersion. A success goes to handleUpdate, a server error
     * toasts the returned message, and a missing network toasts a fixed network-error text.
     */
    private void checkUpdate() {

        Map<String, String> params = new HashMap<>();

        params.put("app_os", "Android");
        params.put("app_id", "YOUR_APP_ID");

        apiClient.getLatestVersion(
                new ResultCallback<UpdateBean>() {
                    @Override
                    public void onSuccess(UpdateBean versionBeans) {
//                        成功
                        handleUpdate(versionBeans);
                    }

                    @Override
                    public void onError(String code, String message) {
//                        失败
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoNetwork() {
//                        没网络
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                },
                context, params
        );
    }

    /**
     * A positive result from AppUtils.compareVersion(serverVersion, localVersion) counts as an
     * update, and zero or negative shows an already-latest toast. An isForce value of "1",
     * compared ignoring case, picks the forced dialog, and any other value picks the optional one.
     * Both branches append getApp_url() to the same fixed server path, so an app_url of
     * apk/app.apk becomes that path followed by apk/app.apk.
     */
    private void handleUpdate(UpdateBean versionBeans) {
        //        获取本地的apk版本
        String localVersion = AppUtils.getVersionName(context);

        if (AppUtils.compareVersion(versionBeans.getApp_version(), localVersion) > 0) {
//            有效更新，更新版本
            if (versionBeans.getIsForce().equalsIgnoreCase("1")) {
//                强制更新
                String url = "http://app-server.example:8080/Exam_medicine/" + versionBeans.getApp_url();
                forceUpdate(url);
            } else {
                String url = "http://app-server.example:8080/Exam_medicine/" + versionBeans.getApp_url();
//                不需要强制更新
                promptUpdate(url);
            }
        } else {
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Close and cancel do nothing here, so dismissing keeps the installed version. Each confirm
     * starts a new DownloadApkTask on the given URL.
     */
    private void promptUpdate(final String url) {
        dialog.showUpdateDialog("应用现在有新的版本可供更新", new DialogHelper.DialogCallback() {
            @Override
            public void onCloseClick(View v) {

            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onConfirm(View v) {
//                下载新版本
                new DownloadApkTask(context).execute(url);
            }
        });
    }

    /**
     * Differs from promptUpdate only in calling showForceUpdateDialog. The callbacks are the same:
     * confirm starts the download, and close or cancel do nothing here.
     */
    private void forceUpdate(final String url) {
        dialog.showForceUpdateDialog("应用现在有新的版本可供更新", new DialogHelper.DialogCallback() {
            @Override
            public void onCloseClick(View v) {

            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onConfirm(View v) {
//                下载新版本
                new DownloadApkTask(context).execute(url);
            }
        });
    }

}
