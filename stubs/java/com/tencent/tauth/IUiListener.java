/*
 * Stand-in for the QQ SDK's IUiListener (Tencent's QQ sign-in service, which no registry serves):
 * only the callbacks the app implements.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
