/*
 * Stand-in for Mob's SMS verification SDK (no registry serves it): only the member the app calls.
 * No SMS is sent; the request is logged under the tag "SMSSDK".
 */
package cn.smssdk;

import android.util.Log;

public class SMSSDK {

    public static void getVerificationCode(String country, String phone) {
        Log.i("SMSSDK", "verification code requested for +" + country + " " + phone);
    }
}
