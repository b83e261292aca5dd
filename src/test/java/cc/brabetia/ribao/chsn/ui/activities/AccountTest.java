/*
 * Drives RegisterActivity and PasswordActivity through the Screens helpers type, click and
 * waitFor, against one BackendServer per class. Success is read from the activity finishing and
 * from SPUtils' stored user or login flag; failure is read from a toast while the activity stays
 * open. Verification codes are taken from server.lastCode after the send-code control is tapped.
 * One test swaps the login path on the backend's HttpServer for a handler that answers with an
 * error.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.type;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account rules behind register and login: a wrong code or password is refused, a forgotten
 * password is reset with a code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    /**
     * A null code means "ask for one": tap send, poll until the server has recorded a code for
     * this phone, then type that code. A non-null code is typed as given, so a test can supply a
     * code the server never issued.
     */
    private static RegisterActivity register(final String phone, String code, String password) {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_register_phone, phone);
        if (code == null) {
            click(activity, R.id.tv_register_send_code);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.lastCode(phone) != null;
                }
            });
            code = server.lastCode(phone);
        }
        type(activity, R.id.et_register_code, code);
        type(activity, R.id.et_register_password, password);
        click(activity, R.id.btn_register);
        return activity;
    }

    /**
     * PasswordActivity is started with the phone number in the "phoneNum" extra, so only the
     * password has to be typed.
     */
    private static PasswordActivity login(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra("phoneNum", phone);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_password_login);
        return activity;
    }

    /**
     * Condition for waitFor; a finishing activity is how a successful register, reset or login
     * shows.
     */
    private static Callable<Boolean> finishing(final android.app.Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once any toast has been shown, so earlier toasts must be cleared with
                // ShadowToast.reset before reusing it.
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    @Test
    public void aWrongCodeOrPasswordIsRefused() {
        // No code was requested for this phone, so "000000" is refused: the page shows 验证码错误,
        // stays open and stores no user.
        RegisterActivity registered = register("13800000002", "000000", "secret1");
        waitFor(toastShown());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(registered.isFinishing());
        assertNull(SPUtils.getCurrentUser(registered));

        // Registering again with a real code finishes the page; deleteUser then removes the stored
        // user so the login below starts signed out.
        waitFor(finishing(register("13800000002", null, "secret1")));
        SPUtils.deleteUser(registered);
        // Without this reset the wait below would match the earlier code-error toast at once.
        ShadowToast.reset();
        PasswordActivity refused = login("13800000002", "wrong12");
        waitFor(toastShown());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertFalse(SPUtils.isLogin(refused));
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        waitFor(finishing(register("13800000003", null, "secret1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("isForgotPassword", true);
        // With "isForgotPassword" set, the register screen runs the reset flow over the same
        // phone, code and password fields.
        final RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reset, R.id.et_register_phone, "13800000003");
        click(reset, R.id.tv_register_send_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode("13800000003") != null;
            }
        });
        type(reset, R.id.et_register_code, server.lastCode("13800000003"));
        type(reset, R.id.et_register_password, "newpass1");
        click(reset, R.id.btn_register);
        waitFor(finishing(reset));

        SPUtils.deleteUser(reset);
        assertTrue(waitFinished(login("13800000003", "newpass1")));
    }

    @Test
    public void aFailedLoginRequestIsReported() {
        // The backend exposes its HttpServer through this system property; the login path is given
        // a handler that answers 500 with no body (length -1).
        HttpServer http = (HttpServer) System.getProperties().get("backend.listener");
        http.createContext("/Account/Clientlogin", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            PasswordActivity login = login("13800000004", "secret1");
            waitFor(toastShown());
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        } finally {
            // Removed in finally so the error answer does not reach later tests, even when an
            // assertion above fails.
            http.removeContext("/Account/Clientlogin");
        }
    }

    /**
     * Waits until the activity finishes, then reports whether a login was stored.
     */
    private static boolean waitFinished(android.app.Activity activity) {
        waitFor(finishing(activity));
        return SPUtils.isLogin(activity);
    }
}
