/*
 * Keeps one OkHttpClient and one main-thread Handler for the process; get and post start builders
 * whose RequestCall runs on this client and hands results back through this Handler.
 */
package hpz.okhttp_utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import hpz.okhttp_utils.bulider.GetBuilder;
import hpz.okhttp_utils.bulider.PostFormBuilder;

import java.util.concurrent.TimeUnit;

/**
 * OkHttp 的封装：全局一个 OkHttpClient，结果通过主线程的 Handler 回调
 */
public class OkHttpUtils {
	/**
	 * Built lazily inside the synchronized getInstance, so concurrent first calls share one
	 * client.
	 */
	private static OkHttpUtils mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	private OkHttpUtils() {
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
		// The main looper makes callbacks run on the UI thread, whichever thread first calls
		// getInstance.
		mDelivery = new Handler(Looper.getMainLooper());
	}

	public static synchronized OkHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpUtils();
		}
		return mInstance;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}
}
