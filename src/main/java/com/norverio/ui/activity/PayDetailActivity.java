/*
 * Shows the plan taken from the starting intent, and when the pay button is pressed it posts an
 * order request with the plan plus the user and profession ids from preferences. The returned
 * order becomes a WeChat pay request. The outcome arrives later as a broadcast, which payReceiver
 * turns into a status line, and a success is passed on as a second broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens for the screen's whole life.
 */
package com.norverio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.OrderBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.utils.PrefsHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays for the plan chosen in RechargeFragment (extras "month", "price", "body"): creates the
 * order on the server, hands it to WeChat, and on WXPayEntryActivity's "com.wxpay.broadcast"
 * says the result; a success is passed on as "vip.broadcast.action".
 */
public class PayDetailActivity extends BaseActivity {

    private ApiService apiService;
    private PrefsHelper prefs;
    private TextView statusText;
    private Button payButton;

    /**
     * An error code of 0 means the payment went through; a missing extra reads as -1, so an intent
     * without a code counts as not completed.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("wxErrCode", -1) == 0) {
                statusText.setText("支付成功");
                sendBroadcast(new Intent("vip.broadcast.action"));
            } else {
                statusText.setText("支付未完成");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        apiService = new ApiServiceImpl();
        prefs = new PrefsHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("确认支付");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A month value of "0" is shown as a permanent membership and any other value as a month
        // count; price and body are shown as they arrive.
        final String month = getIntent().getStringExtra("month");
        final String price = getIntent().getStringExtra("price");
        final String body = getIntent().getStringExtra("body");
        ((TextView) findViewById(R.id.tv_month)).setText("0".equals(month) ? "永久会员" : month + "个月");
        ((TextView) findViewById(R.id.tv_price)).setText(price + "元");
        ((TextView) findViewById(R.id.tv_dec)).setText(body);
        statusText = (TextView) findViewById(R.id.tv_content);
        payButton = (Button) findViewById(R.id.bt_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(month, price, body);
            }
        });
        // This runs after statusText is bound, so onReceive always has a view to write to.
        registerReceiver(payReceiver, new IntentFilter("com.wxpay.broadcast"));
    }

    private void createOrder(String month, String price, String body) {
        Map<String, String> params = new HashMap<>();
        params.put("month", month);
        params.put("price", price);
        params.put("body", body);
        // Both ids fall back to empty strings, so a user who is not logged in or has no saved
        // profession sends empty values.
        params.put("yh_id", prefs.get("yh_id", ""));
        params.put("zy_id", prefs.get("zy_id", ""));
        // The button is disabled while the request is running so repeated taps do not create
        // several orders; each of the three callbacks enables it again.
        payButton.setEnabled(false);
        apiService.getOrder("http://www.exam-server.example:8080/Exam_medicine/order_createOrder.action", new ResultCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean order) {
                payButton.setEnabled(true);
                payWithWeChat(order);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                payButton.setEnabled(true);
                statusText.setText("下单失败：" + errorMsg);
            }

            @Override
            public void onNoNetwork() {
                payButton.setEnabled(true);
                statusText.setText("网络错误");
            }
        }, this, params);
    }

    private void payWithWeChat(OrderBean order) {
        // The WeChat app is checked first; without it no request is sent and the order number is
        // shown as unpaid.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "");
        if (!wxApi.isWXAppInstalled()) {
            statusText.setText("订单" + order.getNum() + "未支付：未安装微信，无法支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = "";
        // The order supplies the request fields: its id becomes the prepay id, its number the
        // nonce, and its callback URL the extra data.
        req.prepayId = order.getId();
        req.nonceStr = order.getNum();
        // The timestamp is in whole seconds, for example 1500000000999 ms becomes "1500000000".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = order.getCallbackUrl();
        // sendReq only tells whether the request reached WeChat; the payment result arrives later
        // through payReceiver.
        if (wxApi.sendReq(req)) {
            statusText.setText("订单" + order.getNum() + "：等待微信支付结果");
        } else {
            statusText.setText("订单" + order.getNum() + "未支付：无法打开微信");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registration in onCreate; no broadcasts reach the destroyed screen
        // after this.
        unregisterReceiver(payReceiver);
    }
}
