/*
 * Schedules and cancels a wake-up broadcast to AlarmReceiver and shows a centred toast each time;
 * the alarmID given to both methods ties a cancel to its earlier schedule.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.dravalio.huipinzhe.receiver.AlarmReceiver;

public class MyAlarmManager {

	public static void addAlarm(Activity activity, String time, int alarmID) {
		AlarmManager aManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(activity, AlarmReceiver.class);
		// alarmID is the request code, so each distinct ID keeps its own pending broadcast.
		PendingIntent sender = PendingIntent.getBroadcast(activity, alarmID, intent, 0);
		long triggerSeconds = Long.parseLong(time);
		// time is given in seconds
		long triggerMillis = triggerSeconds * 1000;
		// RTC_WAKEUP reads the trigger as wall-clock epoch milliseconds and wakes the device when
		// it fires.
		aManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, sender);
		ToastUtil.centerToast(activity, "秒杀闹钟已开启，将于秒杀\n前一分钟提示您！");
	}

	public static void cancleAlarm(Activity activity, int alarmID) {
		Intent intent = new Intent(activity, AlarmReceiver.class);
		// Same intent and request code as addAlarm, so cancel matches that alarm.
		PendingIntent pi = PendingIntent.getBroadcast(activity, alarmID, intent, 0);
		AlarmManager aManager = (AlarmManager) activity
				.getSystemService(Activity.ALARM_SERVICE);
		aManager.cancel(pi);
		ToastUtil.centerToast(activity, "秒杀闹钟已关闭，您可能会抢不到呦~");
	}
}
