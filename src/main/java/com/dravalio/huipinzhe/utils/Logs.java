/*
 * Thin wrappers over android.util.Log that print error and debug messages only while
 * ContentConfig.ISDEBUG is true; otherwise each call does nothing.
 */
package com.dravalio.huipinzhe.utils;

import android.util.Log;

import com.dravalio.huipinzhe.config.ContentConfig;

/**
 * 日志，只在调试时输出
 */
public class Logs {

	public static void e(String tag, String msg) {
		if (ContentConfig.ISDEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ContentConfig.ISDEBUG) {
			Log.d(tag, msg);
		}
	}
}
