/*
 * Single-method callback that hands a URL string to its implementer.
 */
package com.dravalio.huipinzhe.webview;

public interface HPZWebViewListen {
	void webViewExecuteJS(String url);
}
