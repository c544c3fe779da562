/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): trade settings.
 */
package com.alibaba.sdk.android.trade;

public class TradeConfigs {
    public static String defaultTaokePid;
}
