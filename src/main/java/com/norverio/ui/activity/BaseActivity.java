/*
 * Base class for screens. On create it adds the activity to a shared stack, and on destroy it
 * removes it again. It sets translucent system bars only on API 19 and 20, and it offers a modal
 * loading dialog plus a runtime-permission helper. For permissions, a subclass sets a callback and
 * then calls requestRuntimePermissions. The system's answer arrives in onRequestPermissionsResult,
 * which reports success only when every permission in the matching request was granted.
 */
package com.norverio.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.norverio.utils.ActivityStack;
import com.norverio.utils.AppContextHolder;
import com.norverio.utils.CollectionUtils;
import com.norverio.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private String tag = BaseActivity.class.getSimpleName();

    // Context持有者
    private ContextHolder holder = null;

    private LoadingDialog loadingDialog;

    private boolean isMarshmallowOrLater = false;// android M或以上为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, these flags are skipped and the theme's own bar handling stays in
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Pairs with finishActivity in onDestroy, so the stack holds each activity only while it
        // is alive.
        ActivityStack.getInstance().pushActivity(this);
        initHolder();
    }

    /**
     * Each call builds a new dialog and replaces the stored reference, so dismissLoading acts on
     * the most recent one. Returning false from the key listener leaves the back event unconsumed
     * after the dialog is closed.
     */
    public void showLoading(String msg){
        loadingDialog = LoadingDialog.create(this, msg);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                return false;
            }
        });
        loadingDialog.show();
    }

    public void dismissLoading(){
        if (loadingDialog != null) {
            // Clearing the field after cancel turns a second dismissLoading call into a no-op.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppContextHolder.getInstance().setEnabled(false);
        // permissionRequestCode is the code of the last requestRuntimePermissions call.
        if (permissionRequestCode == requestCode) {
            // Every denied permission is collected. A denial for which the system would still show
            // a rationale also finishes the activity, but the loop keeps scanning the rest.
            List<String> deniedList = new ArrayList();
            for (int i = 0; i < permissions.length; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        exitActivity();
                    }
                    deniedList.add(permissions[i]);
                }
            }
            // The callback fires only when nothing was denied. For example, if two permissions are
            // requested and one is refused, the callback is not called.
            if (CollectionUtils.isEmpty(deniedList)) {
                permissionCallback.onPermissionsGranted(requestCode, permissions);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void exitActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 构建ContextHolder并检测当前运行环境
     */
    private void initHolder() {
        holder = new ContextHolder(this);
        // True for API 23 and above, where permissions are granted at runtime.
        isMarshmallowOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public class ContextHolder {
        // 持有的Context
        private Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 权限回调
    ///////////////////////////////////////////////////////////////////////////
    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, String[] permissions);
    }

    /**
     * -1 means no request has been made yet. Each requestRuntimePermissions call overwrites it, so
     * only the result of the latest request is matched.
     */
    private int permissionRequestCode = -1;
    private PermissionCallback permissionCallback = null;

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * The code is stored before asking so the system's reply can be matched against it in
     * onRequestPermissionsResult.
     */
    public void requestRuntimePermissions(int requestCode, String... permissions) {
        permissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
