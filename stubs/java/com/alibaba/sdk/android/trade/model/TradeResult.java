/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): a paid trade; the stand-in
 * never makes one.
 */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
