/*
 * Receives WeChat pay results, shows a toast describing the outcome, broadcasts the result code
 * and closes. Responses of any other type are ignored and leave the activity open.
 */
package com.norverio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norverio.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		// error_no_refresh serves as a format string for failures, filled with the error text and
		// the numeric code; success shows the plain pay_wx_ok text.
		String result = getResources().getString(R.string.error_no_refresh);
		// 5: 微信支付的响应
		if (resp.getType() == 5) {
			String errorText = null;
			// Codes -1, -3, -4 and -5 share the generic error text, and any code outside these
			// cases leaves errorText null.
			switch (resp.errCode) {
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
			if (resp.errCode != 0) {
				result = String.format(result, errorText, resp.errCode);
			} else {
				result = errorText;
			}
			Toast.makeText(WXPayEntryActivity.this, result,
					Toast.LENGTH_LONG).show();
			// Listeners get the raw code under wxErrCode, where 0 means success, and can act on it
			// themselves.
			Intent intent = new Intent("com.wxpay.broadcast");
			intent.putExtra("wxErrCode", resp.errCode);
			sendBroadcast(intent);
			this.finish();
		}
	}
	
}
