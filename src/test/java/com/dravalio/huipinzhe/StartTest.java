/*
 * Checks the app start: SplashActivity shows a three-page guide on first run, and goes straight to
 * MainActivity once the show-splash flag in HygApplication's SpUtil is set. Each test resets the
 * stub server first. The first test also shows that the guide's button sets that flag, so the next
 * start would skip the guide.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.activity.SplashActivity;
import com.dravalio.huipinzhe.app.HygApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: HygApplication, then SplashActivity's first-run guide or straight on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastButtonOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splashViewPager);
        LinearLayout dots = (LinearLayout) splash.findViewById(R.id.splashIndicator_Linear);
        // One indicator dot per guide page: three pages and three dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        // Reaching the last page alone leaves the splash open; only the button moves on.
        pager.setCurrentItem(2);
        assertTrue(!splash.isFinishing());
        splash.findViewById(R.id.splash_btn).performClick();

        // This is the same flag that laterStartGoesStraightToMain sets by hand.
        assertTrue(HygApplication.getApplication().getSpUtil().getShowSplash());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // With the flag set before building, setup itself starts MainActivity and finishes the
        // splash, with no tap.
        HygApplication.getApplication().getSpUtil().setShowSplash(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
