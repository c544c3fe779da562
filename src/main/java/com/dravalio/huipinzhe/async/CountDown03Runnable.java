/*
 * Runs a single shared countdown that ticks once per second, lowering a count of remaining seconds
 * and handing each new value to one callback as zero-padded hour, minute and second strings. At
 * zero it stops rescheduling without any completion call. The callback and the starting value must
 * be set before startCount, and the count can be started only once.
 */
package com.dravalio.huipinzhe.async;

import android.os.Handler;

public class CountDown03Runnable {
	private static CountDown03Runnable countTimeInstence;
	private CountDown03CallBack countTimeCallBack;
	private boolean hasStart = false;

	private int countTime = 0;
	private int countDownTime = 1000;
	private int valueReduce = 1;

	public static CountDown03Runnable getInstence() {
		if (countTimeInstence == null) {
			countTimeInstence = new CountDown03Runnable();
		}
		return countTimeInstence;
	}

	public void startCount() {
		if (!hasStart) {
			handler.postDelayed(runnable, countDownTime);
			hasStart = true;
		}
	}

	public void setCallBack(CountDown03CallBack callBack) {
		this.countTimeCallBack = callBack;
	}

	public interface CountDown03CallBack {
		public void countTime(String[] values);
	}

	/**
	 * Bound to the looper of the thread that first creates the instance, so every tick runs there.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (countTime > 0) {
				countTime = countTime - valueReduce;
				countTimeCallBack.countTime(countTimeResult(countTime));
				handler.postDelayed(this, countDownTime);
			} else {
				// hasStart stays true here, so a finished count cannot be restarted through
				// startCount.
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * For example, 59 gives {"00","00","59"} and 3600 gives {"01","00","00"}.
	 */
	private String[] countTimeResult(int totalSeconds) {
		String[] re = { "00", "00", "00" };
		int hour = totalSeconds / (60 * 60);
		String hours = formatNum(hour + "");
		re[0] = hours;

		int minute = totalSeconds / 60 % 60;
		String minutes = formatNum(minute + "");
		re[1] = minutes;

		int second = totalSeconds % 60;
		String seconds = formatNum(second + "");
		re[2] = seconds;
		return re;
	}

	private String formatNum(String numString) {
		if (numString.length() == 1) {
			return "0" + numString;
		} else {
			return numString;
		}
	}

	/**
	 * The tick reads this field each time, so changing it mid-count shifts the remaining time.
	 */
	public void setCountTime(int countTime) {
		this.countTime = countTime;
	}
}
