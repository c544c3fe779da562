package com.dravalio.huipinzhe.config;

/**
 * @desc 网络请求地址
 */
public class URLConfig {

	// 获取活动的列表
	public static String ACTIVITY_LIST = "http://appapi.shopmall.example/mobapi/info/index";

	public static String BRAND_LIST = "http://appapi.shopmall.example/mobapi/info/brandgrouplist";
	// 获取分类列表
	public static String GET_CATE_LIST = "http://appapi.shopmall.example/mobapi/info/catelist";
	// 获取活动、品牌、今日特卖等列表下商品数据接口
	// 请求的参数：列表的 id、type、page
	public static String GET_AGGREGATES = "http://appapi.shopmall.example/mobapi/info/aggregates";
}
