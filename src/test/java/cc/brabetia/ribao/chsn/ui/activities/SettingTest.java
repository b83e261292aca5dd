/*
 * Checks the settings screen against a local backend: the cache-size label and its clear action,
 * the feedback link, and logout. One BackendServer is started for the class and kept so the logout
 * test can sign up against it, while DbRule wraps each test.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings: clearing the cache, the way to feedback, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Started once in startBackend; the logout test passes it to Screens.signUp.
     */
    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Test
    public void clearCacheEmptiesTheCacheAndOpensFeedback() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "image/cached.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // One MiB of zeros, 1,048,576 bytes, which the screen reports as 1.00M, megabytes with two
        // decimals.
        out.write(new byte[1024 * 1024]);
        out.close();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = (TextView) setting.findViewById(R.id.tv_cache_size);
        assertEquals("1.00M", size.getText().toString());
        click(setting, R.id.rl_clear_cache);
        // The file is gone as soon as the click returns, but the size label is refreshed later, so
        // the 0.00M text is polled for.
        assertFalse(cached.exists());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.00M".equals(size.getText().toString());
            }
        });

        click(setting, R.id.tv_setting_feedback);
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Clearing removes what the cache holds, not the cache directory itself.
        assertTrue(app.getCacheDir().exists());
    }

    @Test
    public void logoutKeepsTheInstallsDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing up gives logout a signed-in session to end; the device ID is read before logout
        // so it can be compared afterwards.
        Screens.signUp(app, server, "13800000051", "secret1");
        String uuid = DeviceUtils.getUUID(app);
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_login_out);
        // The screen finishes some time after the click, and only then are the login flag and the
        // unchanged UUID checked.
        waitFor(() -> setting.isFinishing());
        assertFalse(SPUtils.isLogin(app));
        assertEquals(uuid, DeviceUtils.getUUID(app));
    }
}
