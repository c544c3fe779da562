/*
 * Stand-in for the Taobao TAE SDK 1.x (not served by Maven Central): sign-in and shopping services are not
 * rebuilt. Like the real SDK, whose login page answered the host's onActivityResult and the host handed that on to
 * CallbackContext, showLogin keeps the callback pending and hands a result straight back to the host's onActivityResult
 * (there is no login page); CallbackContext.onActivityResult then signs in a local account ("local-user", 本地用户)
 * and answers the callback. logout ends it. Item and order pages are recorded in `shown` and answered as not completed.
 */
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TaeSDK {
    public static final List<Object[]> shown = new ArrayList<Object[]>();
    private static final int REQUEST_LOGIN = 0x7ae;
    private static Session session = new Session(null);
    private static LoginCallback pendingLogin;

    public static void showLogin(final Activity activity, LoginCallback callback) {
        pendingLogin = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_LOGIN, Activity.RESULT_OK, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** The login page's result, handed on by CallbackContext.onActivityResult. */
    public static void loginResult(int requestCode) {
        if (requestCode != REQUEST_LOGIN || pendingLogin == null) {
            return;
        }
        LoginCallback callback = pendingLogin;
        pendingLogin = null;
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
