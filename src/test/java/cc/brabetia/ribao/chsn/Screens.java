package cc.brabetia.ribao.chsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the screen tests do as a user: type, tap (each tap counted as a new one), wait for the
 * answers from the backend replacement, find rows of a list, and make accounts and messages on
 * that backend.
 */
public final class Screens {

    private Screens() {
    }

    public static BackendServer backend() {
        return BackendServer.start();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps view; FastClickUtil, which drops a tap within 500 ms of the previous one, takes it as new. */
    public static void click(View view) {
        newTouch();
        view.performClick();
    }

    /** Long-presses view, a new touch as in click. */
    public static void longClick(View view) {
        newTouch();
        view.performLongClick();
    }

    private static void newTouch() {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper's due tasks one at a time, the clock moving on a millisecond after each
     * (the pull-to-refresh scroller posts itself until its time is up, so idle() would never end),
     * until the condition holds or 20 s have passed.
     */
    public static void waitFor(Callable<Boolean> condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                for (int i = 0; i < 500 && due(looper); i++) {
                    looper.runOneTask();
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
                if (condition.call()) return;
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met");
    }

    /**
     * Lets half a second of pending work run, then waits until no pull-to-refresh in root is
     * refreshing or away from its start: Robolectric's own idling (an activity's setup, pause and
     * destroy) would never end while one animates.
     */
    public static void settle(final View root) {
        final int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 30);
        waitFor(() -> settled(root));
    }

    private static boolean settled(View view) {
        if (view instanceof PtrFrameLayout) {
            PtrFrameLayout frame = (PtrFrameLayout) view;
            View content = frame.getContentView();
            if (frame.isRefreshing() || (content != null && content.getTop() != 0)) return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!settled(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        return true;
    }

    private static boolean due(ShadowLooper looper) {
        long next = looper.getNextScheduledTaskTime().toMillis();
        return next != 0 && next <= SystemClock.uptimeMillis();
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The row of list whose TextView id shows text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i).findViewById(id);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts that the rows of list show in the TextView id. */
    public static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i).findViewById(id);
            if (child instanceof TextView) texts.add(((TextView) child).getText().toString());
        }
        return texts;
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

    /** A message of the backend's seed, as the app reads it. */
    public static Message message(String msgid) {
        return RestNet.getMessages(msgid).toBlocking().first().get(0);
    }

    public static JsonObject publish(BackendServer server, String msgid, String cid, String code, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", msgid);
        m.addProperty("channelid", cid);
        m.addProperty("top_type", cid);
        m.addProperty("top_name", "t" + cid);
        m.addProperty("code", code);
        m.addProperty("title", title);
        m.addProperty("images", "");
        m.addProperty("st", 1);
        m.addProperty("sendtime", System.currentTimeMillis() / 1000);
        server.publishMessage(m);
        return m;
    }
}
