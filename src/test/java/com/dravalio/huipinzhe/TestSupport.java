package com.dravalio.huipinzhe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.maxwin.view.XListView;
import stubserver.StubServer;

/**
 * stubs/server at URLConfig.WEB_ROOT (surefire points huipinzhe.web_root at 127.0.0.1), started once and reset, with
 * WEB_ROOT, for each test; and a wait that runs the main looper until the app's network answers have arrived.
 */
public final class TestSupport {

    /** The root surefire sets. */
    public static final String ROOT = URLConfig.WEB_ROOT;
    /**
     * One server for the whole test JVM, kept between tests.
     */
    private static StubServer server;

    public static StubServer server() throws IOException {
        // WEB_ROOT goes back to ROOT first, since tests may point it elsewhere.
        URLConfig.WEB_ROOT = ROOT;
        if (server == null) {
            // Started once on the port from WEB_ROOT; later calls only reset its data.
            server = StubServer.start(URI.create(URLConfig.WEB_ROOT).getPort());
        } else {
            server.reset();
        }
        return server;
    }

    /** What the server answers for a path, read by the test itself. */
    public static JSONObject api(String path) throws IOException {
        // Read directly over HTTP, not through the app's code.
        try (InputStream in = new URL(URLConfig.WEB_ROOT + path).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The titles of an answer's data.info.list items, in order. */
    public static List<String> titles(JSONObject answer, String info, String list) {
        List<String> titles = new ArrayList<>();
        JSONArray items = answer.getJSONObject("data").getJSONObject(info).getJSONArray(list);
        // A missing list gives an empty result instead of a NullPointerException.
        for (int i = 0; items != null && i < items.size(); i++) {
            titles.add(items.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** A root on 127.0.0.1 where nothing listens. */
    public static String unreachableRoot() throws IOException {
        // Port 0 takes a free port; closing the socket leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** The alert that follows the wait panel once the server's answer (or the failure) has arrived. */
    public static String answer() throws InterruptedException {
        // ProgressDialog is an AlertDialog, so wait until the latest dialog is no longer one. When
        // no dialog has been shown yet, null passes at once.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    /** MainActivity's fragment on tab i, as its FragmentPagerAdapter tags it. */
    public static Fragment tab(MainActivity main, int i) {
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>"; null while
        // that page has not been made.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":" + i);
    }

    /** The texts of the views with this id in every row that the list's adapter makes; none before it has one. */
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows off screen are read too.
            collect(list.getAdapter().getView(i, null, list), id, texts);
        }
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Views that are not VISIBLE, and everything under them, are skipped.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** Scrolls the page to its bottom and lifts the finger there, as a user asking for the next page does. */
    public static void releaseAtBottom(PullToRefreshScrollView pull) {
        ScrollView scroll = pull.getRefreshableView();
        // The bottom edge meets the content's end: content height minus viewport height, e.g. 2000
        // - 800 = 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        long t = SystemClock.uptimeMillis();
        // Only the lift is sent, the one event the pull view acts on.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Asks the list for its next page while the server is down, as when the network drops, and waits until it gives up. */
    public static void loadMoreWhileDown(XListView list) throws IOException, InterruptedException {
        // Stopped so the next-page request fails as on a dropped network.
        server.stop();
        list.startLoadMore();
        // mPullLoading goes false once the list has given up on the request.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "mPullLoading"));
        // A new server on ROOT's port replaces the stopped one in the field.
        server = StubServer.start(URI.create(ROOT).getPort());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds at most before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the main looper delivers what background threads have posted; the sleep
            // below gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
