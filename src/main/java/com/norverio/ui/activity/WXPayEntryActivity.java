package com.norverio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norverio.R;
import com.tencent.a.b.g.a_2;
import com.tencent.a.b.g.b_2;
import com.tencent.a.b.g.c;

public class WXPayEntryActivity extends Activity implements b_2 {

	private a_2 wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = c.a(this, "");
		wxApi.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.tencent.a.b.d.a_2 req) {
	}

	@Override
	public void a(com.tencent.a.b.d.b_2 resp) {
		String result = getResources().getString(R.string.error_no_refresh);
		// 5: 微信支付的响应
		if (resp.a() == 5) {
			String errorText = null;
			switch (resp.a) {
			case 0:
				errorText = getResources().getString(R.string.pay_wx_ok);
				break;
			case -2:
				errorText = getResources().getString(R.string.pay_wx_cancle);
				break;
			case -4:
			case -3:
			case -5:
			case -1:
				errorText = getResources().getString(R.string.pay_wx_err);
				break;
			}
			if (resp.a != 0) {
				result = String.format(result, errorText, resp.a);
			} else {
				result = errorText;
			}
			Toast.makeText(WXPayEntryActivity.this, result,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent("com.wxpay.broadcast");
			intent.putExtra("wxErrCode", resp.a);
			sendBroadcast(intent);
			this.finish();
		}
	}
	
}
