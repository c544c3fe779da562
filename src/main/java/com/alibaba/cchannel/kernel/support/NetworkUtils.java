/*
 * Classifies the device's connection using platform services. getNetworkSP maps the subscriber ID
 * prefix to a carrier value, and getNetworkType maps the active connection to wifi, 2G, 3G, 4G or
 * unknown. Each is-helper compares getNetworkType against one value. Every call queries the system
 * services afresh, so results follow the current connection.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.alibaba.cpush.codec.support.NetworkInfo;

public class NetworkUtils {
    public static NetworkInfo.NetworkSP getNetworkSP(Context context) {
        NetworkInfo.NetworkSP vendor = NetworkInfo.NetworkSP.UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber ID, or one matching none of the prefixes below, leaves the result
        // UNKNOWN.
        String IMSI = telephonyManager.getSubscriberId();

        if (IMSI != null) {
            if (IMSI.startsWith("46000")
                    || IMSI.startsWith("46002")) {
                vendor = NetworkInfo.NetworkSP.CHINA_MOBILE;//中国运营商移动
            } else if (IMSI.startsWith("46001")) {
                vendor = NetworkInfo.NetworkSP.CHINA_UNICOM;//中国运营商联通
            } else if (IMSI.startsWith("46003")) {
                vendor = NetworkInfo.NetworkSP.CHINA_TELECOM;//中国运营商电信
            }
        }
        return vendor;
    }

    public static boolean isNetworkAvailabe(Context context){
        boolean netStatus = false;
        ConnectivityManager connectManager  =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectManager.getActiveNetworkInfo();
        // Without an active network the result stays false; otherwise it is that network's own
        // availability flag.
        if (connectManager.getActiveNetworkInfo() != null) {
            netStatus = connectManager.getActiveNetworkInfo().isAvailable();
        }

        return netStatus;
    }

    public static boolean isUnknowNetwork(Context context) {
        // This is also true off wifi whenever the radio code is one the switch does not list.
        return NetworkInfo.NetworkType.UNKNOWN.equals(getNetworkType(context));
    }

    public static boolean is2G(Context context) {
        return NetworkInfo.NetworkType.G2.equals(getNetworkType(context));
    }

    public static boolean isWifi(Context context) {
        return NetworkInfo.NetworkType.WIFI.equals(getNetworkType(context));
    }

    public static boolean is3G(Context context) {
        return NetworkInfo.NetworkType.G3.equals(getNetworkType(context));
    }

    public static boolean is4G(Context context) {
        return NetworkInfo.NetworkType.G4.equals(getNetworkType(context));
    }

    public static NetworkInfo.NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo.NetworkType racType;
        // Only an active connection of type 1 counts as wifi. With no active connection, or any
        // other type, the telephony radio code decides, so a device with no connection can still
        // report a cellular generation.
        if ((activeNetInfo == null) || (activeNetInfo.getType() != 1)) {
            int subType = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            // Radio codes are grouped into three generations, and any code not listed, including
            // zero, falls to UNKNOWN.
            switch (subType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    racType = NetworkInfo.NetworkType.G2;
                    break;
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 3:
                case 15:
                    racType = NetworkInfo.NetworkType.G3;
                    break;
                case 13:
                    racType = NetworkInfo.NetworkType.G4;
                    break;
                default:
                    racType = NetworkInfo.NetworkType.UNKNOWN;
            }
        } else {
            racType = NetworkInfo.NetworkType.WIFI;
        }
        return racType;
    }
}
