/*
 * Checks JrtjActivity, whose tab strip holds one tab per category from catelist and whose pages
 * are fragments with paged grids of that category's aggregates. Helpers reach the pages through
 * their FragmentPagerAdapter tags, and the tab views through TabLayout's first child. The first
 * test covers tab titles, page-1 and page-2 loading (including a load that fails while the server
 * is down), tab switching, a product tap and the toolbar's back button. The second appends a
 * category with no products to a copy of the server seed and checks that its page shows the
 * no-data view.
 */
package com.dravalio.huipinzhe;

import static com.dravalio.huipinzhe.TestSupport.api;
import static com.dravalio.huipinzhe.TestSupport.texts;
import static com.dravalio.huipinzhe.TestSupport.titles;
import static com.dravalio.huipinzhe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.dravalio.huipinzhe.activity.JrtjActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;

import me.maxwin.view.XListView;

/** JrtjActivity, today's picks: one tab per catelist category, each a Jrtj_ItemFragment grid of its aggregates. */
@RunWith(RobolectricTestRunner.class)
public class TodayPicksTest {

    private JrtjActivity jrtj;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private View page(int i) {
        Fragment f = jrtj.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.jrtj_viewPager + ":" + i);
        // Returns null until the adapter has created that page's fragment, so waits can poll
        // before the page exists.
        return f == null ? null : f.getView();
    }

    private XListView grid(int i) {
        return (XListView) page(i).findViewById(R.id.x_listview);
    }

    private ViewGroup tabs() {
        // The tab views are children of the TabLayout's first child, not of the TabLayout itself.
        return (ViewGroup) ((TabLayout) jrtj.findViewById(R.id.jrtj_TabIndicator)).getChildAt(0);
    }

    @Test
    public void oneTabPerCategoryEachGridPagedAndTheTabsSwitchPages() throws Exception {
        jrtj = Robolectric.buildActivity(JrtjActivity.class).setup().get();
        JSONArray cats = api("/mobapi/info/catelist").getJSONObject("data").getJSONObject("category_info").getJSONArray("items");
        // Categories arrive asynchronously, so the test waits until there is one tab per catelist
        // item.
        waitFor(() -> tabs().getChildCount() == cats.size());
        for (int i = 0; i < cats.size(); i++) {
            assertEquals(cats.getJSONObject(i).getString("title"), ((TextView) tabs().getChildAt(i)).getText().toString());
        }
        // The page number is appended later; for example, first + 2 requests page 2 of the first
        // category with type 1.
        String first = "/mobapi/info/aggregates?id=" + cats.getJSONObject(0).getString("id") + "&type=1&page=";
        List<String> shown = titles(api(first + 1), "product_info", "products");
        // Exact list equality means the grid holds page 1 only, in server order.
        waitFor(() -> page(0) != null && texts(grid(0), R.id.tv_index_product_name).equals(shown));
        // A load attempted while the server is down must add nothing. The retry on the next line
        // still has to fetch page 2, so the failed attempt must not advance the page.
        TestSupport.loadMoreWhileDown(grid(0));
        grid(0).startLoadMore();
        shown.addAll(titles(api(first + 2), "product_info", "products"));
        waitFor(() -> texts(grid(0), R.id.tv_index_product_name).equals(shown));

        // Tapping tab 3 must move the pager to page 3 and mark that tab selected.
        tabs().getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) jrtj.findViewById(R.id.jrtj_viewPager)).getCurrentItem());
        assertTrue(tabs().getChildAt(3).isSelected());
        JSONObject answer = api("/mobapi/info/aggregates?id=" + cats.getJSONObject(3).getString("id") + "&type=1&page=1");
        waitFor(() -> page(3) != null && texts(grid(3), R.id.tv_index_product_name).equals(titles(answer, "product_info", "products")));
        // 第一行（刷新头之后）的第二格
        ((ViewGroup) grid(3).getAdapter().getView(1, null, grid(3))).getChildAt(1).performClick();
        // Product index 1 sits in the second cell of adapter row 1, which is the cell clicked
        // above.
        JSONObject second = answer.getJSONObject("data").getJSONObject("product_info").getJSONArray("products").getJSONObject(1);
        assertEquals(second.getString("item_id"), ((ItemDetailPage) TradeService.shown.get(TradeService.shown.size() - 1)[0]).itemId);

        Toolbar toolbar = (Toolbar) jrtj.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child, and clicking it finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(jrtj.isFinishing());
    }

    @Test
    public void aCategoryWithoutProductsShowsNoData() throws Exception {
        // The seed is copied to a temp file, so the shared stubs/server/seed.txt stays untouched.
        Path seed = Files.createTempFile("seed", ".txt");
        Files.copy(Paths.get("stubs/server/seed.txt"), seed, StandardCopyOption.REPLACE_EXISTING);
        // Appends category 7, 家居, with no products. The test expects eight tabs with this one at
        // index 7.
        Files.write(seed, "\ncat|id=7|title=家居|request_type=1\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // The property names the seed copy and is set before the server reset on the next lines.
        System.setProperty("huipinzhe.seed", seed.toString());
        try {
            TestSupport.server();
            jrtj = Robolectric.buildActivity(JrtjActivity.class).setup().get();
            waitFor(() -> tabs().getChildCount() == 8);
            assertEquals("家居", ((TextView) tabs().getChildAt(7)).getText().toString());
            waitFor(() -> page(7) != null && page(7).findViewById(R.id.nodata_relative).getVisibility() == View.VISIBLE);
        } finally {
            // Clearing the property and deleting the copy in finally keeps both from outliving
            // this test, even when a wait or assertion fails.
            System.clearProperty("huipinzhe.seed");
            Files.delete(seed);
        }
    }
}
