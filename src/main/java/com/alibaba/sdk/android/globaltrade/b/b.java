/*
 * Deferred task for opening a detail page from an open item id. run passes the open item id and
 * callback to trade.item.a.a and uses the Long it returns as the item id. It then formats the
 * detail URL with that id and the URL-encoded keyMap, and hands the URL, activity, callback and
 * raw map to trade.item.a.a.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class b extends AbsRunnable {
    final Activity e;
    final TradeProcessCallback b;
    final Map d;
    final String a_5;
    final a f;
    final int c;

    b(a owner, String openItemId, TradeProcessCallback callback, int sourceType, Map params, Activity activity) {
        this.f = owner;
        this.a_5 = openItemId;
        this.b = callback;
        this.c = sourceType;
        this.d = params;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        Map map;
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(this.a_5, this.b);
        // A null result skips URL building and the hand-off entirely.
        if (itemId != null) {
            String format;
            a globalItemServiceImpl = this.f;
            TradeProcessCallback tradeProcessCallback = this.b;
            int i = this.c;
            if (this.d != null) {
                map = this.d;
            } else {
                map = null;
            }
            // A null keyMap fills the query slot with an empty string, so the URL never carries
            // the literal text "null" that String.format would print for a null argument.
            if (this.d != null) {
                format = HttpHelper.encodeRequest(this.d);
            } else {
                format = "";
            }
            // detail page URL from the item id and the encoded extra parameters
            format = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{itemId, format});
            if (!TextUtils.isEmpty(format)) {
                // The raw map travels alongside the URL as a Serializable, so the caller's Map
                // implementation must be serializable or this cast throws.
                com.alibaba.sdk.android.trade.item.a.a(this.e, this.b, format, (Serializable) map);
            }
        }
    }
}
