/*
 * Stand-in for the QQ SDK's UserInfo (Tencent's QQ sign-in service, which no registry serves): only
 * the members the app calls. It asks no server: getUserInfo answers onComplete with the user info a
 * test gave Tencent.setLoginResultForTest, and otherwise onError, as a request without a valid
 * QQ session would.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject userInfo = Tencent.userInfoForTest();
        if (userInfo != null && token != null) {
            listener.onComplete(userInfo);
        } else {
            listener.onError(new UiError(-1, "no user info (QQ SDK stand-in)", null));
        }
    }
}
