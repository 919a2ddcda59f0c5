package com.norverio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.a.b.g.a_2;
import com.tencent.a.b.g.b_2;
import com.tencent.a.b.g.c;

/**
 * 本类作用是：处理微信回调结果，发送成功时发出广播
 */

public class WXEntryActivity extends Activity implements b_2 {

    //wx开放平台申请的appid
    String appId = "";
    private a_2 api;
    String extra = "";
    private String tag = WXEntryActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = c.a(this, appId, true);
        api.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.a(intent, this);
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
    public void a(com.tencent.a.b.d.a_2 req) {
    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void a(com.tencent.a.b.d.b_2 resp) {

        switch (resp.a) {
            case 0:
                // 发送成功
                sendBroadcast(new Intent().
                        setAction("com.exam_yrjs.ACTION_SUCCESS").
                        putExtra("share_way", "share_way_wx"));
                closeActivity();
                break;
            case -2:
                // 发送取消
                closeActivity();
                break;
            case -4:
                // 发送被拒绝
                closeActivity();
                break;
            case -5:
            case -3:
            case -1:
                closeActivity();
                break;
            default:
                closeActivity();
                break;
        }
    }
}
