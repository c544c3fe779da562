/*
 * Exercises the item detail pager, its per-item fragment pages and the comment composer under
 * Robolectric against the StubServer. open() builds ItemDetailActivity from recommender r1's first
 * post with the childArray and position extras IntroducerTest sees, then waits for the chosen page
 * to show an item name. page() finds that page's fragment by the tag FragmentPagerAdapter gives
 * it. Likes and comments go to the server for the openuid in shared preferences, so most tests
 * call signIn() first, which also marks the guide as seen. Posting a comment is a round trip: the
 * page starts CommentActivity for a result, the test relays that result back, and the page reloads
 * its comments.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravalio.huipinzhe.activity.ItemDetailActivity;
import com.dravalio.huipinzhe.activity.pop.CommentActivity;
import com.dravalio.huipinzhe.activity.pop.GuideItemDetailActivity;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.activity.pop.SocialActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stubserver.StubServer;

/** ItemDetailActivity (+ItemDetailFragment) over a recommender post's items, and pop/CommentActivity. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {
    /**
     * Detail endpoint prefix; the item id is appended, e.g. DETAIL + "1001" for page 0 of r1's
     * first post.
     */
    private static final String DETAIL = "/mobapi/hpz/item/detail?id=";
    private StubServer server;
    /**
     * Preference file holding the login state and the guide flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ContentConfig.HUIPINZHE_Share, 0);
    }

    @Test
    public void showsTheItemAndALikeAndAPostedCommentReachTheServer() throws Exception {
        signIn();
        ItemDetailActivity a = open(0);
        View page = page(a, 0);
        // Fetched from the server rather than written out, so the assertions follow whatever the
        // stub returns for item 1001.
        JSONObject item = TestSupport.api(DETAIL + "1001");
        assertEquals(item.getString("item_name"), text(page, R.id.itemdetail_itemname));
        // The price label is the raw price string with a ￥ prefix.
        assertEquals("￥" + item.getString("price"), text(page, R.id.itemdetail_price));
        assertEquals(item.getString("fav_count"), text(page, R.id.itemdetail_like_txt));
        assertEquals(item.getJSONObject("comments").getString("total"), text(page, R.id.comment_total_txt));
        ListView comments = (ListView) page.findViewById(R.id.itemdetail_comment_list);
        // Only the first page of comments is loaded at start, COMMENT_PAGE_SIZE rows.
        assertEquals(StubServer.COMMENT_PAGE_SIZE, comments.getCount());
        assertEquals(item.getJSONObject("comments").getJSONArray("list").getJSONObject(0).getString("comments"),
                text(comments.getChildAt(0), R.id.comment_list_desc));

        // Liking adds 1001 to local-user's favourites; the label must then match the server's new
        // fav_count, exactly one more than before.
        page.findViewById(R.id.itemdetail_like_img).performClick();
        TestSupport.waitFor(() -> server.favourites("local-user").contains("1001"));
        String likes = TestSupport.api(DETAIL + "1001").getString("fav_count");
        TestSupport.waitFor(() -> likes.equals(text(page, R.id.itemdetail_like_txt)));
        assertEquals(Integer.parseInt(item.getString("fav_count")) + 1, Integer.parseInt(likes));

        // postComment waits for the total to reach 8, so item 1001 must start with 7 comments; the
        // new comment then shows as the first row.
        postComment(a, page, "裙子很仙，好评");
        Map<String, String> posted = server.postedComments().get(0);
        // The server gets the item id as pid and the nickname from preferences.
        assertEquals("1001", posted.get("pid"));
        assertEquals("本地用户", posted.get("nick"));
        TestSupport.waitFor(() -> "裙子很仙，好评".equals(text(comments.getChildAt(0), R.id.comment_list_desc)));
    }

    @Test
    public void commentComposerShowsTheUserCyclesSuggestionsClearsAndReturnsTheText() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1015");
        // Started with only a pid; the nick label comes from the TAOBAONICK preference written by
        // signIn().
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("本地用户", text(c.getWindow().getDecorView(), R.id.comment_nick_txt));
        EditText edit = (EditText) c.findViewById(R.id.comment_edt);
        JSONArray defaults;
        // Reads the suggestion list straight from the stub so the expected order matches what the
        // composer receives.
        try (InputStream in = new URL(server.url() + "/mobapi/hpz/comment/defaults").openStream()) {
            defaults = JSON.parseArray(new String(in.readAllBytes(), "UTF-8"));
        }
        // The composer fills the box with the first suggestion once the list arrives, so the test
        // waits for a non-empty box.
        TestSupport.waitFor(() -> edit.length() > 0);
        assertEquals(defaults.getString(0), edit.getText().toString());
        View replace = c.findViewById(R.id.comment_replace_txt);
        replace.performClick();
        assertEquals(defaults.getString(1), edit.getText().toString());
        // One click already showed index 1; the loop adds size - 1 clicks, size in all, so the
        // text wraps to index 0. With 3 suggestions: click one shows index 1, the loop's clicks at
        // i = 2 and 3 show index 2, then index 0.
        for (int i = 2; i <= defaults.size(); i++) {
            replace.performClick();
        }
        assertEquals(defaults.getString(0), edit.getText().toString());
        // Clear empties the box; the typed text, not a suggestion, is what gets sent.
        c.findViewById(R.id.comment_clear_txt).performClick();
        assertEquals("", edit.getText().toString());
        edit.setText("鞋底很软");
        c.findViewById(R.id.comment_sent_txt).performClick();
        // Send ends the composer with COMMENT_POST_RETURN and a JSON result carrying the text and
        // the pid it was opened with.
        assertEquals(ContentConfig.COMMENT_POST_RETURN, shadowOf(c).getResultCode());
        JSONObject result = JSON.parseObject(shadowOf(c).getResultIntent().getStringExtra("result"));
        assertEquals("鞋底很软", result.getString("comments"));
        assertEquals("1015", result.getString("pid"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void commentsLoadTheNextPageAtTheBottom() throws Exception {
        signIn();
        ItemDetailActivity a = open(0);
        View page = page(a, 0);
        ListView comments = (ListView) page.findViewById(R.id.itemdetail_comment_list);
        // Releasing the scroll view at its bottom requests the next comment page; 7 rows and a
        // hidden loadMore footer mean all 7 comments are loaded.
        TestSupport.releaseAtBottom((PullToRefreshScrollView) page.findViewById(R.id.itemdetail_pullRefreshScroll));
        TestSupport.waitFor(() -> comments.getCount() == 7);
        assertEquals(View.GONE, page.findViewById(R.id.comment_loadMore).getVisibility());

        // After a post the list drops back to a fresh first page: COMMENT_PAGE_SIZE rows, the new
        // comment on top, and loadMore visible again.
        postComment(a, page, "第二页之后的评论");
        assertEquals(StubServer.COMMENT_PAGE_SIZE, comments.getCount());
        assertEquals("第二页之后的评论", text(comments.getChildAt(0), R.id.comment_list_desc));
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_loadMore).getVisibility());
    }

    /** Writes a comment in CommentActivity as the comment icon opens it, and waits for the page's total to count it. */
    private static void postComment(ItemDetailActivity a, View page, String comment) throws Exception {
        // The comment icon starts CommentActivity for a result; building it from that same intent
        // keeps the pid the page set.
        page.findViewById(R.id.itemdetail_comment_img).performClick();
        Intent compose = shadowOf(a).getNextStartedActivityForResult().intent;
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, compose).setup().get();
        EditText edit = (EditText) c.findViewById(R.id.comment_edt);
        // Waits for the suggestion fill first, so a late fill cannot replace the text typed next.
        TestSupport.waitFor(() -> edit.length() > 0);
        edit.setText(comment);
        c.findViewById(R.id.comment_sent_txt).performClick();
        // receiveResult hands the composer's result code and intent to the detail activity, from
        // which the page sends the comment.
        shadowOf(a).receiveResult(compose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // 7 existing comments plus the new one; both callers use item 1001.
        TestSupport.waitFor(() -> "8".equals(text(page, R.id.comment_total_txt)));
    }

    @Test
    public void signedOutLikeAndCommentAskForLoginFirstAndLikeWorksAfterIt() throws Exception {
        // Guide marked seen but no login: both comment and like open the login tip with loginFrom
        // 4.
        prefs.edit().putBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, true).commit();
        ItemDetailActivity a = open(0);
        View page = page(a, 0);
        page.findViewById(R.id.itemdetail_comment_img).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginTaoBaoTipActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("loginFrom", 0));
        page.findViewById(R.id.itemdetail_like_img).performClick();
        login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginTaoBaoTipActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("loginFrom", 0));

        // Confirming the tip signs in through the SDK session; the same like click then reaches
        // the server under that session's user id.
        LoginTaoBaoTipActivity tip = Robolectric.buildActivity(LoginTaoBaoTipActivity.class, login).setup().get();
        tip.findViewById(R.id.login_tip_comfirm_btn).performClick();
        TestSupport.waitFor(tip::isFinishing);
        page.findViewById(R.id.itemdetail_like_img).performClick();
        TestSupport.waitFor(() -> server.favourites(TaeSDK.getSession().getUserId()).contains("1001"));
    }

    @Test
    public void itemRowOpensTheTaobaoPageAndShareTheSocialPop() throws Exception {
        signIn();
        // Position 1 selects the post's second item, 1018, and open() checks that the pager starts
        // on that page.
        ItemDetailActivity a = open(1);
        View page = page(a, 1);
        JSONObject item = TestSupport.api(DETAIL + "1018");
        // TaeSDK.shown is counted before the click so the one entry the click adds can be picked
        // out; index 1 of that entry is compared with openauctioniid.
        int shown = TaeSDK.shown.size();
        page.findViewById(R.id.itemDetail_Linear).performClick();
        assertEquals(shown + 1, TaeSDK.shown.size());
        assertEquals(item.getString("openauctioniid"), TaeSDK.shown.get(shown)[1]);
        // Share opens SocialActivity with the image URL, name and detail URL of the item on the
        // current page.
        page.findViewById(R.id.itemdetail_social_img).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SocialActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(item.getString("imgurl"), share.getStringExtra("imgurl"));
        assertEquals(item.getString("item_name"), share.getStringExtra("item_name"));
        assertEquals(item.getString("detail_url"), share.getStringExtra("detail_url"));
    }

    @Test
    public void guideShowsOnlyTheFirstTime() throws Exception {
        // Without signIn() the guide flag is unset, so the first open starts
        // GuideItemDetailActivity; tapping it stores ITEMDETAIL_HASGUIDE, and the second open
        // starts nothing.
        ItemDetailActivity a = open(0);
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(GuideItemDetailActivity.class.getName(), guide.getComponent().getClassName());
        GuideItemDetailActivity g = Robolectric.buildActivity(GuideItemDetailActivity.class, guide).setup().get();
        g.findViewById(R.id.guide_content).performClick();
        assertTrue(g.isFinishing());
        assertTrue(prefs.getBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, false));
        assertNull(shadowOf(open(0)).getNextStartedActivity());
    }

    private void signIn() {
        // Also marks the guide seen, so opening the detail screen starts no guide activity over
        // the page.
        prefs.edit().putBoolean(ContentConfig.TAOBAOSTATES, true).putString(ContentConfig.TAOBAOID, "local-user")
                .putString(ContentConfig.TAOBAONICK, "本地用户").putBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, true).commit();
    }

    /** ItemDetailActivity as IntroducerListAdapter opens it: recommender r1's first post, its items, from position. */
    private ItemDetailActivity open(int position) throws Exception {
        // The items of r1's first post become the pager's data; their count must equal the
        // adapter's page count.
        JSONArray items = TestSupport.api("/mobapi/hpz/introducer/posts?openuid=&uid=r1&page=1").getJSONArray("list")
                .getJSONObject(0).getJSONArray("list");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("childArray", items.toString()).putExtra("position", position);
        ItemDetailActivity a = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.itemdetailViewPager);
        assertEquals(items.size(), pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());
        // Fragments exist only after the pager lays out, so page() can return null at first; the
        // wait needs both a page and a filled item name.
        TestSupport.waitFor(() -> page(a, position) != null && text(page(a, position), R.id.itemdetail_itemname).length() > 0);
        return a;
    }

    private static View page(ItemDetailActivity a, int i) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so page i is
        // found by tag alone.
        Fragment f = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.itemdetailViewPager + ":" + i);
        return f == null ? null : f.getView();
    }

    private static String text(View parent, int id) {
        TextView t = (TextView) parent.findViewById(id);
        // An absent view reads as empty, so a wait on a page not yet built evaluates to false
        // instead of throwing.
        return t == null ? "" : t.getText().toString();
    }
}
