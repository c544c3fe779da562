/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): the detail page of a Taobao item.
 */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage extends Page {
    public final String itemId;

    public ItemDetailPage(String itemId, Map<String, ?> exParams) {
        super(null, exParams);
        this.itemId = itemId;
    }
}
