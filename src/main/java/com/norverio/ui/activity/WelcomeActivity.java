/*
 * A launch screen that first logs out any saved session. It then either runs the first-start
 * dialog or counts launch days and moves on to MainActivity after a one-second delay. The branch
 * depends on the isFirst preference, and the day count relies on the date saved in preferences.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norverio.R;
import com.norverio.utils.ActivityStack;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.PrefsHelper;
import com.norverio.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        PrefsHelper prefs = new PrefsHelper(WelcomeActivity.this);

        boolean isLogin = prefs.getBoolean("isLogin", Boolean.valueOf(false));

        // A stored login is cleared on every start, so each launch begins logged out.
        if (isLogin) {
            prefs.putString("login_id", "");
            prefs.putBoolean("isLogin", false);
            prefs.putBoolean("isAuth", false);
        }

        final Date today = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        boolean isFirst = prefs.getBoolean("isFirst", false);

        if (!isFirst) {
            //首次启动时显示
            final DialogHelper firstLoginDialog = new DialogHelper(this);
            // Confirming records today as the saved date with a day count of 1, opens the guide
            // and closes this screen. Cancelling closes every activity through ActivityStack.
            firstLoginDialog.showFirstLoginDialog(new DialogHelper.DialogCallback() {
                public void onConfirm(View view) {
                    PrefsHelper p = new PrefsHelper(WelcomeActivity.this);
                    final Date today = new Date();
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    p.putString("date", sdf.format(today));
                    p.putInt("dayCount", 1);
                    startActivity(new Intent(WelcomeActivity.this, WelcomeGuideActivity.class));
                    firstLoginDialog.dismiss();
                    finish();
                }

                public void onCancel(View view) {
                    ActivityStack.getInstance().finishAll(true);
                }

                public void onCloseClick(View view) {
                }
            });
        } else {
            // Without a saved date nothing is counted or stored. Otherwise today replaces it, and
            // a change of day adds one to dayCount however many days passed, so 3 becomes 4.
            String saveDate = prefs.getString("date", "");
            if (!StringUtils.isEmpty(saveDate)) {
                String sysDate = sdf.format(today);
                prefs.putString("date", sysDate);
                if (!saveDate.equalsIgnoreCase(sysDate)) {
                    int count = prefs.getInt("dayCount", 1);
                    prefs.putInt("dayCount", count + 1);
                }
            }

            Handler handler = new Handler();
            // Waits 1000 ms before opening MainActivity, then finishes so that back does not
            // return here.
            handler.postDelayed(new Runnable() {
                public void run() {
                    WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));

                    WelcomeActivity.this.finish();
                }
            }, 1000l);
        }
    }


}
