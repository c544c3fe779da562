/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): Taobaoke (affiliate) parameters.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
