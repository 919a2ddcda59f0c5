/*
 * Reports whether the device currently has an active, connected network, using the system
 * ConnectivityManager.
 */
package com.norverio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接工具类
 * 
 */
public class NetworkUtils
{
	/**
	 * 检测当前是否有网络可用
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		}
		else
		{
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network gives false; otherwise both isConnected and the CONNECTED state
			// must hold.
			return (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo
					.getState() == NetworkInfo.State.CONNECTED);
		}
	}
}
