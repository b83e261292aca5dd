/*
 * Robolectric tests of LoginActivity. A number that fails validation raises an error dialog and
 * starts no screen, while a valid one starts the next screen with the number as "phoneNum". For
 * the WeChat path, the UMeng client is shadowed so that getPlatformInfo answers at once with a
 * fixed account; the activity then signs in against the BackendServer and finishes. The test waits
 * for finishing, reads the current user from SPUtils, and uses that user's uid and signkey in a
 * profile update to show that the server accepts them.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.type;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen: a bad phone number is refused before any request; a WeChat sign-in logs in
 * through the server's sdkAuth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.ShadowPlatformSignIn.class, instrumentedPackages = "com.umeng.socialize")
public class LoginTest {

    /** The platform's client answering the sign-in with its account. */
    @Implements(className = "com.umeng.socialize.UMShareAPI", isInAndroidSdk = false)
    public static class ShadowPlatformSignIn {
        /**
         * Replaces getPlatformInfo on the instrumented UMShareAPI: instead of contacting the
         * platform, it hands the listener a fixed account synchronously and never reports an
         * error.
         */
        @Implementation
        protected void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
            Map<String, String> data = new HashMap<>();
            data.put("openid", "wx-61");
            data.put("screen_name", "微信小城");
            // Gender "1" is expected back below as Integer 1 on the stored user.
            data.put("gender", "1");
            data.put("profile_image_url", "");
            listener.onComplete(platform, 0, data);
        }
    }

    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Test
    public void aBadPhoneNumberIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Eleven digits enable the next button; the number is refused only when the button is
        // clicked.
        type(login, R.id.et_login_phone_num, "12345678901");
        assertTrue(login.findViewById(R.id.btn_login_next).isEnabled());
        click(login, R.id.btn_login_next);
        // No screen was started for the refused number.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The error text is read from the standard message view of the latest dialog.
        assertEquals(login.getString(R.string.error_phone_num), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());

        type(login, R.id.et_login_phone_num, "13800000061");
        click(login, R.id.btn_login_next);
        // A valid number is passed on to the next screen as "phoneNum".
        assertEquals("13800000061", shadowOf(login).getNextStartedActivity().getStringExtra("phoneNum"));
    }

    @Test
    public void weChatSignInLogsInThroughSdkAuth() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The shadowed sign-in answers synchronously, but the server login does not, so the test
        // waits until the activity is finishing.
        click(login, R.id.tv_login_weixin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The login stores the user, with the nickname and gender taken from the platform data.
        User user = SPUtils.getCurrentUser(login);
        assertEquals("微信小城", user.getNickname());
        assertEquals(Integer.valueOf(1), user.getGender());
        // The update succeeds with the stored uid and signkey, so the server accepted the keys
        // obtained through sdkAuth.
        assertTrue(RestNet.updateProfile("device", user.getUid(), null, null, "2", user.getSignkey())
                .toBlocking().first().get("result").getAsBoolean());
    }
}
