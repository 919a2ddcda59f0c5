/*
 * Drives QQ login through the Tencent SDK from an Activity held weakly and reports each step to a
 * Handler. It sends 1 when login starts, 2 when authorisation returns data, 3 once the user-info
 * request is issued, 4 with the collected login text, and 19 on cancel, error or an empty reply.
 * After authorisation, the token and openid are stored on the SDK object and the profile is
 * requested. The hosting Activity must pass its onActivityResult calls here so the SDK can deliver
 * the login result.
 */
package com.norverio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("")
    public class QqLoginHelper {
    private com.tencent.tauth.Tencent tencent;
    /**
     * Held weakly so this helper does not keep the Activity alive. login casts it to Activity, so
     * it must be one, and after it is collected the SDK receives null.
     */
    private WeakReference<Context> contextRef;
    private static boolean firstLaunch;
    private String appId = "";
    private Handler handler;
    private com.tencent.connect.UserInfo userInfoApi;
    /**
     * Text sent with message 4: the openid, then a comma and the nickname if the profile has one;
     * for example, openid A1 and nickname Bo give A1,Bo.
     */
    private String loginInfo = "";
    com.tencent.tauth.IUiListener loginListener = new QqAuthListener() {
        @Override
        protected void onAuthComplete(JSONObject values) {
            handleAuthResponse(values);
            fetchUserInfo();
        }
    };

    public QqLoginHelper(WeakReference<Context> contextReference, Handler handler) {
        this.handler = handler;
        contextRef = contextReference;
        tencent = com.tencent.tauth.Tencent.createInstance(appId, contextRef.get());
    }

    public void login() {
        handler.sendEmptyMessage(1);
        // Without a valid session, the SDK login UI starts with all scopes. With one, the session
        // is logged out first, then either a fresh login starts or the profile request is made
        // directly.
        if (!tencent.isSessionValid()) {
            tencent.login(((Activity) contextRef.get()), "all", loginListener);
            firstLaunch = false;
        } else {
            if (firstLaunch) {
                tencent.logout(((Activity) contextRef.get()));
                tencent.login(((Activity) contextRef.get()), "all", loginListener);
                firstLaunch = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            } else {
                tencent.logout(((Activity) contextRef.get()));
                fetchUserInfo();
            }
        }
    }

    class QqAuthListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onCancel() {
            System.out.println("");
            handler.sendEmptyMessage(19);
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                handler.sendEmptyMessage(19);
            } else {
                // A reply object with no keys is treated like a cancel; anything else sends 2 and
                // goes to onAuthComplete, which subclasses override.
                JSONObject values = ((JSONObject) response);
                if (values != null && values.length() == 0) {
                    handler.sendEmptyMessage(19);
                } else {
                    handler.sendEmptyMessage(2);
                    onAuthComplete((JSONObject) response);
                }
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            System.out.println("");
            handler.sendEmptyMessage(19);
        }

        protected void onAuthComplete(JSONObject response) {
        }

    }

    /**
     * A missing key throws JSONException, which is printed and leaves the SDK session untouched.
     * Once all three keys are read, loginInfo becomes the openid even if some values are empty and
     * the token is not applied.
     */
    public void handleAuthResponse(JSONObject jsonObject) {
        try {
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            String openid = jsonObject.getString("openid");
            loginInfo = openid;
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void fetchUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            com.tencent.tauth.IUiListener userInfoListener = new com.tencent.tauth.IUiListener() {
                @Override
                public void onComplete(Object response) {
                    System.out.println("" + response);
                    JSONObject json = (JSONObject) response;
                    if (json.has("nickname")) {
                        try {
                            System.out.println("" + json.getString("nickname"));
                            loginInfo += "," + json.getString("nickname") + "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = loginInfo;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(com.tencent.tauth.UiError error) {

                }

                @Override
                public void onCancel() {

                }
            };
            // Message 3 is sent right after the request is issued, before its callback runs;
            // errors and cancels in that callback send nothing, so no message 4 follows them.
            userInfoApi = new com.tencent.connect.UserInfo(contextRef.get(), tencent.getQQToken());
            userInfoApi.getUserInfo(userInfoListener);
            handler.sendEmptyMessage(3);
        } else {
            System.out.println("获取用户信息失败");
        }
    }

    /**
     * Forwarding the result here lets the SDK route the login result to loginListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
