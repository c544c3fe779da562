/*
 * Static helpers that read device facts from Build, this app's version from PackageManager, and
 * phone and Wi-Fi identifiers from system services. Each method queries the system on every call
 * and keeps no state.
 */
package com.dravalio.huipinzhe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class MobileUtil {
	/**
	 * 取手机属性，Android的API版本
	 */
	public static String getSDK() {
		return Build.VERSION.SDK;
	}

	/**
	 * 取手机属性，手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 取手机属性系统版本号，如2.3.3
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 取手机属性手IMEI 手机的唯一标识
	 */
	public static String getImei(Context mContext) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device id requires the phone-state permission.
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * Every exception, including a failed package lookup, is silently swallowed, and the method
	 * then returns null.
	 */
	public static String getVerName(Context context) {
		String verName = null;
		try {
			String pkName = context.getPackageName();
			verName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {			
		}
		return verName;
	}

	/**
	 * Returns 0 if the package lookup throws NameNotFoundException, after printing the stack
	 * trace.
	 */
	public static int getVerCode(Context context) {
		int verCode = 0;
		String pkName = context.getPackageName();
		try {
			verCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * Does the same lookup as getVerName, but through the application context and catching only
	 * NameNotFoundException, which gives null.
	 */
	public static String getCurrernVersionName(Context context) {
		String version = null;
		PackageManager pm = context
				.getApplicationContext().getPackageManager();
		PackageInfo packinfo;
		try {
			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取电话号码
	 */
	public static String getTel(Context mContext) {
		TelephonyManager telMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr.getLine1Number(); // 获取本机号码
	}
	
	/** 
     * 获取当前设备的mac 地址  
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/> 
     */  
    public static String getMac(Context context) {  
        // Returns an empty string, never null, when there is no Wi-Fi service or no address.
        String macAddress=""; 
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        if(wifi != null){  
            WifiInfo info = wifi.getConnectionInfo();  
                // The address is lowercased with a fixed English locale and its colons are
                // removed, so AA:BB:CC:11:22:33 becomes aabbcc112233.
                if (info.getMacAddress() != null)  
                	macAddress = info.getMacAddress().toLowerCase(Locale.ENGLISH).replace(":", "");  
        }  
        return macAddress;  
    } 
}
