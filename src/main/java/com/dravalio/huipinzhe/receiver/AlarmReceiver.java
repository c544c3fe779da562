/*
 * Handles an incoming broadcast by posting a status-bar notification that opens MainActivity when
 * tapped. Each onReceive call rebuilds every field from scratch, so the fields carry nothing
 * between broadcasts.
 */
package com.dravalio.huipinzhe.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private NotificationManager updateNotificationManager = null; // 通知栏信息
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		updateNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		updateIntent = new Intent(context, MainActivity.class);
		
		// Tapping the notification fires this pending intent, which launches MainActivity.
		updatePendingIntent = PendingIntent.getActivity(context, 0,
				updateIntent, 0);
		updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 单击后自动取消
		// Sound and vibration use the system defaults rather than custom settings.
		updateNotification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		updateNotification.icon = R.drawable.huipinzhe_icon;
		updateNotification.tickerText = "会员购提示";
		updateNotification.setLatestEventInfo(context, "会员购",
				"下场秒杀将在一分钟后开始！", updatePendingIntent);
		// The notification id is always 0, so a new broadcast replaces the previous notice instead
		// of adding another.
		updateNotificationManager.notify(0, updateNotification);

	}

}
