/*
 * Runs SettingActivity against the stub server and the app's shared preferences, then reads the
 * outcome through Robolectric shadows. It covers the version and cache-size texts, cache clearing,
 * the alarm switch, the about/help/feedback entries, and logout. setUp resets the server and opens
 * the preference file named by ContentConfig.HUIPINZHE_Share. Tests write to that file before
 * building the activity, because a screen built afterwards reflects the stored values.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.activity.BBarActivity;
import com.dravalio.huipinzhe.activity.SettingActivity;
import com.dravalio.huipinzhe.activity.SuggestActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.MyAlarmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/** SettingActivity, started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ContentConfig.HUIPINZHE_Share, Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheVersionAndClearsTheCacheToItsNewSize() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 3 KB file in the cache dir gives the size text a known value: 3 * 1024 bytes shows as
        // "3k".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "old.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = (TextView) setting.findViewById(R.id.cacheSize_txt);
        assertEquals("V2.5", ((TextView) setting.findViewById(R.id.setting_ver_txt)).getText().toString());
        // The size text stays empty until the app has measured the cache, so the test waits for
        // any text before comparing it.
        TestSupport.waitFor(() -> size.getText().length() > 0);
        assertEquals("3k", size.getText().toString());

        String img = URLConfig.WEB_ROOT + "/img/p1001.png";
        // An image is saved into the image loader's disk cache after the size is shown, so
        // clearing can be seen removing that cache as well.
        ImageLoader.getInstance().getDiskCache().save(img, new ByteArrayInputStream(new byte[2048]), null);

        setting.findViewById(R.id.setting_item06).performClick();
        // After clearing, the size is measured again and shown as "0k". The wait also lets the
        // clear finish before the file checks below.
        TestSupport.waitFor(() -> "0k".equals(size.getText().toString()));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getCacheDir(), "old.bin").exists());
        assertNull(ImageLoader.getInstance().getDiskCache().get(img));
    }

    @Test
    public void alarmSwitchOffClearsAndCancelsTheThreeRoundAlarms() {
        // All three round flags start true, so the switch-off can be seen clearing each one.
        prefs.edit().putBoolean(ContentConfig.HASSETALARM01, true).putBoolean(ContentConfig.HASSETALARM02, true)
                .putBoolean(ContentConfig.HASSETALARM03, true).commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) setting.getSystemService(Context.ALARM_SERVICE));
        for (int id = 1; id <= 3; id++) {
            // Schedules three alarms through MyAlarmManager with ids 1 to 3 and times 1900003600,
            // 1900007200 and 1900010800, each 3600 apart. ShadowAlarmManager records them, so
            // their cancellation can be checked.
            MyAlarmManager.addAlarm(setting, String.valueOf(1900000000 + id * 3600), id);
        }
        ImageView sw = (ImageView) setting.findViewById(R.id.alarmSwitchOn_img);
        // The switch shows on at start in this test, where ALARMFUNC_ISON was never stored.
        assertEquals(R.drawable.switchbtn_on, shadowOf(sw.getDrawable()).getCreatedFromResId());

        sw.performClick();
        // Each read passes true as the default, so a key that was removed instead of set to false
        // would also fail the check.
        assertFalse(prefs.getBoolean(ContentConfig.ALARMFUNC_ISON, true));
        assertFalse(prefs.getBoolean(ContentConfig.HASSETALARM01, true));
        assertFalse(prefs.getBoolean(ContentConfig.HASSETALARM02, true));
        assertFalse(prefs.getBoolean(ContentConfig.HASSETALARM03, true));
        // Switching off cancels every alarm scheduled above.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.switchbtn_off, shadowOf(sw.getDrawable()).getCreatedFromResId());

        sw.performClick();
        // Switching back on is checked only for the stored flag and the drawable. No alarms are
        // rescheduled or checked here.
        assertTrue(prefs.getBoolean(ContentConfig.ALARMFUNC_ISON, false));
        assertEquals(R.drawable.switchbtn_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
        // 重新打开界面，开关按保存的状态显示
        ImageView again = (ImageView) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.alarmSwitchOn_img);
        // A new activity shows the switch on, read back from the stored flag.
        assertEquals(R.drawable.switchbtn_on, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutHelpAndFeedbackOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // About and help both open BBarActivity and differ only in title and in the loadUrl path
        // under WEB_ROOT.
        setting.findViewById(R.id.setting_item03).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(BBarActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals(URLConfig.WEB_ROOT + "/mobapi/hpz/page/about", about.getStringExtra("loadUrl"));

        setting.findViewById(R.id.setting_item04).performClick();
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(BBarActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("使用帮助", help.getStringExtra("title"));
        assertEquals(URLConfig.WEB_ROOT + "/mobapi/hpz/page/help", help.getStringExtra("loadUrl"));

        setting.findViewById(R.id.setting_item05).performClick();
        // The feedback entry opens SuggestActivity.
        assertEquals(SuggestActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutIsOfferedOnlyWhenSignedInAndEndsTheLogin() {
        SettingActivity signedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no login state stored, the logout button is hidden.
        assertEquals(View.GONE, signedOut.findViewById(R.id.loginOut_Btn).getVisibility());

        // 淘宝登录后留下的登录状态
        prefs.edit().putBoolean(ContentConfig.TAOBAOSTATES, true).putString(ContentConfig.TAOBAOID, "local-user")
                .putString(ContentConfig.TAOBAONICK, "本地用户").putString(ContentConfig.TAOBAOAVATAR, "").commit();
        // An activity built after the login keys are stored reads them and shows the button.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = setting.findViewById(R.id.loginOut_Btn);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(TaeSDK.getSession().isLogin());
        // The main looper is idled before the preference checks, so any work the logout posted has
        // run by then.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All four login keys are removed outright rather than overwritten.
        assertFalse(prefs.contains(ContentConfig.TAOBAOSTATES));
        assertFalse(prefs.contains(ContentConfig.TAOBAOID));
        assertFalse(prefs.contains(ContentConfig.TAOBAONICK));
        assertFalse(prefs.contains(ContentConfig.TAOBAOAVATAR));
    }
}
