package cc.brabetia.ribao.chsn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the screen tests do as a user: type, tap (each tap counted as a new one) and wait for the
 * answer from the backend replacement.
 */
public final class Screens {

    private Screens() {
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An account on the server, logged in and stored as the app stores it. */
    public static User signUp(Context context, BackendServer server, String phone, String password) {
        RestNet.sendVerification(phone, "0", "key").toBlocking().first();
        RestNet.register(phone, password, "device", server.lastCode(phone)).toBlocking().first();
        JsonObject reply = RestNet.login(phone, password).toBlocking().first();
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        User user = new Gson().fromJson(reply.get("msg"), User.class);
        user.setAccount(phone);
        user.setPassword(password);
        SPUtils.saveUser(context, user);
        return user;
    }
}
