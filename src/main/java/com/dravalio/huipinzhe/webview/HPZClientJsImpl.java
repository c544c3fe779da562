/*
 * Exposes methods to page JavaScript through the JavascriptInterface annotation. Two of them show
 * and hide a spinner wait dialog built once in the constructor, posting each change through the
 * supplied Handler. The third forwards order details to TaoBaoSDK.showTaokeOrder with the calling
 * activity.
 */
package com.dravalio.huipinzhe.webview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.dravalio.huipinzhe.views.WaitDialog;

public class HPZClientJsImpl {
	private String tag = this.getClass().getSimpleName();
	private HPZWebViewListen hpzWebViewListen;
	private Activity activity;
	private Handler handler;
	private WebView webView;
	// 等待对话框
	private WaitDialog waitDialog = null;

	/**
	 * The dialog is created once here, so every later show or dismiss call reuses the same
	 * instance; its message is the loading_str resource.
	 */
	public HPZClientJsImpl(Activity activity, Handler handler,
			HPZWebViewListen hpzWebViewListen, WebView webView) {
		this.activity = activity;
		this.handler = handler;
		this.hpzWebViewListen = hpzWebViewListen;
		this.webView = webView;
		waitDialog = new WaitDialog(activity);
		waitDialog
				.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		waitDialog.setMessage(activity.getResources().getString(
				R.string.loading_str));
		waitDialog.setIndeterminate(false);
	}

	public Object getClass(Object obj) {
		return null;
	}

	@android.webkit.JavascriptInterface
	public void showWaitPanel() {
		// JavascriptInterface methods run on a background thread, so showing the dialog is posted
		// to the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				waitDialog.show();
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void closeWaitPanel() {
		if (waitDialog != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					waitDialog.dismiss();
				}
			});
		}
	}

	@android.webkit.JavascriptInterface
	public void getOrderInfo(String openuid, String quatity, String skuId) {
		// quatity must be a decimal integer string: "2" passes 2, while "abc" makes
		// Integer.parseInt throw NumberFormatException.
		TaoBaoSDK.showTaokeOrder(activity, openuid, Integer.parseInt(quatity), skuId);
	}

}
