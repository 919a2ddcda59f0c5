/*
 * Sends every request as a form-encoded POST through one lazily created OkHttpClient with
 * 30-second connect, read and write timeouts, and delivers the outcome asynchronously to a
 * BaseCallback. get is request without a tag, and the returned Call lets the caller cancel.
 */
package com.norverio.net;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

public class HttpClient {
	private static OkHttpClient client;

	private static OkHttpClient buildClient() {
		// The lock and the null check together ensure only one client is built even if two threads
		// arrive at once; getClient skips the lock once the client exists.
		synchronized (HttpClient.class) {
			if (client == null) {
				client = new OkHttpClient.Builder()
						.connectTimeout(30, TimeUnit.SECONDS)
						.readTimeout(30, TimeUnit.SECONDS)
						.writeTimeout(30, TimeUnit.SECONDS)
						.build();
			}
		}
		return client;
	}


	/**
	 * 使用系统默认的 TrustManager 创建 SSLSocketFactory，失败时返回 null
	 */
	public static SSLSocketFactory createSocketFactory() {
		SSLSocketFactory ssfFactory = null;
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
		}
		return ssfFactory;
	}

	private static OkHttpClient getClient() {
		return client == null ? buildClient() : client;
	}

	public static Call get(Context context, String url, Map<String, String> params, BaseCallback callback) {
		return request(context, url, params, null, callback);
	}

	public static Call request(Context context, String url, Map<String, String> params, Object tag, BaseCallback callback) {
		callback.setContext(context);
		Request.Builder builder = new Request.Builder().url(url);
		if (tag != null)
			builder.tag(tag);

		FormBody.Builder fb = new FormBody.Builder();
		// With null or empty params the body is an empty form, which is still sent by POST.
		if (params != null && params.size() > 0) {

			for (String key : params.keySet()) {
				fb.add(key, params.get(key));
			}
		}
		builder.post(fb.build());
		Request request = builder.build();
		Call call = getClient().newCall(request);

		call.enqueue(callback);
		return call;
	}

}
