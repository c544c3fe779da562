/*
 * Builds MainActivity against the stub server before every test and compares its lists with api()
 * responses for the same queries, waiting through waitFor for asynchronous loads. Tests cover tab
 * switching and back presses, the feed's paging and category filter, and the brand list's paging
 * and type radios. They also cover how each type keeps its own pages when a response arrives after
 * a switch, and recovery after both list URLs point at an unreachable port.
 */
package com.dravalio.huipinzhe;

import static com.dravalio.huipinzhe.TestSupport.api;
import static com.dravalio.huipinzhe.TestSupport.tab;
import static com.dravalio.huipinzhe.TestSupport.texts;
import static com.dravalio.huipinzhe.TestSupport.titles;
import static com.dravalio.huipinzhe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.maxwin.view.XListView;

/** MainActivity: its two tabs, back, the home feed and the brand list, and both when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Rebuilt in setUp for every test; the unreachable-server test replaces it with its own
     * instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private XListView list(int tab) {
        return (XListView) tab(main, tab).getView().findViewById(R.id.x_listview);
    }

    @Test
    public void tabsFollowRadiosAndSwipesAndBackReturnsToTheFirstTab() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_main);
        // A radio click moves the pager, and setting the pager item checks the matching radio, so
        // both directions are tested.
        main.findViewById(R.id.radio_1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_0)).isChecked());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_1)).isChecked());

        // Back from tab 1 only returns to tab 0; back on tab 0 only shows the exit hint, and the
        // activity must not finish on that first press.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeFeedShowsTheServersProductsPageByPageAndByCategory() throws Exception {
        View feed = tab(main, 0).getView();
        XListView list = list(0);
        JSONObject page1 = api("/mobapi/info/index?category_id=0&page=1");
        List<String> expected = titles(page1, "product_info", "products");
        waitFor(() -> texts(list, R.id.tv_index_product_name).equals(expected));
        // total_count from the same response must appear as the text unchanged.
        assertEquals(page1.getJSONObject("data").getJSONObject("product_info").getString("total_count"),
                ((TextView) feed.findViewById(R.id.tv_total_count)).getText().toString());

        TestSupport.loadMoreWhileDown(list);
        // Page 2 must be appended after page 1, not replace it.
        list.startLoadMore();
        expected.addAll(titles(api("/mobapi/info/index?category_id=0&page=2"), "product_info", "products"));
        waitFor(() -> texts(list, R.id.tv_index_product_name).equals(expected));

        RadioGroup categories = (RadioGroup) feed.findViewById(R.id.index_radios_category);
        JSONObject category = page1.getJSONObject("data").getJSONObject("category_info").getJSONArray("items").getJSONObject(2);
        // The category radios follow category_info.items in order, so child 2 is items[2].
        assertEquals(category.getString("title"), ((RadioButton) categories.getChildAt(2)).getText().toString());
        categories.getChildAt(2).performClick();
        List<String> inCategory = titles(api("/mobapi/info/index?category_id=" + category.getString("id") + "&page=1"),
                "product_info", "products");
        // Checked non-empty so that the wait below cannot pass on an empty list.
        assertFalse(inCategory.isEmpty());
        waitFor(() -> texts(list, R.id.tv_index_product_name).equals(inCategory));
    }

    @Test
    public void brandListShowsTheServersBrandsByTypePageByPage() throws Exception {
        main.findViewById(R.id.radio_1).performClick();
        XListView list = list(1);
        List<String> online = titles(api("/mobapi/info/brandgrouplist?page=1&type=1"), "brand_info", "items");
        waitFor(() -> texts(list, R.id.tv_ppt_title).equals(online));
        TestSupport.loadMoreWhileDown(list);
        list.startLoadMore();
        online.addAll(titles(api("/mobapi/info/brandgrouplist?page=2&type=1"), "brand_info", "items"));
        waitFor(() -> texts(list, R.id.tv_ppt_title).equals(online));

        // radio_foreshow must replace the type-1 rows with page 1 of type 3.
        tab(main, 1).getView().findViewById(R.id.radio_foreshow).performClick();
        List<String> preview = titles(api("/mobapi/info/brandgrouplist?page=1&type=3"), "brand_info", "items");
        assertFalse(preview.isEmpty());
        waitFor(() -> texts(list, R.id.tv_ppt_title).equals(preview));
    }

    @Test
    public void aTypeShownAgainGoesOnFromItsOwnNextPage() throws Exception {
        main.findViewById(R.id.radio_1).performClick();
        XListView list = list(1);
        View tab = tab(main, 1).getView();
        List<String> online = titles(api("/mobapi/info/brandgrouplist?page=1&type=1"), "brand_info", "items");
        waitFor(() -> texts(list, R.id.tv_ppt_title).equals(online));
        list.startLoadMore(); // 这一页在换了类型之后才回来：仍归在线类型
        tab.findViewById(R.id.radio_offline).performClick();
        List<String> offline = titles(api("/mobapi/info/brandgrouplist?page=1&type=2"), "brand_info", "items");
        // Nothing visible signals that the late page was handled, so the test waits a fixed 500 ms
        // of wall-clock time before checking.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Offline shows exactly its page 1, and pulling for more is disabled on it.
        assertEquals(offline, texts(list, R.id.tv_ppt_title));
        assertFalse(list.isPullLoadEnable());

        tab.findViewById(R.id.radio_new_online).performClick();
        // Checked right after the click, so the online rows must be back on screen at once, still
        // only page 1, with load-more enabled again.
        assertEquals(online, texts(list, R.id.tv_ppt_title));
        assertTrue(list.isPullLoadEnable());
        // The page fetched here is page 2, so type 1 kept its own page counter; afterwards
        // load-more is off, page 2 being type 1's last.
        list.startLoadMore();
        online.addAll(titles(api("/mobapi/info/brandgrouplist?page=2&type=1"), "brand_info", "items"));
        waitFor(() -> texts(list, R.id.tv_ppt_title).equals(online));
        assertFalse(list.isPullLoadEnable());
    }

    @Test
    public void unreachableServerOffersARetryThatLoadsTheFirstPages() throws Exception {
        String feedUrl = URLConfig.ACTIVITY_LIST, brandUrl = URLConfig.BRAND_LIST;
        // Port 1 on the loopback address makes both first loads fail to connect; finally restores
        // the URLs even if a wait fails.
        URLConfig.ACTIVITY_LIST = "http://127.0.0.1:1/mobapi/info/index";
        URLConfig.BRAND_LIST = "http://127.0.0.1:1/mobapi/info/brandgrouplist";
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Switching to tab 1 makes sure its fragment view exists before the loop reads it.
            main.findViewById(R.id.radio_1).performClick();
            for (int i = 0; i < 2; i++) {
                View tab = tab(main, i).getView();
                waitFor(() -> tab.findViewById(R.id.noweb_rl).getVisibility() == View.VISIBLE);
                assertEquals(View.VISIBLE, tab.findViewById(R.id.web_sucks_ll).getVisibility());
            }
        } finally {
            URLConfig.ACTIVITY_LIST = feedUrl;
            URLConfig.BRAND_LIST = brandUrl;
        }
        List<String> feed = titles(api("/mobapi/info/index?category_id=0&page=1"), "product_info", "products");
        List<String> brands = titles(api("/mobapi/info/brandgrouplist?page=1&type=1"), "brand_info", "items");
        for (int i = 0; i < 2; i++) {
            // The retries run after the URLs are restored, so each must read its URL afresh and
            // load page 1 of its list.
            tab(main, i).getView().findViewById(R.id.web_sucks_ll).performClick();
        }
        waitFor(() -> texts(list(0), R.id.tv_index_product_name).equals(feed)
                && texts(list(1), R.id.tv_ppt_title).equals(brands));
        // The feed tab's loading spinner must be gone once its data is shown.
        assertEquals(View.GONE, tab(main, 0).getView().findViewById(R.id.progress_rl).getVisibility());
    }
}
