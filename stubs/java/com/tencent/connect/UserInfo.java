/*
 * Stand-in for the QQ SDK's UserInfo (Tencent's QQ sign-in service, which no registry serves): only
 * the members the app calls. It asks no server: getUserInfo answers onError, as a request without
 * a QQ session does.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "no user info (QQ SDK stand-in)", null));
    }
}
