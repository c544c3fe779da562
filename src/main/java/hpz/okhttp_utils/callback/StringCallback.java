/*
 * RequestCall sends failures and non-2xx statuses to onError, and other responses' body text to
 * onResponse.
 */
package hpz.okhttp_utils.callback;

import com.squareup.okhttp.Request;

/**
 * 以字符串返回结果的回调，两个方法都在主线程执行
 */
public abstract class StringCallback {

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(String response);
}
