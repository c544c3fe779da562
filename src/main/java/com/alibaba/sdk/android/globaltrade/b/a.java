/*
 * Entry points of GlobalItemService that open an item detail page, either by numeric item id or by
 * open item id, with or without Taoke promotion parameters. Each method uses
 * TradeConfigs.defaultTradeProcessCallback when the caller passes no callback. The open-id and
 * Taoke variants check their required arguments and report a missing one through
 * CommonUtils.onFailure with code 14 and the argument names. The work is deferred: a runnable from
 * b, c, d or e carries the arguments and is handed to CommonUtils.startInitWaitTask under a task
 * name. That runnable builds the detail URL and passes it on with the activity and callback. The
 * uiSettings argument is accepted but not passed on.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class a implements GlobalItemService {

    @Override
    public final void showItemDetailByItemId(Activity activity, TradeProcessCallback pluginUpdateCallback, UiSettings uiSettings, long itemId, int nativeDetail, Map<String, String> keyMap) {
        TradeProcessCallback pluginUpdateCallback2;
        // A null callback is replaced by the SDK default, so the queued runnable and the failure
        // path have a callback to report to.
        if (pluginUpdateCallback == null) {
            pluginUpdateCallback2 = TradeConfigs.defaultTradeProcessCallback;
        } else {
            pluginUpdateCallback2 = pluginUpdateCallback;
        }
        // A long id cannot be empty, so there is no argument check here and runnable d is queued
        // directly with callback, nativeDetail, itemId and keyMap.
        CommonUtils.startInitWaitTask(activity, pluginUpdateCallback2, new d(this, pluginUpdateCallback2, nativeDetail, itemId, keyMap, activity), "api_global_showItemDetail");
    }

    @Override
    public final void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback pluginUpdateCallback, UiSettings uiSettings, String itemId, int nativeDetail, Map<String, String> keyMap) {
        TradeProcessCallback pluginUpdateCallback2;
        if (pluginUpdateCallback == null) {
            pluginUpdateCallback2 = TradeConfigs.defaultTradeProcessCallback;
        } else {
            pluginUpdateCallback2 = pluginUpdateCallback;
        }
        // TextUtils.isEmpty is true for both null and "", so either case reports failure code 14
        // instead of queuing b.
        if (TextUtils.isEmpty(itemId)) {
            CommonUtils.onFailure(pluginUpdateCallback2, ResultCode.create(14, "itemId"));
        } else {
            CommonUtils.startInitWaitTask(activity, pluginUpdateCallback2, new b(this, itemId, pluginUpdateCallback2, nativeDetail, keyMap, activity), "api_global_showItemDetail");
        }
    }

    @Override
    public final void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback pluginUpdateCallback, UiSettings uiSettings, String itemId, int nativeDetail, Map<String, String> keyMap, TaokeParams taokeParams) {
        TradeProcessCallback pluginUpdateCallback2;
        if (pluginUpdateCallback == null) {
            pluginUpdateCallback2 = TradeConfigs.defaultTradeProcessCallback;
        } else {
            pluginUpdateCallback2 = pluginUpdateCallback;
        }
        if (itemId == null || taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(pluginUpdateCallback2, ResultCode.create(14, "itemId, taokeParams, taokeParams.pid"));
        }
        CommonUtils.startInitWaitTask(activity, pluginUpdateCallback, new c(this, itemId, pluginUpdateCallback2, nativeDetail, keyMap, taokeParams, activity), "api_global_showTaokeItemDetail");
    }

    @Override
    public final void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback pluginUpdateCallback, UiSettings uiSettings, long itemId, int nativeDetail, Map<String, String> keyMap, TaokeParams taokeParams) {
        TradeProcessCallback pluginUpdateCallback2;
        if (pluginUpdateCallback == null) {
            pluginUpdateCallback2 = TradeConfigs.defaultTradeProcessCallback;
        } else {
            pluginUpdateCallback2 = pluginUpdateCallback;
        }
        // For the long id only the Taoke parameters are validated: a null taokeParams or an empty
        // pid reports failure and returns before e is queued.
        if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(pluginUpdateCallback2, ResultCode.create(14, "itemId, taokeParams,taokeParams.pid"));
            return;
        }
        CommonUtils.startInitWaitTask(activity, pluginUpdateCallback, new e(this, pluginUpdateCallback2, nativeDetail, itemId, keyMap, taokeParams, activity), "api_global_showTaokeItemDetail");
    }
}
