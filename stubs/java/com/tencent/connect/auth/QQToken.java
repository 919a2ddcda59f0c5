/*
 * Stand-in for the QQ SDK's QQToken (Tencent's QQ sign-in service, which no registry serves): the
 * app only hands it from Tencent.getQQToken() to UserInfo, so it carries nothing the app reads.
 */
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
