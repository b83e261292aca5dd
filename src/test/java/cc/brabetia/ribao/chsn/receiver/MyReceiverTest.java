/*
 * Feeds MyReceiver.onReceive JPush-style intents whose EXTRA_EXTRA holds a JSON message, then
 * reads back every notification held by the shadowed NotificationManager. Before a receive,
 * appInForeground plants one running process for the app's own package with a chosen importance,
 * and the receiver's choice of tap target follows it. In the background the tap target is a stack
 * of MainActivity then DetailActivity; in front it is DetailActivity alone. Either way, the
 * Message parcelled into the detail intent carries the msgid and the JSON url as its summary.
 */
package cc.brabetia.ribao.chsn.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.ui.activities.MainActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pushed message becomes a notification that opens it: over the main screen when the app is in
 * the background, on its own when the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * The fields that matter here are msgid "103", title and desc, which become the notification
     * title and text, and url, which ends up as the parcelled Message's summary; image is empty.
     */
    private static final String MESSAGE = "{\"title\":\"海边的美术馆\",\"url\":\"http://daily-news.example/msg/103\","
            + "\"msgid\":\"103\",\"image\":\"\",\"channelid\":\"21\",\"time\":1700000000,\"desc\":\"新展开幕\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The ActivityManager shadow replaces its process list with exactly this one entry, so any
     * check the receiver makes on running processes sees only this package; IMPORTANCE_CACHED
     * stands for the background case.
     */
    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /**
     * Returns all notifications posted so far, not just those from this call, so repeated calls
     * within one test accumulate.
     */
    private List<Notification> receive(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new MyReceiver().onReceive(app, intent);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void inTheBackgroundAMessageOpensOverTheMainScreen() {
        appInForeground(false);
        List<Notification> shown = receive("cn.jpush.android.intent.MESSAGE_RECEIVED", MESSAGE);
        assertEquals(1, shown.size());
        assertEquals("海边的美术馆", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新展开幕", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntents returns the whole intent array behind a PendingIntent built from several
        // activities; index 0 is the bottom of the stack, so Back from the detail page lands on
        // the main screen.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(DetailActivity.class.getName(), opens[1].getComponent().getClassName());
        Message message = opens[1].getParcelableExtra("message");
        assertEquals("103", message.getMsgid());
        assertEquals("http://daily-news.example/msg/103", message.getSummary());
    }

    @Test
    public void inFrontAMessageOpensOnItsOwn() {
        appInForeground(true);
        List<Notification> shown = receive("cn.jpush.android.intent.MESSAGE_RECEIVED", MESSAGE);
        // getSavedIntent is the single-intent form, so a PendingIntent built for a one-activity
        // stack is expected here.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("103", ((Message) opens.getParcelableExtra("message")).getMsgid());
    }

    @Test
    public void otherBroadcastsAndMessagesWithoutIdShowNothing() {
        // Because receive returns the cumulative list, each empty check also proves that none of
        // the earlier calls in this test posted anything: a non-message action is ignored.
        assertTrue(receive("cn.jpush.android.intent.NOTIFICATION_RECEIVED", MESSAGE).isEmpty());
        // A JSON object with a title but no msgid is dropped, and so is an empty extra string on
        // the next line.
        assertTrue(receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"title\":\"t\"}").isEmpty());
        assertTrue(receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "").isEmpty());
    }
}
