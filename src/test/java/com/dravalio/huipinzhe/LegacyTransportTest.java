/*
 * Checks the older request path end to end against the StubServer: GET answers that reach a screen
 * or a toast, and POST answers that toggle a favourite. It also checks the failure toast each one
 * shows. URLConfig.WEB_ROOT is a static root that getTransPath and the requests build on. The
 * tests overwrite it to reach a missing path, an unreachable host or a second server, so each
 * request sees the value set just before it. signIn writes the login preferences and the guide
 * flag so the detail screen opens straight to its page.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.activity.ItemDetailActivity;
import com.dravalio.huipinzhe.activity.SuggestActivity;
import com.dravalio.huipinzhe.activity.UrlConfigActivity;
import com.dravalio.huipinzhe.activity.pop.CommentActivity;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The legacy transport (AsyncGet, AsyncPost over loopj) and getTransPath on URLConfig.WEB_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTransportTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void asyncGetHandsTheAnswerToTheScreenOrToastsItOrTheFailure() throws Exception {
        // Reads the same DEFAULT_COMMENTS address the composer requests, so the first suggestion
        // is known before the screen fills its box.
        String first = JSON.parseArray(read(URLConfig.getTransPath("DEFAULT_COMMENTS"))).getString(0);
        final EditText edit = (EditText) Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("pid", "1001"))
                .setup().get().findViewById(R.id.comment_edt);
        TestSupport.waitFor(() -> edit.getText().length() > 0);
        assertEquals(first, edit.getText().toString());

        // 没有 Handler 的请求（应用的消息 3：关注达人）：提示服务器的 msg
        signIn("u77");
        ShadowToast.reset();
        // Message 3 to the application's handler with "r2" sends a follow with no screen waiting
        // for it; the answer's msg becomes a toast, and u77 follows only r2.
        HygApplication.getApplication().getHandler().obtainMessage(3, "r2").sendToTarget();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("r2"), server.follows("u77"));

        // With the root unreachable the composer's GET fails: a toast with the line-broken failure
        // text appears and the box stays empty.
        URLConfig.WEB_ROOT = TestSupport.unreachableRoot();
        ShadowToast.reset();
        EditText failed = (EditText) Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("pid", "1001"))
                .setup().get().findViewById(R.id.comment_edt);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据加载失败,可能网络状况不好,\n请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals("", failed.getText().toString());
    }

    @Test
    public void asyncPostTogglesTheFavouriteOrToastsTheServersFailure() throws Exception {
        signIn("u77");
        // A one-item childArray is enough to show item 1002's page.
        Activity detail = Robolectric.buildActivity(ItemDetailActivity.class, new Intent()
                .putExtra("childArray", "[{\"id\":\"1002\"}]").putExtra("position", 0)).setup().get();
        // 页面在 ViewPager 布局时才建出来：每次都重新找
        TestSupport.waitFor(() -> detail.findViewById(R.id.itemdetail_like_txt) != null
                && ((TextView) detail.findViewById(R.id.itemdetail_like_txt)).getText().length() > 0);
        final TextView likes = (TextView) detail.findViewById(R.id.itemdetail_like_txt);
        // 342 is the stub's starting count; one like makes it 343, the fav_count the server
        // reports afterwards.
        assertEquals("342", likes.getText().toString());

        ShadowToast.reset();
        detail.findViewById(R.id.itemdetail_like_img).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已加入喜欢", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1002"), server.favourites("u77"));
        assertEquals(TestSupport.api("/mobapi/hpz/item/detail?id=1002").getString("fav_count"), likes.getText().toString());

        // 服务器回错误（路径不存在）：提示失败，喜欢不变
        URLConfig.WEB_ROOT = TestSupport.ROOT + "/gone";
        ShadowToast.reset();
        detail.findViewById(R.id.itemdetail_like_img).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据加载失败,可能网络状况不好,请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1002"), server.favourites("u77"));
        assertEquals("343", likes.getText().toString());

        // 连不上服务器：同样提示失败
        URLConfig.WEB_ROOT = TestSupport.unreachableRoot();
        ShadowToast.reset();
        detail.findViewById(R.id.itemdetail_like_img).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据加载失败,可能网络状况不好,请稍后再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlConfigSetsTheRootTheNextRequestIsBuiltOn() throws Exception {
        // A second StubServer serves as the new root; finally stops it even when an assertion
        // fails.
        StubServer other = StubServer.start(0);
        try {
            UrlConfigActivity config = Robolectric.buildActivity(UrlConfigActivity.class).setup().get();
            EditText root = (EditText) config.findViewById(R.id.urlconfig_edt);
            // The config screen shows the current WEB_ROOT, which must be TestSupport.ROOT when
            // this test starts.
            assertEquals(TestSupport.ROOT, root.getText().toString());
            root.setText(other.url());
            // The button writes the typed address into URLConfig.WEB_ROOT at once.
            config.findViewById(R.id.urlconfig_btn).performClick();
            assertEquals(other.url(), URLConfig.WEB_ROOT);

            SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
            ((EditText) suggest.findViewById(R.id.editText)).setText("换了服务器也能提交");
            ((EditText) suggest.findViewById(R.id.contact_edit)).setText("a@b.example");
            suggest.findViewById(R.id.suggest_topbar_right_Btn).performClick();
            // Feedback must reach the new server and not the first one, so the address is built
            // from WEB_ROOT when the request is made.
            TestSupport.waitFor(() -> !other.feedback().isEmpty());
            assertEquals("换了服务器也能提交", other.feedback().get(0).get("content"));
            assertTrue(server.feedback().isEmpty());
        } finally {
            other.stop();
        }
    }

    private static void signIn(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ContentConfig.HUIPINZHE_Share, Context.MODE_PRIVATE).edit()
                .putBoolean(ContentConfig.TAOBAOSTATES, true).putString(ContentConfig.TAOBAOID, uid)
                .putBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, true).commit();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
