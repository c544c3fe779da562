/*
 * Stand-in for the Taobao TAE SDK 1.x (not served by Maven Central): sign-in and shopping services are not
 * rebuilt. showLogin signs in a local account ("local-user", 本地用户) and answers through the LoginCallback
 * at once; logout ends it. Item and order pages are recorded in `shown` and answered as not completed.
 */
package com.taobao.tae.sdk;

import android.app.Activity;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

public class TaeSDK {
    public static final List<Object[]> shown = new ArrayList<Object[]>();
    private static Session session = new Session(null);

    public static void showLogin(Activity activity, LoginCallback callback) {
        session = new Session(new User("local-user", "本地用户", ""));
        callback.onSuccess(session);
    }

    public static void logout(Activity activity, LogoutCallback callback) {
        session = new Session(null);
        callback.onSuccess();
    }

    public static Session getSession() {
        return session;
    }

    public static void showTaokeItemDetail(Activity activity, TradeProcessCallback callback, String itemId,
                                           int itemType, TaokeParams taokeParams) {
        shown.add(new Object[]{"itemDetail", itemId, itemType, taokeParams});
        callback.onFailure(TradeService.NOT_COMPLETED, TradeService.NOT_COMPLETED_MSG);
    }

    public static void showTaokeOrder(Activity activity, TradeProcessCallback callback, String itemId,
                                      int quantity, String skuId, TaokeParams taokeParams) {
        shown.add(new Object[]{"order", itemId, quantity, skuId, taokeParams});
        callback.onFailure(TradeService.NOT_COMPLETED, TradeService.NOT_COMPLETED_MSG);
    }
}
