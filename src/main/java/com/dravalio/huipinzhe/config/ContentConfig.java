/*
 * Collects app-wide constants: a version number and debug flag that other code can reassign, fixed
 * URL and ID strings, string keys for saved login, flash-sale reminder and guide-shown state, and
 * integer codes passed as request and result codes.
 */
package com.dravalio.huipinzhe.config;

public class ContentConfig {

	// APP 版本号
	public static int APP_VERSION = 25;

	public static boolean ISDEBUG = true;

	// 用户详情的网址
	public static final String USER_DETRIL_URL = "http://m.shopmall.example/app";

	// 淘宝联盟 ID
	public static final String TAOKE_PID = "YOUR_TAOKE_PID";

	// 旧版共享配置文件名
	public static final String HUIPINZHE_Share = "huipinzhe_share";
	// 淘宝登录状态、用户 ID、昵称、头像
	public static final String TAOBAOSTATES = "taobaostates";
	public static final String TAOBAOID = "taobaoid";
	public static final String TAOBAONICK = "taobaonick";
	public static final String TAOBAOAVATAR = "taobaoavatar";
	// 本场已抢购结束
	public static final String NOWROUNDHASBUYING = "nowroundhasbuying";
	// 三场秒杀是否已设置提醒、提醒总开关
	public static final String HASSETALARM01 = "hassetalarm01";
	public static final String HASSETALARM02 = "hassetalarm02";
	public static final String HASSETALARM03 = "hassetalarm03";
	public static final String ALARMFUNC_ISON = "alarmfunc_ison";
	// 商品详情引导页已显示
	public static final String ITEMDETAIL_HASGUIDE = "itemdetail_hasguide";

	// requestCode（须不大于 0xFFFF）
	public static final int SALEDOUT_INTENT = 11;
	public static final int TIMEOUT_INTENT = 12;
	public static final int COMMENT_POST = 13;
	// resultCode
	public static final int COMMENT_POST_RETURN = 14;
	public static final int SALEDOUT_DETAIL = 15;
	public static final int SALEDOUT_ADDNOTICE = 16;
}
