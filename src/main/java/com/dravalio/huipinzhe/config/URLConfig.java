package com.dravalio.huipinzhe.config;

/**
 * @desc 网络请求地址
 */
public class URLConfig {

	// 服务器根地址（UrlConfigActivity 可修改；启动与测试用 -Dhuipinzhe.web_root 指向本机 stubs/server）
	public static String WEB_ROOT = System.getProperty("huipinzhe.web_root", "http://appapi.shopmall.example");

	// 获取活动的列表
	public static String ACTIVITY_LIST = WEB_ROOT + "/mobapi/info/index";

	public static String BRAND_LIST = WEB_ROOT + "/mobapi/info/brandgrouplist";
	// 获取分类列表
	public static String GET_CATE_LIST = WEB_ROOT + "/mobapi/info/catelist";
	// 获取活动、品牌、今日特卖等列表下商品数据接口
	// 请求的参数：列表的 id、type、page
	public static String GET_AGGREGATES = WEB_ROOT + "/mobapi/info/aggregates";
}
