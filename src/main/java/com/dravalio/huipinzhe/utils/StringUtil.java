/*
 * Small string helpers: a null-or-empty test, a URL choice with fallbacks, and a "1"/"0" flip.
 */
package com.dravalio.huipinzhe.utils;

public class StringUtil {

	public static boolean isEmpty(String str){
		if(str ==null || str.length()==0){
			return true;
		} else {
			return false;
		}
	}
	
	public static String getUrl(String android_url,String ios_url,String default_url){
		String url;
		// Returns the first non-empty value in the order android, iOS, default. If all three are
		// null or empty, it returns the fixed shop URL.
		if(isEmpty(android_url)){
			if(isEmpty(ios_url)){
				if(isEmpty(default_url)){
					url="http://m.shop.example/app";
				}else{
					url=default_url;
				}
			}else{
				url=ios_url;
			}
		}else{
			url=android_url;
		}
		return url;
	}

	// "1" 与 "0" 互换（如关注状态）
	public static String upsideValue(String value) {
		// Any value other than "1", including null, gives "1".
		return "1".equals(value) ? "0" : "1";
	}
}
