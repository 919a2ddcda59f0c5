/*
 * Stand-in for the QQ SDK's UiError (Tencent's QQ sign-in service, which no registry serves): the
 * error a listener receives, with the real SDK's public fields and constructor.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
