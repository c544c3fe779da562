/*
 * Checks the settings screen's version check against the stub server, with SettingActivity built
 * fresh for each check. check() opens the activity and clicks its version item, and
 * TestSupport.answer() reads the message it shows. serve() copies the seed file with a different
 * version, points the huipinzhe.seed property at the copy and resets the server. restore() clears
 * that property after each test. The second test also sets the static URLConfig.WEB_ROOT to an
 * unreachable root, so its checks must run in the order written.
 */
package com.dravalio.huipinzhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dravalio.huipinzhe.activity.SettingActivity;
import com.dravalio.huipinzhe.config.URLConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.StubServer;

/** SettingActivity's version check runs VersionTool against UPDATE_VERSION (the app is versionName 2.5). */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    /**
     * Comes from TestSupport.server(); serve() calls reset() on it so that it reads the seed
     * again.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void restore() {
        System.clearProperty("huipinzhe.seed"); // the next test's TestSupport.server() reloads the seed
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The expected text is read from the stub API itself, so the assertion follows whatever
        // version and desc the seed holds.
        JSONObject v = TestSupport.api("/mobapi/hpz/version");
        SettingActivity setting = check();
        assertEquals("检测到新版本：" + v.getString("version") + ",\n" + v.getString("desc") + ",是否更新？", TestSupport.answer());

        // Confirming the dialog starts the download; idling the main looper runs the tasks queued
        // on it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls, because the install intent may only be started after the download completes.
        Intent install = waitForStarted(setting);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file, whose bytes must equal what the
        // version's url serves.
        File apk = new File(install.getData().getPath());
        assertArrayEquals(read(v.getString("url")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aPatchIsOfferedButNoUpdateWhenCurrentOrUnreachable() throws Exception {
        // 服务器上只多一位补丁号（2.5.1 对 versionName 2.5）
        serve("2.5.1");
        check();
        assertTrue(TestSupport.answer().startsWith("检测到新版本：2.5.1,"));

        // 服务器上的版本与应用相同
        serve("2.5");
        check();
        assertEquals("当前版本已经是最新版本 ：）", TestSupport.answer());

        // Any check after this point, within this test, fails to reach the server.
        URLConfig.WEB_ROOT = TestSupport.unreachableRoot();
        check();
        assertEquals("检查版本失败,可能网络状况不好,请稍后再试。", TestSupport.answer());
    }

    private void serve(String version) throws Exception {
        Path seed = Files.createTempFile("seed", ".txt");
        // If the seed has no "version=2.6.0" text, replace changes nothing and the assertion after
        // reset fails.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8)
                .replace("version=2.6.0", "version=" + version).getBytes(StandardCharsets.UTF_8));
        System.setProperty("huipinzhe.seed", seed.toString());
        server.reset();
        // Confirms the reset server now reports the new version before the app checks it.
        assertEquals(version, TestSupport.api("/mobapi/hpz/version").getString("version"));
    }

    private static SettingActivity check() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // setup() drives the activity to resumed, so the click lands on a fully created screen.
        setting.findViewById(R.id.setting_item07).performClick();
        return setting;
    }

    private static Intent waitForStarted(SettingActivity setting) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The lambda stores into an array because a captured local must be effectively final; each
        // poll consumes the next started activity.
        TestSupport.waitFor(() -> (started[0] = shadowOf(setting).getNextStartedActivity()) != null);
        return started[0];
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
