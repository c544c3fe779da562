/*
 * Uses Robolectric's shadow AlarmManager to inspect what MyAlarmManager schedules from a
 * SettingActivity context. The first test then fires the alarm and idles the main looper to read
 * the notification it leads to. The second schedules two alarms with different ids and cancels
 * one.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.activity.SettingActivity;
import com.dravalio.huipinzhe.receiver.AlarmReceiver;
import com.dravalio.huipinzhe.utils.MyAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** MyAlarmManager sets and cancels the round alarms; AlarmReceiver posts the notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void theAlarmFiresTheNotificationThatOpensMain() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The time is passed in seconds as a string; the asserted trigger is that value times 1000
        // with no offset, so 1900000000 becomes 1900000000000 ms.
        MyAlarmManager.addAlarm(activity, "1900000000", 1);
        assertEquals("秒杀闹钟已开启，将于秒杀\n前一分钟提示您！", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(1900000000000L, alarm.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // fireAlarm only sends the broadcast; idling the main looper lets AlarmReceiver run before
        // the notification is read.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is expected under id 0.
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("会员购提示", n.tickerText.toString());
        assertEquals("会员购", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("下场秒杀将在一分钟后开始！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelStopsOnlyTheAlarmWithItsId() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        MyAlarmManager.addAlarm(activity, "1900000000", 1);
        // The second alarm is 3600 s later, so its trigger is 1900003600000 ms; the distinct ids
        // keep both alarms scheduled.
        MyAlarmManager.addAlarm(activity, "1900003600", 2);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Cancelling id 1 must leave the id 2 alarm in place, so the id is what tells the two
        // alarms apart.
        MyAlarmManager.cancleAlarm(activity, 1);
        assertEquals("秒杀闹钟已关闭，您可能会抢不到呦~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1900003600000L, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
