/*
 * Stand-in for the QQ SDK's Tencent entry point (Tencent's QQ sign-in service, which no registry
 * serves): only the members the app calls, under the SDK's public names. It contacts nothing.
 * login always answers its listener as the SDK does on a device without the QQ app: onError with
 * a UiError. As in the SDK, the session becomes valid once setAccessToken and setOpenId have been
 * called.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static Tencent instance;

    private final String appId;
    private final QQToken token;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    /** Like the SDK, hands back the same instance (and session) for the same appId. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !String.valueOf(appId).equals(String.valueOf(instance.appId))) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", "no QQ app on this device (QQ SDK stand-in)"));
        return -1;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /** expiresIn is in seconds, as the SDK's login result gives it. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** No login activity is ever started by the stand-in, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
