/*
 * Reports whether the system currently has an active, connected network.
 */
package com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	/**
	 * @return 有可用网络为true
	 */
	public static boolean checkNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No ConnectivityManager or no active network both count as offline.
		return info != null && info.isConnected();
	}
}
