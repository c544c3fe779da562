/*
 * Deferred task behind showItemDetailByItemId. The numeric id needs no lookup, so run boxes it
 * with Long.valueOf and formats the detail URL with the encoded keyMap. It then passes the URL,
 * activity, callback and raw map to trade.item.a.a.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class d extends AbsRunnable {
    final Activity e;
    final a f;
    final TradeProcessCallback a_5;
    final Map d;
    final int b;
    final long c;

    /**
     * Arguments arrive from a in the order callback, nativeDetail, itemId, keyMap, activity and
     * are only stored here; run does all the work later.
     */
    d(a owner, TradeProcessCallback callback, int nativeDetail, long itemId, Map keyMap, Activity activity) {
        this.f = owner;
        this.a_5 = callback;
        this.b = nativeDetail;
        this.c = itemId;
        this.d = keyMap;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        Map map;
        String format;
        a globalItemServiceImpl = this.f;
        TradeProcessCallback tradeProcessCallback = this.a_5;
        int i = this.b;
        long itemId = this.c;
        if (this.d != null) {
            map = this.d;
        } else {
            map = null;
        }
        // A null keyMap becomes an empty query part rather than the text "null" in the formatted
        // URL.
        if (this.d != null) {
            format = HttpHelper.encodeRequest(this.d);
        } else {
            format = "";
        }
        // detail page URL from the item id and the encoded extra parameters
        format = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{Long.valueOf(itemId), format});
        // The hand-off happens only when formatting produced a non-empty string.
        if (!TextUtils.isEmpty(format)) {
            com.alibaba.sdk.android.trade.item.a.a(this.e, this.a_5, format, (Serializable) map);
        }
    }
}
