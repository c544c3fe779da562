/*
 * Builds server request URLs from one root address. The list URLs are concatenated once, when the
 * class is initialised, so a later change to WEB_ROOT does not reach them. getTransPath reads
 * WEB_ROOT on every call, so its URLs follow the current root.
 */
package com.dravalio.huipinzhe.config;

import java.io.IOException;
import java.util.Properties;

/**
 * @desc 网络请求地址
 */
public class URLConfig {

	// 服务器根地址（UrlConfigActivity 可修改；可由系统属性 huipinzhe.web_root 指定）
	public static String WEB_ROOT = System.getProperty("huipinzhe.web_root", "http://appapi.shopmall.example");

	// 获取活动的列表
	public static String ACTIVITY_LIST = WEB_ROOT + "/mobapi/info/index";

	public static String BRAND_LIST = WEB_ROOT + "/mobapi/info/brandgrouplist";
	// 获取分类列表
	public static String GET_CATE_LIST = WEB_ROOT + "/mobapi/info/catelist";
	// 获取活动、品牌、今日特卖等列表下商品数据接口
	// 请求的参数：列表的 id、type、page
	public static String GET_AGGREGATES = WEB_ROOT + "/mobapi/info/aggregates";

	// 旧版接口路径表（transpath.properties：key=路径）
	private static Properties transPaths;

	// 旧版接口地址：WEB_ROOT + key 对应的路径，@id、@page 等由调用者替换
	public static String getTransPath(String key) {
		// The table is loaded on the first call and then reused; if reading throws IOException,
		// the partly filled table stays cached and later calls do not retry.
		if (transPaths == null) {
			transPaths = new Properties();
			try {
				transPaths.load(URLConfig.class.getResourceAsStream("transpath.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A key absent from the table gives null, which string concatenation turns into the text
		// "null" after the root.
		return WEB_ROOT + transPaths.getProperty(key);
	}
}
