/*
 * Opens BBarActivity the way the settings screen does and checks its WebView setup: URL, title,
 * JavaScript, the client class and the "hpz" bridge. Bridge calls are made directly from the test,
 * and their effects are checked on the dialog list and on TaeSDK.shown. A second test starts it
 * from "home" and runs the main looper's clock forward through the title countdown to the time-out
 * screen.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravalio.huipinzhe.activity.BBarActivity;
import com.dravalio.huipinzhe.activity.SettingActivity;
import com.dravalio.huipinzhe.activity.pop.TimeOutActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.views.WaitDialog;
import com.dravalio.huipinzhe.webview.HPZClientJsImpl;
import com.dravalio.huipinzhe.webview.HPZWebViewClient;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** BBarActivity's WebView (WebViewContance.settingWebView, the "hpz" JS bridge) and the home countdown. */
@RunWith(RobolectricTestRunner.class)
public class BBarTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void loadsTheUrlWithItsTitleInTheAppsWebView() throws Exception {
        // The screen is reached as in the app: the settings item is clicked, and BBarActivity is
        // built from the intent that click started.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_item03).performClick();
        BBarActivity bbar = Robolectric.buildActivity(BBarActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        WebView web = (WebView) bbar.findViewById(R.id.bbar_webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URLConfig.WEB_ROOT + "/mobapi/hpz/page/about", shadow.getLastLoadedUrl());
        assertEquals("关于我们", ((TextView) bbar.findViewById(R.id.bbar_topbar_txt)).getText().toString());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebViewClient() instanceof HPZWebViewClient);

        // 页面里的 JS 调 hpz.showWaitPanel()/closeWaitPanel()/getOrderInfo()（API 17 起只能调到带 @JavascriptInterface 的方法）
        HPZClientJsImpl hpz = (HPZClientJsImpl) shadow.getJavascriptInterface("hpz");
        for (String m : new String[]{"showWaitPanel", "closeWaitPanel"}) {
            // getMethod throws NoSuchMethodException if a method is missing or has other parameter
            // types, which also fails the test.
            assertTrue(m, HPZClientJsImpl.class.getMethod(m).isAnnotationPresent(JavascriptInterface.class));
        }
        assertTrue(HPZClientJsImpl.class.getMethod("getOrderInfo", String.class, String.class, String.class)
                .isAnnotationPresent(JavascriptInterface.class));
        hpz.showWaitPanel();
        // JavaScript calls arrive off the main thread, so the looper is idled to let anything the
        // bridge posts there run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog && wait.isShowing());
        hpz.closeWaitPanel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        // The quantity arrives as the string "2" and must reach the recorded order as the int 2;
        // an entry holds its kind, item id, quantity and sku in that order.
        hpz.getOrderInfo("52100288", "2", "sku-red");
        Object[] order = TaeSDK.shown.get(TaeSDK.shown.size() - 1);
        assertEquals("order", order[0]);
        assertEquals("52100288", order[1]);
        assertEquals(2, order[2]);
        assertEquals("sku-red", order[3]);
    }

    @Test
    public void fromHomeTheCountdownEndsInTimeOut() {
        BBarActivity bbar = Robolectric.buildActivity(BBarActivity.class, new Intent()
                .putExtra("loadUrl", URLConfig.WEB_ROOT + "/mobapi/hpz/page/help").putExtra("fromPage", "home")).setup().get();
        TextView top = (TextView) bbar.findViewById(R.id.bbar_topbar_txt);

        // 每 10 毫秒一跳，共 3 分钟；跳与界面刷新同在主线程，实际走得比钟慢，所以 3 分钟内一定没结束
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the title must read between 02:50.00 and 02:59.99, with two spaces
        // after the label; the actual text is the failure message.
        assertTrue(top.getText().toString(), top.getText().toString().matches("本场仅剩  02:5\\d\\.\\d\\d"));
        // 179 s in total, under the 3 minutes, so no time-out screen may have started yet and
        // NOWROUNDHASBUYING is still false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(178));
        assertEquals(null, shadowOf(bbar).getNextStartedActivity());
        SharedPreferences prefs = bbar.getSharedPreferences(ContentConfig.HUIPINZHE_Share, Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(ContentConfig.NOWROUNDHASBUYING, false));

        // Ten more minutes is enough for the slowed countdown to finish; it then starts
        // TimeOutActivity for result with TIMEOUT_INTENT and sets NOWROUNDHASBUYING to true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ShadowActivity.IntentForResult timeOut = shadowOf(bbar).getNextStartedActivityForResult();
        assertEquals(TimeOutActivity.class.getName(), timeOut.intent.getComponent().getClassName());
        assertEquals(ContentConfig.TIMEOUT_INTENT, timeOut.requestCode);
        assertTrue(prefs.getBoolean(ContentConfig.NOWROUNDHASBUYING, false));
    }
}
