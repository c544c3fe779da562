/*
 * Network helpers: isConnected reports whether an active network is connected, and openSetting
 * opens the system wireless settings from an activity.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetUtils {

	/**
	 * 是否连网
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that case counts
		// as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void openSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
