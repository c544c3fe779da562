package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.dravalio.huipinzhe.activity.WebActivity;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebActivity: loads its url, shows the page's title, and opens app://productdetail links as trade pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Cleared so that indexes 0 and 1 below refer only to this test's calls.
        TradeService.shown.clear();
    }

    private static WebActivity start(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlShowsItsTitleAndOpensAppLinksAsTradePages() {
        String url = URLConfig.WEB_ROOT + "/mobapi/hpz/page/newuser";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "新人专享");
        WebActivity web = start(intent);
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Robolectric's WebView loads no page, so the finish callback is called by hand; after it,
        // the top bar shows view.getTitle().
        client.onPageFinished(view, url);
        assertEquals(view.getTitle(), ((TextView) web.findViewById(R.id.topbar_name_tv)).getText().toString());

        // Type 2 with text after "&&" opens an ItemDetailPage whose item id is that text, here
        // m5210088.
        assertTrue(client.shouldOverrideUrlLoading(view, "app://productdetail:2&&m5210088"));
        ItemDetailPage item = (ItemDetailPage) TradeService.shown.get(0)[0];
        assertEquals("m5210088", item.itemId);
        assertNotNull(TradeService.shown.get(0)[1]);
        // The url after "&&" holds colons (port and query) and is passed on whole, so only the
        // first "&&" may split the link.
        assertTrue(client.shouldOverrideUrlLoading(view, "app://productdetail:18&&https://pages.tmall.example:8443/wow/act?t=12:30"));
        assertEquals("https://pages.tmall.example:8443/wow/act?t=12:30", ((Page) TradeService.shown.get(1)[0]).url);

        // Neither a type 3 link nor a plain http url is intercepted, and neither is recorded, so
        // the count stays at 2.
        assertFalse(client.shouldOverrideUrlLoading(view, "app://productdetail:3&&" + url));
        assertFalse(client.shouldOverrideUrlLoading(view, url));
        assertEquals(2, TradeService.shown.size());
    }

    @Test
    public void withoutExtrasLoadsTheDefaultPageTitledAsItemDetail() {
        WebActivity web = start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://m.mall.example/app", shadowOf(view).getLastLoadedUrl());
        // With no title extra, the bar reads the item-detail title once the page finishes.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://m.mall.example/app");
        assertEquals("宝贝详情", ((TextView) web.findViewById(R.id.topbar_name_tv)).getText().toString());
    }
}
