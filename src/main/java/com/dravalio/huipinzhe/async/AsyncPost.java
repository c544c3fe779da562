/*
 * Sends a form POST whose single field "data" carries the given string, then routes the outcome to
 * the caller's Handler or to toasts. Without a handler, a successful reply is logged and its JSON
 * "msg" field is toasted. With a handler, the raw body arrives as a Message whose what is
 * handleCode, and empty messages -2 and -1 mark the start and an empty reply when showWaitDialog
 * is set. Any failure only shows a fixed toast.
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
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncPost {
	/**
	 * Reassigned on every successful reply, so requests made through one instance share this
	 * field.
	 */
	private Message msg;
	private String TAG = getClass().getSimpleName();

	public void postRequest(final Activity activity, String url,
			String params, final Handler handler, final int handleCode,
			final boolean showWaitDialog, final boolean showMsg) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Connect and socket timeouts are 5000 ms, and the next call allows zero retries, so a
		// stalled request fails after about five seconds.
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(0, 5000);

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", params);
		Logs.e(TAG, requestParams.toString());
		client.post(activity, url, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (handler != null && showWaitDialog) {
							handler.sendEmptyMessage(-2);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.centerToast(activity, "数据加载失败,可能网络状况不好,请稍后再试。");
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
						String result = new String(responseBody);
						if (handler == null) {
							Logs.e(TAG, result);
							try {
								JSONObject resultJson = new JSONObject(result);
								// A reply without a "msg" key toasts empty text, and a body that
								// is not JSON is only printed, with no toast.
								String str = resultJson.optString("msg", "");
								ToastUtil.centerToast(activity, str);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if (StringUtil.isEmpty(result)) {
								// Without showWaitDialog, an empty reply is dropped and the
								// handler gets no message.
								if (handler != null && showWaitDialog) {
									handler.sendEmptyMessage(-1);
								}
							} else {
								msg = new Message();
								msg.obj = result;
								msg.what = handleCode;
								handler.sendMessage(msg);
							}
						}
					}

				});
	}
}
