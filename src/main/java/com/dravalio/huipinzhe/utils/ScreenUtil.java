/*
 * Width and height shortcuts that each read a fresh pixel size from DisplayUtil.getScreenSize.
 */
package com.dravalio.huipinzhe.utils;

import android.content.Context;

public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return DisplayUtil.getScreenSize(context).x;
	}

	public static int getScreenHeight(Context context) {
		return DisplayUtil.getScreenSize(context).y;
	}
}
