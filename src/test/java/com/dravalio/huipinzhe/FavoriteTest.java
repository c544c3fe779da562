/*
 * Signs a user in by writing the preferences the app reads, and changes favourites on the server
 * through the toggle API behind the activity's back. It then checks the two tab grids against the
 * list API for days "7" and "30". The tabs are fragments found by the tag FragmentPagerAdapter
 * gives them, and every check waits for asynchronous loads before reading cells.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dravalio.huipinzhe.activity.FavoriteActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** FavoriteActivity: tabs "7" and "30" of FavoriteSevenFragment over the user's favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * Used to check what the server itself holds after a delete.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void tabsShowTheirDaysFavouritesAndDeleteModeRemovesOne() throws Exception {
        signIn("tb_demo");
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Both tabs load independently, so the wait covers both grids existing and the 30-day
        // tab's 3 cells being laid out.
        TestSupport.waitFor(() -> grid(a, 0) != null && grid(a, 1) != null && grid(a, 1).getChildCount() == 3);
        assertEquals(names("7"), names(grid(a, 0)));
        assertEquals(names("30"), names(grid(a, 1)));

        // Index of the entry the click will add, so the check reads the new entry and not an
        // earlier one.
        int shown = TaeSDK.shown.size();
        grid(a, 0).getChildAt(0).performClick();
        // Entry position 1 holds the item id, here the first 7-day item's openauctioniid.
        assertEquals(list("7").getJSONObject(0).getString("openauctioniid"), TaeSDK.shown.get(shown)[1]);

        Button edit = (Button) a.findViewById(R.id.fav_right_btn);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        TestSupport.waitFor(() -> grid(a, 0).getChildCount() == 2);
        assertEquals(View.VISIBLE, grid(a, 0).getChildAt(1).findViewById(R.id.fav_delete_img).getVisibility());
        // In delete mode a cell click removes that favourite on the server; the second 7-day cell
        // is the one with pid 1035.
        grid(a, 0).getChildAt(1).performClick();
        TestSupport.waitFor(() -> !server.favourites("tb_demo").contains("1035"));
        // names(day) asks the server again, so both grids must now match the lists as they are
        // after the delete.
        assertEquals(names("7"), names(grid(a, 0)));
        assertEquals(names("30"), names(grid(a, 1)));
    }

    @Test
    public void theBottomOfATabLoadsItsNextPage() throws Exception {
        FavoriteActivity a = openOnTwoPages();
        View tab = tab(a, 0).getView();
        TestSupport.releaseAtBottom((PullToRefreshScrollView) tab.findViewById(R.id.favorite_pullToReScroll));
        // The 2 favourites the 7-day tab starts with plus the 6 toggled on make 8, so the second
        // page must bring the grid from FAV_PAGE_SIZE cells to all 8, and the load-more footer
        // must be hidden again.
        TestSupport.waitFor(() -> grid(a, 0).getChildCount() == 8);
        assertEquals(View.GONE, tab.findViewById(R.id.fav_loadMore).getVisibility());
    }

    @Test
    public void aNextPageEmptiedMeanwhileKeepsTheLoadedOnes() throws Exception {
        FavoriteActivity a = openOnTwoPages();
        // 另一端又点了两件，喜欢取消：只剩一页
        addFav("1006");
        // addFav toggles, so these two calls remove 1006 and 1007 again, leaving 6 on the server.
        addFav("1007");
        View tab = tab(a, 0).getView();
        TestSupport.releaseAtBottom((PullToRefreshScrollView) tab.findViewById(R.id.favorite_pullToReScroll));
        // The empty second page must hide the load-more footer but keep the grid and its first
        // page of FAV_PAGE_SIZE cells.
        TestSupport.waitFor(() -> tab.findViewById(R.id.fav_loadMore).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fav_grid_linear).getVisibility());
        assertEquals(StubServer.FAV_PAGE_SIZE, grid(a, 0).getChildCount());
    }

    @Test
    public void anEmptySevenDaysTabKeepsEditForTheThirtyDays() throws Exception {
        signIn("tb_demo");
        // 7 天内的两件取消了：只剩 12 天和 40 天前的
        addFav("1001");
        addFav("1035");
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestSupport.waitFor(() -> grid(a, 1) != null && grid(a, 1).getChildCount() == 1
                && tab(a, 0).getView().findViewById(R.id.fav_none_relative).getVisibility() == View.VISIBLE);
        // The edit button stays because the 30-day tab still has an item, even though the 7-day
        // tab shows its empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fav_right_btn).getVisibility());
    }

    @Test
    public void pullingDownReloadsWhatTheServerNowHolds() throws Exception {
        signIn("tb_demo");
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestSupport.waitFor(() -> grid(a, 0) != null && grid(a, 0).getChildCount() == 2);
        addFav("1002");
        View pull = tab(a, 0).getView().findViewById(R.id.favorite_pullToReScroll);
        // A synthetic downward drag: press at y 10, move to 100 and then 300, release at 300
        // within 150 ms, 290 px in all.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 300, 0));
        // The toggle of 1002 made 3 favourites on the server, and the refreshed tab must show all
        // 3 in the server's order.
        TestSupport.waitFor(() -> grid(a, 0) != null && grid(a, 0).getChildCount() == 3);
        assertEquals(names("7"), names(grid(a, 0)));
    }

    @Test
    public void signedOutShowsNoFavouritesAndNoEditButton() throws Exception {
        // Robolectric gives each test a fresh application, so without signIn no Taobao id is
        // stored.
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.fav_right_btn).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab(a, 0).getView().findViewById(R.id.fav_none_relative).getVisibility());
    }

    /** tb_demo with 8 favourites of the last 7 days, their "7" tab on its first page. */
    private FavoriteActivity openOnTwoPages() throws Exception {
        signIn("tb_demo");
        // The pids are toggled on before the activity is built, so its first load already sees
        // them.
        for (String pid : new String[]{"1002", "1003", "1004", "1005", "1006", "1007"}) {
            addFav(pid);
        }
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestSupport.waitFor(() -> grid(a, 0) != null && grid(a, 0).getChildCount() == StubServer.FAV_PAGE_SIZE);
        return a;
    }

    private void signIn(String id) {
        // Same preference file and keys that TaoBaoSDK.loginTaoBao writes on success; mode 0 is
        // MODE_PRIVATE, and commit stores the values before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(ContentConfig.HUIPINZHE_Share, 0).edit()
                .putBoolean(ContentConfig.TAOBAOSTATES, true).putString(ContentConfig.TAOBAOID, id).commit();
    }

    /** What another client's like does on the server meanwhile. */
    private static void addFav(String pid) throws Exception {
        // The endpoint toggles, so for a pid that is already a favourite this removes it, which
        // the tests that cancel favourites rely on.
        TestSupport.api("/mobapi/hpz/fav/toggle?data=" + URLEncoder.encode("{\"uid\":\"tb_demo\",\"pid\":\"" + pid + "\"}", "UTF-8"));
    }

    private static Fragment tab(FavoriteActivity a, int i) {
        // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
        // id>:<position>; the result is null until the pager has created that page.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.favorite_ViewPager + ":" + i);
    }

    private static GridView grid(FavoriteActivity a, int i) {
        Fragment f = tab(a, i);
        // Null both before the fragment exists and before its view is created, which is why the
        // waits check for null first.
        return f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.fav_grid);
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Reads only the cells currently attached as children, not the adapter's whole list.
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.fav_describe_txt)).getText().toString());
        }
        return out;
    }

    private static JSONArray list(String day) throws Exception {
        return TestSupport.api("/mobapi/hpz/fav/list?uid=tb_demo&day=" + day + "&page=1").getJSONArray("list");
    }

    private static List<String> names(String day) throws Exception {
        JSONArray list = list(day);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString("item_name"));
        }
        return out;
    }
}
