/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): no Taobao page is opened and
 * nothing can be bought. show() records what was asked in `shown` ({page, taokeParams}) and answers
 * through onFailure that the trade was not completed.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;

import java.util.ArrayList;
import java.util.List;

public class TradeService {
    public static final int NOT_COMPLETED = -1;
    public static final String NOT_COMPLETED_MSG = "淘宝交易服务不可用，交易未完成";
    public static final List<Object[]> shown = new ArrayList<Object[]>();

    public void show(Page page, TaokeParams taokeParams, Activity activity, Object taoPopParams,
                     TradeProcessCallback callback) {
        shown.add(new Object[]{page, taokeParams});
        callback.onFailure(NOT_COMPLETED, NOT_COMPLETED_MSG);
    }
}
