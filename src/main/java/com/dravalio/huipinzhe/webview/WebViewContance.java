/*
 * Prepares a WebView for the app's pages: JavaScript is turned on, and one HPZClientJsImpl is
 * given both to the HPZWebViewClient and to page scripts, which reach it as the global hpz.
 */
package com.dravalio.huipinzhe.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/**
 * WebView 的统一设置：开启 JS，设置 HPZWebViewClient，注入 JS 接口 "hpz"
 */
public class WebViewContance {

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void settingWebView(WebView webView, Activity activity, Handler handler,
			HPZWebViewListen hpzWebViewListen) {
		webView.getSettings().setJavaScriptEnabled(true);
		HPZClientJsImpl clientJs = new HPZClientJsImpl(activity, handler, hpzWebViewListen, webView);
		webView.setWebViewClient(new HPZWebViewClient(activity, handler, clientJs));
		webView.addJavascriptInterface(clientJs, "hpz");
	}
}
