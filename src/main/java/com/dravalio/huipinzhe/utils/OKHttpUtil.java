/*
 * Creates GET and form-POST request builders from OkHttpUtils. Each builder already carries the
 * same three fixed header values, which getHeaderMap builds on every call.
 */
package com.dravalio.huipinzhe.utils;

import android.content.Context;

import hpz.okhttp_utils.OkHttpUtils;
import hpz.okhttp_utils.bulider.GetBuilder;
import hpz.okhttp_utils.bulider.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

public class OKHttpUtil {

	public static GetBuilder get(Context context) {
		return OkHttpUtils.get().headers(getHeaderMap(context));
	}
	
	public static PostFormBuilder post(Context context) {
		return OkHttpUtils.post().headers(getHeaderMap(context));
	}
	
	/**
	 * 公共的header
	 */
	private static Map<String, String> getHeaderMap(Context context) {
		// A new map is built on each call, so no two builders share one. The context argument is
		// not read here.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("hcode", "1");
		headers.put("dtype", "1");
		headers.put("acode", "25");
		return headers;
	}
}
