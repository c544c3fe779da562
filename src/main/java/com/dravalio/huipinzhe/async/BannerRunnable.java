/*
 * Drives a banner from one shared instance. It calls back with a rising index at once and then
 * every six seconds, on the thread that first built the instance's Handler.
 */
package com.dravalio.huipinzhe.async;

import android.os.Handler;

public class BannerRunnable {
	private static BannerRunnable bannerInstence;
	private BannerCallBack bannerCallBack;
	private boolean hasStart = false;

	private int countDownTime = 6000;
	private int bannerCount = 0;

	public static BannerRunnable getInstence() {
		if (bannerInstence == null) {
			bannerInstence = new BannerRunnable();
		}
		return bannerInstence;
	}

	public void startCount() {
		// Later calls do nothing. setCallBack must come first, since run calls the callback
		// directly.
		if (!hasStart) {
			handler.postDelayed(runnable, 0);
			hasStart = true;
		}
	}

	public void setCallBack(BannerCallBack callBack) {
		this.bannerCallBack = callBack;
	}

	public interface BannerCallBack {
		public void bannerChange(int position);
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			bannerCallBack.bannerChange(bannerCount);
			// The index is never wrapped, so the receiver maps it onto its own banner count.
			bannerCount++;
			handler.postDelayed(this, countDownTime);
		}
	};
}
