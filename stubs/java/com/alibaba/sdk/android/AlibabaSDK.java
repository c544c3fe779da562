/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): the shopping services are not
 * rebuilt. Initialisation succeeds at once; the one service is TradeService.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {
    private static final TradeService tradeService = new TradeService();

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        return type == TradeService.class ? type.cast(tradeService) : null;
    }
}
