/*
 * Fills SuggestActivity's two fields, taps send, and checks the alert that follows, against the
 * stub server that stores each accepted feedback. TestSupport.answer waits past the progress
 * dialog to the final alert. The cases are: accepted feedback is stored and the screen closes
 * after OK; empty fields are refused locally; whitespace-only content is refused by the server
 * with its own message; and an unreachable root gives the network-failure text with nothing
 * stored.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dravalio.huipinzhe.activity.SuggestActivity;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

/** SuggestActivity posts content and contact to SUGGEST_URL and shows the server's {state, message}. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so its stored feedback can be read back.
        server = TestSupport.server();
    }

    @Test
    public void feedbackIsStoredOnTheServerAndTheScreenCloses() throws Exception {
        SuggestActivity suggest = submit("搜索结果能按价格排序就好了", "qq 10086");
        assertEquals("意见反馈成功", TestSupport.answer());
        Map<String, String> stored = server.feedback().get(0);
        assertEquals("搜索结果能按价格排序就好了", stored.get("content"));
        // The contact field is sent under the key "email".
        assertEquals("qq 10086", stored.get("email"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen closes only after the alert's positive button is pressed and the main looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void emptyOrRefusedFeedbackIsNotStored() throws Exception {
        submit("", "qq 10086");
        // Empty fields are caught before any request, so the alert is already there and no wait is
        // needed.
        assertEquals("反馈内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        submit("没有联系方式", "");
        assertEquals("联系方式不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 只有空格：本地检查放过，服务器拒收，显示服务器的 message
        SuggestActivity blank = submit("   ", "qq 10086");
        // The alert shows the app's failure prefix followed by the server's message.
        assertEquals("意见反馈失败：反馈内容不能为空", TestSupport.answer());
        // A refused submission leaves the screen open.
        assertTrue(!blank.isFinishing());

        // WEB_ROOT points at a free local port where nothing listens. setUp restores the real root
        // for the next test.
        URLConfig.WEB_ROOT = TestSupport.unreachableRoot();
        submit("服务器连不上", "qq 10086");
        assertEquals("数据加载失败,可能网络状况不好,请稍后再试。", TestSupport.answer());
        // The empty, blank and unreachable submissions all left the server's store empty.
        assertTrue(server.feedback().isEmpty());
    }

    private static SuggestActivity submit(String content, String contact) {
        // Each submission uses a new activity, so earlier dialogs and field text do not carry
        // over.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.editText)).setText(content);
        ((EditText) suggest.findViewById(R.id.contact_edit)).setText(contact);
        suggest.findViewById(R.id.suggest_topbar_right_Btn).performClick();
        return suggest;
    }
}
