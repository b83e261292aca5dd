package cc.brabetia.ribao.chsn.ui.activities;

import static org.junit.Assert.fail;

import android.os.Looper;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the detail screens' tests share: the backend replacement, a signed-in user made through
 * it, a message from its seed, and waiting for answers that arrive on the main thread.
 */
final class Screens {
    private static int phones;

    private Screens() {
    }

    static BackendServer backend() {
        return BackendServer.start();
    }

    /** Registers a new user on the backend and stores it as the app's current user. */
    static User signIn() {
        String phone = "1370000" + String.format("%04d", ++phones);
        RestNet.sendVerification(phone, "0", "key").toBlocking().first();
        RestNet.register(phone, "secret", "device", backend().lastCode(phone)).toBlocking().first();
        JsonObject reply = RestNet.login(phone, "secret").toBlocking().first();
        User user = new Gson().fromJson(reply.get("msg"), User.class);
        SPUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    static Message message(String msgid) {
        return RestNet.getMessages(msgid).toBlocking().first().get(0);
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets FastClickUtil take the next tap as a new one, and what was posted meanwhile run. */
    static void pause() throws InterruptedException {
        Thread.sleep(520);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
