/*
 * Wraps the TAE SDK calls the app makes. The login screen stores the Taobao user in shared
 * preferences on success. The item-detail and order screens both pass the same trade callback and
 * a fresh TaokeParams carrying ContentConfig.TAOKE_PID.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;

/**
 * 淘宝 TAE SDK 的封装：登录、淘客商品详情、下单
 */
public class TaoBaoSDK {
	private static String TAG = "TaoBaoSDK";

	// 交易结果只记日志
	private static TradeProcessCallback tradeCallback = new TradeProcessCallback() {
		@Override
		public void onPaySuccess(TradeResult tradeResult) {
			Logs.e(TAG, "支付成功");
		}

		@Override
		public void onFailure(int code, String msg) {
			Logs.e(TAG, "交易未完成：" + code + " " + msg);
		}
	};

	/** 登录淘宝，成功后把登录状态和用户信息存入共享配置 */
	public static void loginTaoBao(final Activity activity) {
		TaeSDK.showLogin(activity, new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				// Writes the login flag, user id, nickname and avatar URL; commit writes
				// synchronously, so the values are stored before the success toast is shown.
				SharedPreferences.Editor editor = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share, Activity.MODE_PRIVATE).edit();
				editor.putBoolean(ContentConfig.TAOBAOSTATES, true);
				editor.putString(ContentConfig.TAOBAOID, session.getUserId());
				editor.putString(ContentConfig.TAOBAONICK, session.getUser().nick);
				editor.putString(ContentConfig.TAOBAOAVATAR, session.getUser().avatarUrl);
				editor.commit();
				ToastUtil.centerToast(activity, "登录成功");
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failed login only shows a toast; values stored by an earlier login are left as
				// they were.
				ToastUtil.centerToast(activity, "登录失败");
			}
		});
	}

	/** 淘客商品详情，source："1" 淘宝，"2" 天猫 */
	public static void showTaokeItemDetail(Activity activity, String openauctioniid, String source) {
		// Any source other than "2", including null, is passed as 1.
		TaeSDK.showTaokeItemDetail(activity, tradeCallback, openauctioniid, "2".equals(source) ? 2 : 1, taokeParams());
	}

	/** 淘客下单 */
	public static void showTaokeOrder(Activity activity, String openuid, int quantity, String skuId) {
		TaeSDK.showTaokeOrder(activity, tradeCallback, openuid, quantity, skuId, taokeParams());
	}

	private static TaokeParams taokeParams() {
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = ContentConfig.TAOKE_PID;
		return taokeParams;
	}
}
