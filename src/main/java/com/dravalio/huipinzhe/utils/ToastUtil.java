/*
 * Shows short messages through MyToast, including fixed texts for network failures and data
 * errors; every helper ends up in showCostumToast.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;

import com.dravalio.huipinzhe.views.MyToast;

public class ToastUtil {
	private static MyToast	myToast;

	public static void centerToast(Activity activity, String chars) {
		showCostumToast(activity, chars);
	}

	public static void NetWorkFailToast(Activity activity) {
		showCostumToast(activity, "数据加载失败,可能网络状况不好,\n请稍后再试。");
	}

	public static void DataException(Activity activity) {
		showCostumToast(activity, "请求数据异常，请稍后重试。");
	}

	/**
	 * Each call builds a new toast lasting 2500 and overwrites the shared static field, so only
	 * the latest one is kept.
	 */
	public static void showCostumToast(Activity activity, String chars) {
		myToast = MyToast.makeText(activity, chars, 2500);
		myToast.show();
	}
}
