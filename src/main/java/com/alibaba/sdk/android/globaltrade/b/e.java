/*
 * Deferred task behind showTaokeItemDetailByItemId. With the numeric id already known, it formats
 * the detail URL from the id and the encoded keyMap. It then passes the id, URL, Taoke parameters
 * and entry-point label to trade.impl.a.a, and afterwards hands the URL, activity, callback and
 * raw map to trade.item.a.a. Unlike c, it has no lookup step and no empty-URL check between the
 * two calls.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class e implements Runnable {
    final Activity f;
    final TradeProcessCallback a_4;
    final Map d;
    final TaokeParams e;
    final long c;
    final a g;
    final int b;

    /**
     * a creates this task only after taokeParams and its pid have passed validation, so field e is
     * non-null whenever run is reached through a.
     */
    e(a owner, TradeProcessCallback callback, int sourceType, long itemId, Map params, TaokeParams taokeParams, Activity activity) {
        this.g = owner;
        this.a_4 = callback;
        this.b = sourceType;
        this.c = itemId;
        this.d = params;
        this.e = taokeParams;
        this.f = activity;
    }

    @Override
    public final void run() {
        Map map;
        String format;
        a globalItemServiceImpl = this.g;
        TradeProcessCallback tradeProcessCallback = this.a_4;
        int i = this.b;
        long itemId = this.c;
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
        format = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{Long.valueOf(itemId), format});
        // As in c, the Taoke call receives the URL before the page hand-off.
        com.alibaba.sdk.android.trade.impl.a.a.a(Long.valueOf(this.c), format, this.e, "GlobalItemService.showTaokeItemDetailByItemId");
        com.alibaba.sdk.android.trade.item.a.a(this.f, this.a_4, format, (Serializable) map);
    }
}
