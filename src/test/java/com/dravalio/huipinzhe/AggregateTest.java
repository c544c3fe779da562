/*
 * Drives PPTActivity under Robolectric against the stub data from TestSupport.server() and
 * compares what it shows with api() responses for the same queries. One test picks the second
 * choice of the first filter and expects the grid, and its next page, to follow the narrowed
 * query. One points the aggregates URL at an unreachable port and expects a retry control that
 * later loads the data. One opens the page with no extras and expects it to finish.
 */
package com.dravalio.huipinzhe;

import static com.dravalio.huipinzhe.TestSupport.api;
import static com.dravalio.huipinzhe.TestSupport.texts;
import static com.dravalio.huipinzhe.TestSupport.titles;
import static com.dravalio.huipinzhe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravalio.huipinzhe.activity.PPTActivity;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.maxwin.view.XListView;

/** PPTActivity, the aggregate page: its grid from /aggregates, the filter choices that narrow it, and its pages. */
@RunWith(RobolectricTestRunner.class)
public class AggregateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void filterChoiceNarrowsTheGridAndNextPageKeepsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPTActivity.class);
        // request_type 1 with brandgroupid "0" matches the id=0&type=1 query that the expected
        // titles are read from; the title extra is what the top bar must show.
        intent.putExtra("request_type", 1);
        intent.putExtra("brandgroupid", "0");
        intent.putExtra("title", "全部");
        PPTActivity ppt = Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
        XListView grid = (XListView) ppt.findViewById(R.id.x_listview);
        List<String> all = titles(api("/mobapi/info/aggregates?id=0&type=1&page=1"), "product_info", "products");
        waitFor(() -> texts(grid, R.id.tv_index_product_name).equals(all));
        assertEquals("全部", ((TextView) ppt.findViewById(R.id.topbar_name_tv)).getText().toString());

        LinearLayout tabs = (LinearLayout) ppt.findViewById(R.id.ll_category_container);
        // The filter tabs and their choices come from data.filter_info.items of the same page-1
        // response, one tab per item.
        JSONArray filters = api("/mobapi/info/aggregates?id=0&type=1&page=1").getJSONObject("data")
                .getJSONObject("filter_info").getJSONArray("items");
        assertEquals(filters.size(), tabs.getChildCount());
        assertEquals(filters.getJSONObject(0).getString("title"), ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(0).performClick();
        // getLatestPopupWindow is Robolectric's record of the last popup shown, so the tab click
        // must open a PopupWindow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView choices = (ListView) pop.getContentView().findViewById(R.id.listView);
        JSONObject choice = filters.getJSONObject(0).getJSONArray("items").getJSONObject(1);
        // The clicked row is a fresh view from getView, so the click takes effect only through a
        // listener that the adapter sets on the row itself, not through ListView's item-click
        // callback.
        choices.getAdapter().getView(1, null, choices).performClick();
        assertFalse(pop.isShowing());
        assertEquals(choice.getString("title"), ((TextView) tabs.getChildAt(0)).getText().toString());
        // The narrowed query uses the choice's hint_word as the parameter name and its id as the
        // value; a hint_word of "price" with id "3" would give ...&type=1&price=3.
        String query = "/mobapi/info/aggregates?id=0&type=1&" + choice.getString("hint_word") + "=" + choice.getString("id");
        List<String> narrowed = titles(api(query + "&page=1"), "product_info", "products");
        waitFor(() -> texts(grid, R.id.tv_index_product_name).equals(narrowed));

        // The next page is fetched after the filter change, and the expected list grows by page 2
        // of the narrowed query, so the filter has to carry over to paging.
        TestSupport.loadMoreWhileDown(grid);
        grid.startLoadMore();
        narrowed.addAll(titles(api(query + "&page=2"), "product_info", "products"));
        waitFor(() -> texts(grid, R.id.tv_index_product_name).equals(narrowed));
    }

    @Test
    public void unreachableServerOffersARetry() throws Exception {
        String aggregates = URLConfig.GET_AGGREGATES;
        // GET_AGGREGATES is a mutable static, so pointing it at port 1 on the loopback address
        // makes the first load fail to connect; finally restores it even if the wait fails,
        // keeping later tests unaffected.
        URLConfig.GET_AGGREGATES = "http://127.0.0.1:1/mobapi/info/aggregates";
        PPTActivity ppt;
        try {
            ppt = Robolectric.buildActivity(PPTActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPTActivity.class)
                    .putExtra("brandgroupid", "b01").putExtra("request_type", 2)).setup().get();
            waitFor(() -> ppt.findViewById(R.id.noweb_rl).getVisibility() == View.VISIBLE);
        } finally {
            URLConfig.GET_AGGREGATES = aggregates;
        }
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.web_sucks_ll).getVisibility());
        // The retry runs after the URL is restored, so it has to read GET_AGGREGATES afresh to
        // reach the stub and show page 1 for b01, type 2.
        ppt.findViewById(R.id.web_sucks_ll).performClick();
        XListView grid = (XListView) ppt.findViewById(R.id.x_listview);
        List<String> products = titles(api("/mobapi/info/aggregates?id=b01&type=2&page=1"), "product_info", "products");
        waitFor(() -> texts(grid, R.id.tv_index_product_name).equals(products));
        assertEquals(View.GONE, ppt.findViewById(R.id.progress_rl).getVisibility());
        assertEquals(View.GONE, ppt.findViewById(R.id.nodata_relative).getVisibility());
    }

    @Test
    public void withoutBrandgroupidThePageCloses() {
        // setup() runs the whole creation, so with no extras the activity must already be
        // finishing when setup returns.
        PPTActivity ppt = Robolectric.buildActivity(PPTActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PPTActivity.class)).setup().get();
        assertTrue(ppt.isFinishing());
    }
}
