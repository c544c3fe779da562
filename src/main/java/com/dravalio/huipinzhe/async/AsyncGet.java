/*
 * Sends one GET per call. The outcome goes to a Handler as messages or, with no handler, to
 * toasts. With a handler, what -2 marks the start, -1 marks failure or an empty body, and
 * handlerCode carries the body as a String in obj.
 */
package com.dravalio.huipinzhe.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGet {
	private Message msg;
	private String TAG = getClass().getSimpleName();

	public void getRequest(final Activity activity, final Handler handler,
			final int handlerCode, String url, final boolean showWaitDialog) {
		AsyncHttpClient client = new AsyncHttpClient();
		// A 5 s timeout and zero retries mean a failed request reports failure once.
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(0, 5000);
		client.get(activity, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// -2 is sent only when a wait dialog is requested.
				if (handler != null && showWaitDialog) {
					handler.sendEmptyMessage(-2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (handler != null) {
					handler.sendEmptyMessage(-1);
				}
				// The network-failure toast appears whether or not a handler exists.
				ToastUtil.NetWorkFailToast(activity);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String result = new String(responseBody);
				if (handler == null) {
					Logs.e(TAG, result);
					try {
						JSONObject resultJson = new JSONObject(result);
						String str = resultJson.optString("msg", "");
						// Every server msg is toasted except the user-already-exists reply. A
						// missing msg yields an empty string, and a non-JSON body is only printed.
						if (!str.equals("用户已经存在!")) {
							ToastUtil.centerToast(activity, str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (StringUtil.isEmpty(result)) {
						// An empty body sends -1 only when a wait dialog was requested; otherwise
						// nothing is sent.
						if (handler != null && showWaitDialog) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						msg = new Message();
						msg.obj = result;
						msg.what = handlerCode;
						handler.sendMessage(msg);
					}
				}
			}
		});

	}
}
