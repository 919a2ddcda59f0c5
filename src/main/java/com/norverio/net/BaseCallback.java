/*
 * Adapts OkHttp's background-thread callback to two abstract methods run on the main thread. Each
 * outcome becomes onSuccess with the body or onError with a code: 1000 for an I/O failure or for
 * an empty or Tomcat-page body, and 1001 when reading the body throws.
 */
package com.norverio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norverio.utils.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

abstract public class BaseCallback implements Callback {
	private Context context;
	private boolean active = true;
	/**
	 * Static, so every instance posts through one Handler on the main looper.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	abstract public void onSuccess(String content);

	abstract public void onError(String errorCode, String errorMsg);

	@Override
	public void onFailure(Call call, final IOException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onError("1000", e.getMessage());
			}
		});
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		try {

			final String content = response.body().string();
			// The HTTP status is not consulted; only the body text decides the outcome.
			if (StringUtils.isEmpty(content) || content.contains("Apache Tomcat")) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onError("1000", "无数据");
					}
				});
				return;
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onSuccess(content);
				}
			});
		} catch (Exception e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onError("1001", "connect error");
				}
			});
			e.printStackTrace();
		}
	}

}
