/*
 * Deferred task behind showTaokeItemDetailByOpenItemId. It follows the same lookup, format and
 * hand-off path as b. Before the hand-off, it also passes the item id, the URL, the Taoke
 * parameters and a label naming the public entry point to trade.impl.a.a. Unlike b, it is a plain
 * Runnable, so its work sits in run() rather than runWithoutException().
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class c implements Runnable {
    final Activity f;
    final TradeProcessCallback b;
    final Map d;
    final TaokeParams e;
    final String a_4;
    final a g;
    final int c;

    c(a owner, String openItemId, TradeProcessCallback callback, int sourceType, Map params, TaokeParams taokeParams, Activity activity) {
        this.g = owner;
        this.a_4 = openItemId;
        this.b = callback;
        this.c = sourceType;
        this.d = params;
        this.e = taokeParams;
        this.f = activity;
    }

    @Override
    public final void run() {
        Map map;
        // The open item id and callback go to trade.item.a.a, and only a non-null Long continues
        // past the check below.
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(this.a_4, this.b);
        if (itemId != null) {
            String format;
            a globalItemServiceImpl = this.g;
            TradeProcessCallback tradeProcessCallback = this.b;
            int i = this.c;
            if (this.d != null) {
                map = this.d;
            } else {
                map = null;
            }
            if (this.d != null) {
                format = HttpHelper.encodeRequest(this.d);
            } else {
                format = "";
            }
            // detail page URL from the item id and the encoded extra parameters
            format = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{itemId, format});
            // Both calls use the same formatted URL. The Taoke call comes first and the page
            // hand-off second, and both are skipped if the URL is empty.
            if (!TextUtils.isEmpty(format)) {
                com.alibaba.sdk.android.trade.impl.a.a.a(itemId, format, this.e, "GlobalItemService.showTaokeItemDetailByOpenItemId");
                com.alibaba.sdk.android.trade.item.a.a(this.f, this.b, format, (Serializable) map);
            }
        }
    }
}
