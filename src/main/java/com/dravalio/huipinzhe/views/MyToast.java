/*
 * Centered toast built as LENGTH_LONG. Its show method also schedules a cancel on the shared
 * main-thread Handler after the given number of milliseconds.
 */
package com.dravalio.huipinzhe.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示、可指定显示时长（毫秒）的 Toast
 */
public class MyToast {
	/**
	 * Static and bound to the main looper, so each scheduled cancel runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private Toast toast;
	private int duration;

	public static MyToast makeText(Activity activity, String text, int duration) {
		MyToast myToast = new MyToast();
		myToast.toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		myToast.toast.setGravity(Gravity.CENTER, 0, 0);
		myToast.duration = duration;
		return myToast;
	}

	public void show() {
		toast.show();
		// 按 LENGTH_LONG（约 3.5 秒）显示，到指定时长就收起
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
