/*
 * Opens the login tip with a loginFrom value and checks that its prompt follows that value.
 * Confirming signs in through TaeSDK, copies the session's user id, nick and avatar into the app's
 * preferences, and finishes; cancelling finishes with nothing stored.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** pop/LoginTaoBaoTipActivity: the tip for where the login was asked, and the Taobao login through TaoBaoSDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void confirmSignsInWritesTheLoginPrefsAndFinishesOnTheResult() throws Exception {
        // loginFrom 1 is the follow case, so the prompt and button speak of following.
        LoginTaoBaoTipActivity tip = open(1);
        assertEquals("亲，你想关注更多淘宝达人吗？", ((TextView) tip.findViewById(R.id.login_tip_txt)).getText().toString());
        assertEquals("马上关注", ((Button) tip.findViewById(R.id.login_tip_comfirm_btn)).getText().toString());

        tip.findViewById(R.id.login_tip_comfirm_btn).performClick();
        // Finishing comes only after the login result, so the preferences are read after this
        // wait.
        TestSupport.waitFor(tip::isFinishing);
        SharedPreferences prefs = tip.getSharedPreferences(ContentConfig.HUIPINZHE_Share, 0);
        assertTrue(prefs.getBoolean(ContentConfig.TAOBAOSTATES, false));
        assertEquals(TaeSDK.getSession().getUserId(), prefs.getString(ContentConfig.TAOBAOID, null));
        assertEquals(TaeSDK.getSession().getUser().nick, prefs.getString(ContentConfig.TAOBAONICK, null));
        assertEquals(TaeSDK.getSession().getUser().avatarUrl, prefs.getString(ContentConfig.TAOBAOAVATAR, null));
    }

    @Test
    public void cancelClosesWithoutSigningIn() throws Exception {
        // loginFrom 4 is the value the detail screen sends; its prompt asks the user to bind
        // Taobao.
        LoginTaoBaoTipActivity tip = open(4);
        assertEquals("亲，绑定淘宝才能进行更多操作哦！", ((TextView) tip.findViewById(R.id.login_tip_txt)).getText().toString());
        // Cancel finishes at once, without a wait, and leaves TAOBAOSTATES false.
        tip.findViewById(R.id.login_tip_cancle_btn).performClick();
        assertTrue(tip.isFinishing());
        assertFalse(tip.getSharedPreferences(ContentConfig.HUIPINZHE_Share, 0).getBoolean(ContentConfig.TAOBAOSTATES, false));
    }

    private static LoginTaoBaoTipActivity open(int from) {
        // loginFrom selects the prompt text; the tests use 1 and 4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginTaoBaoTipActivity.class).putExtra("loginFrom", from);
        return Robolectric.buildActivity(LoginTaoBaoTipActivity.class, intent).setup().get();
    }
}
