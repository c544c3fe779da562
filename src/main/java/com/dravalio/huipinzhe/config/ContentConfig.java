package com.dravalio.huipinzhe.config;

public class ContentConfig {

	// APP 版本号
	public static int APP_VERSION = 25;

	public static boolean ISDEBUG = true;

	// 用户详情的网址
	public static final String USER_DETRIL_URL = "http://m.shopmall.example/app";

	// 淘宝联盟 ID
	public static final String TAOKE_PID = "YOUR_TAOKE_PID";
}
