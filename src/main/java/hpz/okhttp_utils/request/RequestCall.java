/*
 * Runs one built Request asynchronously on the client from OkHttpUtils. On OkHttp's worker thread
 * the body is read whole as a string, then onResponse or onError is posted to the main-thread
 * Handler.
 */
package hpz.okhttp_utils.request;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import hpz.okhttp_utils.OkHttpUtils;
import hpz.okhttp_utils.callback.StringCallback;

import java.io.IOException;

/**
 * 一次请求：异步执行，结果回到主线程
 */
public class RequestCall {
	private Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final StringCallback callback) {
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request req, IOException e) {
				sendFail(callback, e);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// Any status outside 200–299 becomes an IOException so it reaches onError; the
					// body is closed first to release the connection.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("request failed, response's code is : " + response.code());
					}
					final String body = response.body().string();
					OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					sendFail(callback, e);
				}
			}
		});
	}

	private void sendFail(final StringCallback callback, final Exception e) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				// The wrapped request is reported, not the one OkHttp handed to onFailure.
				callback.onError(request, e);
			}
		});
	}
}
