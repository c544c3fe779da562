/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): a Taobao page to show, by URL.
 */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class Page {
    public final String url;
    public final Map<String, ?> exParams;

    public Page(String url, Map<String, ?> exParams) {
        this.url = url;
        this.exParams = exParams;
    }
}
