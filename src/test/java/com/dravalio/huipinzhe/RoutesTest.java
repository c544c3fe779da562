/*
 * Checks where taps in MainActivity's first tab lead by comparing what the app does with the items
 * the stub server returns for the home index. setUp resets the server and the recorded
 * trade-service calls, builds MainActivity, reads the same index answer the app loads, and waits
 * until the event grid has an adapter, so every test starts with the feed filled in. Trade routes
 * are checked through TradeService.shown, screen routes through the next started intent, and the
 * brand route through the main pager's current page.
 */
package com.dravalio.huipinzhe;

import static com.dravalio.huipinzhe.TestSupport.api;
import static com.dravalio.huipinzhe.TestSupport.tab;
import static com.dravalio.huipinzhe.TestSupport.texts;
import static com.dravalio.huipinzhe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.dravalio.huipinzhe.activity.JrtjActivity;
import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.activity.PPTActivity;
import com.dravalio.huipinzhe.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/** HygTool.toUIByEventType: where a tap in the home feed (and in the grids below it) leads, by the item's event_type. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private MainActivity main;
    private View feed;
    private JSONObject home;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // shown is static and keeps every page shown in earlier tests. It must be emptied here, or
        // index-based reads such as shown.get(2), and the full-list comparison in the aggregate
        // test, would count those older entries.
        TradeService.shown.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = tab(main, 0).getView();
        // The test reads the index itself, so every expected value comes from the same server data
        // the app displays.
        home = api("/mobapi/info/index?category_id=0&page=1").getJSONObject("data");
        // An adapter on the event grid means the app's index request has come back and been bound.
        waitFor(() -> ((GridView) feed.findViewById(R.id.index_grid_menu)).getAdapter() != null);
    }

    private JSONObject item(String info, String id) {
        // Product blocks keep their list under "products" and every other block under "items". For
        // example, item("event_info", "ev_coupon") searches home.event_info.items.
        JSONArray items = home.getJSONObject(info).getJSONArray(info.equals("product_info") ? "products" : "items");
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        // An unknown id fails the test with that id as the message, so no helper ever gets null.
        throw new AssertionError(id);
    }

    /** Taps the event grid's cell with this title. */
    private void tapEvent(String title) {
        GridView grid = (GridView) feed.findViewById(R.id.index_grid_menu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is made fresh by the adapter with a null convertView, so the lookup does
            // not depend on which rows the grid has laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) cell.findViewById(R.id.tv_menu_title)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError(title);
    }

    /** Taps the grid cell that shows this product title. */
    private static void tapProduct(ListView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = find(grid.getAdapter().getView(i, null, grid), title);
            if (cell != null) {
                // The title TextView carries no listener of its own, so the loop climbs to the
                // nearest ancestor that has one, which is the view the adapter made clickable.
                while (!cell.hasOnClickListeners()) {
                    cell = (View) cell.getParent();
                }
                cell.performClick();
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static View find(View view, String title) {
        // Depth-first search that returns the first tv_index_product_name whose text equals the
        // title, or null when this subtree has none.
        if (view.getId() == R.id.tv_index_product_name && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ItemDetailPage lastItemPage() {
        // The most recent show call. Element 0 is the page, and the check also requires element 1
        // to be set.
        Object[] shown = TradeService.shown.get(TradeService.shown.size() - 1);
        assertNotNull(shown[1]);
        return (ItemDetailPage) shown[0];
    }

    @Test
    public void tradeRoutesOpenTheItemPageOrTheTradePage() throws Exception {
        XListView grid = (XListView) feed.findViewById(R.id.x_listview);
        // Items 1001 and 1008 are picked for their event types, asserted just below: type 1 opens
        // the page by item_id and type 2 opens it by mix_id.
        JSONObject taobao = item("product_info", "1001"), mall = item("product_info", "1008");
        assertEquals(1, taobao.getIntValue("event_type"));
        assertEquals(2, mall.getIntValue("event_type"));
        // The grid fills in as answers arrive. Waiting for the mall item's title means both
        // products are in the adapter before either is tapped.
        waitFor(() -> texts(grid, R.id.tv_index_product_name).contains(mall.getString("title")));
        tapProduct(grid, taobao.getString("title"));
        assertEquals(taobao.getString("item_id"), lastItemPage().itemId);
        tapProduct(grid, mall.getString("title"));
        assertEquals(mall.getString("mix_id"), lastItemPage().itemId);

        JSONObject sub = item("sub_banner_info", "tmcs");
        assertEquals(18, sub.getIntValue("event_type"));
        ViewPager subBanner = (ViewPager) feed.findViewById(R.id.index_activity_viewpager);
        // Clicks the first page of the sub-banner pager, which shows the tmcs item with event_type
        // 18.
        subBanner.getChildAt(0).performClick();
        // Index 2 because the two product taps above recorded entries 0 and 1. Type 18 shows a
        // plain Page for the item's detail_url rather than an item page.
        Object[] shown = TradeService.shown.get(2);
        assertEquals(sub.getString("detail_url"), ((Page) shown[0]).url);
        assertNotNull(shown[1]);
    }

    @Test
    public void screenRoutesStartTheirActivityOrSwitchToTheBrandTab() throws Exception {
        JSONObject web = item("event_info", "ev_coupon");
        assertEquals(3, web.getIntValue("event_type"));
        tapEvent(web.getString("title"));
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by its own tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Type 3 opens WebActivity, passing detail_url as "url" and the item's title as "title".
        assertEquals(web.getString("detail_url"), next.getStringExtra("url"));
        assertEquals(web.getString("title"), next.getStringExtra("title"));

        JSONObject ppt = item("event_info", "t99");
        assertEquals(4, ppt.getIntValue("event_type"));
        tapEvent(ppt.getString("title"));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PPTActivity.class.getName(), next.getComponent().getClassName());
        // Type 4 opens PPTActivity, passing the item's id as brandgroupid along with its
        // request_type and title.
        assertEquals("t99", next.getStringExtra("brandgroupid"));
        assertEquals(ppt.getIntValue("request_type"), next.getIntExtra("request_type", 0));
        assertEquals(ppt.getString("title"), next.getStringExtra("title"));

        JSONObject jrtj = item("event_info", "ev_jrtj");
        assertEquals(13, jrtj.getIntValue("event_type"));
        tapEvent(jrtj.getString("title"));
        // Type 13 opens JrtjActivity; no extras are checked for it.
        assertEquals(JrtjActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        JSONObject brands = item("event_info", "ev_brand");
        assertEquals(10, brands.getIntValue("event_type"));
        tapEvent(brands.getString("title"));
        // Type 10 starts no activity and moves the main pager to page 1 instead. The null check
        // confirms that no intent was queued.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTapInTheAggregateGridUnderItsBannerOpensThatItemUnlessSoldOut() throws Exception {
        ((ViewPager) feed.findViewById(R.id.autoScrollViewPager)).getChildAt(0).performClick();
        // The top banner's first page starts PPTActivity. Its intent is used to build a real
        // PPTActivity, so the route can be followed one screen further.
        Intent intent = shadowOf(main).getNextStartedActivity();
        PPTActivity ppt = Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
        XListView grid = (XListView) ppt.findViewById(R.id.x_listview);
        // Expected products come from the aggregates endpoint, page 1, with the same id and type
        // the intent carries.
        JSONArray products = api("/mobapi/info/aggregates?id=" + intent.getStringExtra("brandgroupid") + "&type="
                + intent.getIntExtra("request_type", 0) + "&page=1").getJSONObject("data").getJSONObject("product_info").getJSONArray("products");
        String last = products.getJSONObject(products.size() - 1).getString("title");
        // Once the last product's title is in the grid, the whole first page has been bound.
        waitFor(() -> texts(grid, R.id.tv_index_product_name).contains(last));
        List<String> expected = new ArrayList<>(), opened = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            tapProduct(grid, products.getJSONObject(i).getString("title"));
            // Sold-out products are tapped too but must open nothing, so only the item_ids of
            // unsold products are expected, in tap order.
            if (!products.getJSONObject(i).getBooleanValue("is_sellout")) {
                expected.add(products.getJSONObject(i).getString("item_id"));
            }
        }
        // The data must contain at least one sold-out product, otherwise the skip rule would never
        // be exercised.
        assertTrue(expected.size() < products.size());
        for (Object[] shown : TradeService.shown) {
            opened.add(((ItemDetailPage) shown[0]).itemId);
        }
        // Comparing the two lists checks at once that sold-out taps were skipped and that every
        // other tap opened its own item, in order.
        assertEquals(expected, opened);
    }
}
