/*
 * Drives IntroducerActivity under Robolectric against the StubServer from TestSupport.server().
 * Each rendered row is checked against the same posts endpoint the screen reads. open() waits for
 * the first page to render and checks the title, and the tests then act on rows by view id. Follow
 * state is checked in three places that must agree: the row label, the server's follow set for the
 * signed-in openuid, and the attention field on a fresh request. Login state comes from
 * preferences written before open(); without them a follow opens the login tip instead.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dravalio.huipinzhe.activity.IntroducerActivity;
import com.dravalio.huipinzhe.activity.ItemDetailActivity;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** IntroducerActivity: a recommender's posts, their item thumbnails, and following the recommender. */
@RunWith(RobolectricTestRunner.class)
public class IntroducerTest {
    /**
     * Assigned before each test from TestSupport.server(); tests query it for the follows recorded
     * per openuid.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void showsThePostsAndAFollowReachesTheServer() throws Exception {
        // Signs in as local-user through the preference keys the login state is kept in; it must
        // precede open() so the first request and the follow click carry that openuid.
        RuntimeEnvironment.getApplication().getSharedPreferences(ContentConfig.HUIPINZHE_Share, 0).edit()
                .putBoolean(ContentConfig.TAOBAOSTATES, true).putString(ContentConfig.TAOBAOID, "local-user").commit();
        IntroducerActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.introducer_list);
        // Fetches the page the screen requested, with the same openuid, uid and page, so row i can
        // be compared with post i.
        JSONArray posts = TestSupport.api("/mobapi/hpz/introducer/posts?openuid=local-user&uid=r1&page=1").getJSONArray("list");
        assertEquals(posts.size(), list.getChildCount());
        for (int i = 0; i < posts.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(posts.getJSONObject(i).getString("recommendation"), text(row, R.id.introducer_abstract_txt));
            // Each post's nested list holds its items, and each item becomes one thumbnail child
            // of the row's autoBRLinear container.
            assertEquals(posts.getJSONObject(i).getJSONArray("list").size(),
                    ((ViewGroup) row.findViewById(R.id.introducer_autoBRLinear)).getChildCount());
        }
        // Precondition: r1 starts unfollowed, so the row must offer 加关注 rather than 已关注.
        assertEquals("0", posts.getJSONObject(0).getString("attention"));
        assertEquals("加关注", text(list.getChildAt(0), R.id.introducer_addnoticed_txt));

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.introducer_autoBRLinear)).getChildAt(1).performClick();
        // Tapping the second thumbnail (index 1) must start ItemDetailActivity with position 1 and
        // that post's whole item array as JSON text.
        Intent item = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(1, item.getIntExtra("position", -1));
        assertEquals(posts.getJSONObject(0).getJSONArray("list"), JSONArray.parseArray(item.getStringExtra("childArray")));

        // The label flips to 已关注 and the server records r1 for local-user; the test awaits both
        // rather than asserting them at once.
        list.getChildAt(0).findViewById(R.id.introducer_addnotice_linear).performClick();
        TestSupport.waitFor(() -> "已关注".equals(text(list.getChildAt(0), R.id.introducer_addnoticed_txt)));
        TestSupport.waitFor(() -> server.follows("local-user").contains("r1"));
        // A fresh fetch reports attention 1, so the follow is stored on the server and not only
        // drawn on the row.
        assertEquals("1", TestSupport.api("/mobapi/hpz/introducer/posts?openuid=local-user&uid=r1&page=1")
                .getJSONArray("list").getJSONObject(0).getString("attention"));

        // Kept so the wait below can tell a rebuilt list from the old one.
        Object shown = list.getAdapter();
        a.getRequest(); // 下拉刷新
        // After the refresh the list holds one full page again, and row 0 still reads 已关注 because
        // the new data carries attention 1.
        TestSupport.waitFor(() -> list.getAdapter() != shown && list.getChildCount() == StubServer.POST_PAGE_SIZE);
        assertEquals("已关注", text(list.getChildAt(0), R.id.introducer_addnoticed_txt));
    }

    @Test
    public void theBottomLoadsTheNextPage() throws Exception {
        IntroducerActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.introducer_list);
        // Releasing at the bottom fetches page 2; 4 rows afterwards and a hidden loadMore footer
        // mean no further page is offered.
        TestSupport.releaseAtBottom((PullToRefreshScrollView) a.findViewById(R.id.introducer_pullRefreshScroll));
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        assertEquals(View.GONE, a.findViewById(R.id.introducer_loadMore).getVisibility());
    }

    @Test
    public void signedOutFollowAsksForLoginFirst() throws Exception {
        // No login preferences are written, so the follow click opens the login tip with loginFrom
        // 1 instead of sending a request; the label stays 加关注.
        IntroducerActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.introducer_list);
        list.getChildAt(0).findViewById(R.id.introducer_addnotice_linear).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginTaoBaoTipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("loginFrom", 0));
        assertEquals("加关注", text(list.getChildAt(0), R.id.introducer_addnoticed_txt));
        assertTrue(server.follows("").isEmpty());
    }

    /** IntroducerActivity as FindListAdapter opens it for a recommender the user does not follow. */
    private static IntroducerActivity open() throws Exception {
        // Extras match what the list screen passes: uid r1, the nickname shown as title, and
        // attention 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroducerActivity.class)
                .putExtra("uid", "r1").putExtra("nick", "穿搭小鹿").putExtra("attention", "0");
        IntroducerActivity a = Robolectric.buildActivity(IntroducerActivity.class, intent).setup().get();
        // Returns only after the first page has rendered, so callers can index rows right away.
        TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.introducer_list)).getChildCount() == StubServer.POST_PAGE_SIZE);
        assertEquals("穿搭小鹿", ((TextView) a.findViewById(R.id.introducer_topbar_txt)).getText().toString());
        return a;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
