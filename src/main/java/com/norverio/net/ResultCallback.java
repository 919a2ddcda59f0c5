/*
 * Receives a typed result, an error code and message, or no network.
 */
package com.norverio.net;

public interface ResultCallback<T> {
	void onSuccess(T data);
	void onError(String errorCode, String errorMsg);
	void onNoNetwork();
}
