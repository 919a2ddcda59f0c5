/*
 * Receives results that WeChat returns through the open SDK and closes itself once one arrives.
 * Both onCreate and onNewIntent hand the current intent to handleIntent, which calls onReq or
 * onResp on this activity. Only an ERR_OK response sends the com.exam_yrjs.ACTION_SUCCESS
 * broadcast, with share_way set to share_way_wx.
 */
package com.norverio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 本类作用是：处理微信回调结果，发送成功时发出广播
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //wx开放平台申请的appid
    String appId = "";
    private IWXAPI api;
    String extra = "";
    private String tag = WXEntryActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when WeChat reopens this running
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * 微信发送的请求将回调到onReq方法
     *
     * @param req
     */
    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {

        // Every branch ends in closeActivity, so the activity never stays open after a response.
        // The cases differ only in whether a broadcast is sent.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 发送成功
                sendBroadcast(new Intent().
                        setAction("com.exam_yrjs.ACTION_SUCCESS").
                        putExtra("share_way", "share_way_wx"));
                closeActivity();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 发送取消
                closeActivity();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 发送被拒绝
                closeActivity();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
                closeActivity();
                break;
            default:
                closeActivity();
                break;
        }
    }
}
