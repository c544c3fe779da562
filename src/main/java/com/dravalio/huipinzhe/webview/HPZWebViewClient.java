package com.dravalio.huipinzhe.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravalio.huipinzhe.utils.Logs;

public class HPZWebViewClient extends WebViewClient {
	private String tag = "BankWebViewClient";
	private Context context;
	private Handler handler;
	private Message msg;
	private HPZClientJsImpl HPZClientJS;

	public HPZWebViewClient(Context cxt, Handler handler,
			HPZClientJsImpl HPZClientJS) {
		this.context = cxt;
		this.handler = handler;
		this.HPZClientJS = HPZClientJS;
	}

	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response = null;
		if (url != null && url.startsWith("wangtalk://")) {
			Logs.d("LogonActivity", "WebActivity:检测到 wangtalk :" + url);
		} else {
			response = super.shouldInterceptRequest(view, url);
		}

		return response;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logs.d("LogonActivity", "WebActivity:shouldOverrideUrlLoading url :"
				+ url);
		boolean ret = false;
		String intentPrefix = "wangtalk://";
		// Returning true tells the WebView not to load this URL itself; any URL without the prefix
		// returns false and loads normally.
		if (url.startsWith(intentPrefix)) {
			try {
				String cuttedStr = url.substring(
						intentPrefix.length(), url.length());
				String apppkg = "com.alibaba.mobileim";
				String intenturi = "intent://" + cuttedStr
						+ "#Intent;scheme=wangtalk;package=" + apppkg
						+ ";end";
				Intent intent = Intent.getIntent(intenturi);
				context.startActivity(intent); // 启动目标应用

			} catch (Exception e) {
				Logs.d("LogonActivity",
						"WebActivity:Intent.getIntent :出错啦!");
				e.printStackTrace();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logs.e("LogonActivity", "WebActivity:onPageStarted :" + url);
		if (url != null && url.startsWith("wangtalk://")) {
			Logs.e("LogonActivity", "WebActivity:onPageStarted 检测到 wangtalk 胡执行:" + url);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logs.e("LogonActivity", "WebActivity:onReceivedError :" + failingUrl);
		Logs.e("myWebView", "error:" + errorCode);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	 @Override
	 public void onPageFinished(WebView view, String url)
	 {
	 super.onPageFinished(view, url);
	 Logs.e("LogonActivity","WebActivity:onPageFinished :"+ url);
	 }
}
