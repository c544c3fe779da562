/*
 * Runs one 180-second countdown in 10 ms steps. It hands each remaining time to a callback as
 * minute, second and hundredth strings, then signals the end. The single shared instance holds the
 * remaining time, starts only once and is never reset.
 */
package com.dravalio.huipinzhe.async;

import android.os.Handler;

public class CountTimeRunnable {
	private static CountTimeRunnable countTimeInstence;
	private int countTime = 180 * 1000;
	private int countDownTime = 10;
	private boolean hasStart = false;
	private CountTimeCallBack countTimeCallBack;

	public static CountTimeRunnable getInstence() {
		if (countTimeInstence == null) {
			countTimeInstence = new CountTimeRunnable();
		}
		return countTimeInstence;
	}

	public void startCount() {
		if (!hasStart) {
			handler.postDelayed(runnable, countDownTime);
			hasStart = true;
		}
	}

	public void setCallBack(CountTimeCallBack callBack) {
		this.countTimeCallBack = callBack;
	}

	public interface CountTimeCallBack {
		public void countTime(String[] values);

		public void countTimeFinish();
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (countTime > 0) {
				// Steps of 10 from 180000 land exactly on 0 after 18000 ticks. The tick that shows
				// 00:00:00 reposts once more, and that next run calls countTimeFinish.
				countTime = countTime - countDownTime;
				countTimeCallBack.countTime(countTimeResult(countTime));
				handler.postDelayed(this, countDownTime);
			} else if (countTime == 0) {
				countTimeCallBack.countTimeFinish();
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * Example: 95430 ms gives 95430/60000 = 1 → "01", 95430/1000 % 60 = 35 → "35", 430/10 = 43 →
	 * "43".
	 */
	private String[] countTimeResult(int millisecond) {
		String[] re = { "00", "00", "00" };
		int minute = millisecond / 60000;
		String minutes = formatNum(minute + "");
		re[0] = minutes;

		int second = millisecond / 1000 % 60;
		String seconds = formatNum(second + "");
		re[1] = seconds;

		int hundredsecond = (millisecond % 1000) / 10;
		String hundredseconds = formatNum(hundredsecond + "");
		re[2] = hundredseconds;

		return re;
	}

	/**
	 * Pads single digits to two characters; longer values pass through unchanged.
	 */
	private String formatNum(String numString) {
		if (numString.length() == 1) {
			return "0" + numString;
		} else {
			return numString;
		}
	}
}
