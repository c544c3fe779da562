/*
 * Drives the two pop-up activities and the WeChat entry under Robolectric and checks what each
 * leaves for its caller: the result code, the extra copied into the result intent, and whether it
 * is finishing. Each case builds a new activity from an intent, clicks one view, then reads the
 * outcome through the activity's Robolectric shadow. The sold-out screen is tried with three taps,
 * the timeout screen with and without its alarm flag, and the WeChat entry only for closing during
 * setup.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravalio.huipinzhe.activity.pop.SaledOutActivity;
import com.dravalio.huipinzhe.activity.pop.TimeOutActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pop screens answer their caller's startActivityForResult; the WeChat entry starts. */
@RunWith(RobolectricTestRunner.class)
public class PopTest {

    @Test
    public void saledOutReturnsItsChoiceWithTheItem() {
        // One intent carries both extras, so each button can be checked for the single extra it
        // hands back: detail_url for the goods button and cat_id for the type button.
        Intent item = new Intent().putExtra("detail_url", "https://item.taobao.example/1006").putExtra("cat_id", "1");
        SaledOutActivity goods = Robolectric.buildActivity(SaledOutActivity.class, item).setup().get();
        goods.findViewById(R.id.watchgoods_btn).performClick();
        assertTrue(goods.isFinishing());
        assertEquals(ContentConfig.SALEDOUT_DETAIL, shadowOf(goods).getResultCode());
        assertEquals("https://item.taobao.example/1006", shadowOf(goods).getResultIntent().getStringExtra("detail_url"));

        // Each tap gets a new activity, because the earlier one is already finishing with its
        // result set.
        SaledOutActivity type = Robolectric.buildActivity(SaledOutActivity.class, item).setup().get();
        type.findViewById(R.id.watchtype_btn).performClick();
        assertEquals(ContentConfig.SALEDOUT_ADDNOTICE, shadowOf(type).getResultCode());
        assertEquals("1", shadowOf(type).getResultIntent().getStringExtra("cat_id"));

        SaledOutActivity outside = Robolectric.buildActivity(SaledOutActivity.class, item).setup().get();
        // A tap on the content area outside the buttons closes the screen with RESULT_CANCELED,
        // the same code an activity reports when it never sets one.
        outside.findViewById(R.id.saledout_content).performClick();
        assertTrue(outside.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(outside).getResultCode());
    }

    @Test
    public void timeOutShowsWhetherTheNextRoundAlarmIsSetAndReturnsOk() {
        // With no hasSetAlarm1 extra, the screen offers to set the next-round reminder, and its
        // button both closes the screen and returns RESULT_OK.
        TimeOutActivity notSet = Robolectric.buildActivity(TimeOutActivity.class, new Intent()).setup().get();
        assertEquals("下场开抢前提醒你，不错过好货~", ((TextView) notSet.findViewById(R.id.timeout_tip_txt)).getText().toString());
        assertEquals("提醒我", ((TextView) notSet.findViewById(R.id.timeout_btn)).getText().toString());
        notSet.findViewById(R.id.timeout_btn).performClick();
        assertTrue(notSet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notSet).getResultCode());

        // With hasSetAlarm1 true, both texts switch to the already-set wording. Here the tap lands
        // on the content area, which cancels instead of returning OK.
        TimeOutActivity set = Robolectric.buildActivity(TimeOutActivity.class, new Intent().putExtra("hasSetAlarm1", true)).setup().get();
        assertEquals("已设置下场开抢提醒，请留意哦~", ((TextView) set.findViewById(R.id.timeout_tip_txt)).getText().toString());
        assertEquals("知道了", ((TextView) set.findViewById(R.id.timeout_btn)).getText().toString());
        set.findViewById(R.id.timeout_content).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
    }

    @Test
    public void weChatEntryClosesOnceCreated() {
        // The activity is built with no intent and is already finishing once create, start and
        // resume have run.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
