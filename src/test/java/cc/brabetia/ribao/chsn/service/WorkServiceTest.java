/*
 * Runs WorkService's work for its two actions against one BackendServer per class, then checks the
 * database managers and the "message_version" and "channel_version" ints kept through SPUtils. The
 * server is changed by tests through publishMessage, withdrawMessage and addCategory, and those
 * changes stay for the rest of the class. That is why expected versions are read from
 * server.messageVersion() and server.channelVersion() rather than written as fixed numbers. A
 * stored version only advances when the fetch it belongs to succeeds, and the next run asks only
 * for changes after it.
 */
package cc.brabetia.ribao.chsn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WorkService brings what the backend reports as changed into the database and keeps the
 * versions it was told, so the next check asks only for what came after.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {

    /**
     * Static so a single backend serves every test in the class; records published or withdrawn in
     * one test remain visible to the tests after it.
     */
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Rule
    public final DbRule db = new DbRule();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void run(String action) {
        Intent intent = new Intent(app, WorkService.class).setAction(action);
        // Building the service through Robolectric gives it a context; calling onHandleIntent
        // directly runs the work on the test thread, so its results are in place as soon as run
        // returns.
        Robolectric.buildIntentService(WorkService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void updateMessageStoresNewMessagesAndDropsWithdrawnOnes() {
        run(WorkService.UPDATE_MESSAGE);
        // After a full sync the stored version matches the server's, which is what lets later runs
        // ask only for newer changes.
        assertEquals(server.messageVersion(), SPUtils.getInt(app, "message_version", 0));
        assertEquals("老街里的早茶铺", DBHelper.getMessageManager().query("101").getTitle());
        assertNotNull(DBHelper.getMessageManager().query("106"));
        // The message update also fills the blog-day table, checked here by its row count.
        assertEquals(14, DBHelper.getBlogDayManager().count());

        server.publishMessage(message("107", "新开的茶餐厅"));
        server.publishMessage(message("108", "江边夜跑"));
        // Message 101 is removed locally only; since its change is older than the stored version,
        // the next run does not fetch it again.
        DBHelper.getMessageManager().deleteByKey("101");
        run(WorkService.UPDATE_MESSAGE);
        assertEquals("新开的茶餐厅", DBHelper.getMessageManager().query("107").getTitle());
        assertEquals("江边夜跑", DBHelper.getMessageManager().query("108").getTitle());
        // only what came after the stored version is fetched
        assertNull(DBHelper.getMessageManager().query("101"));

        // Withdrawing raises the server's message version; the run then removes exactly the
        // withdrawn messages, leaving 106 in place.
        server.withdrawMessage("107");
        server.withdrawMessage("108");
        run(WorkService.UPDATE_MESSAGE);
        assertNull(DBHelper.getMessageManager().query("107"));
        assertNull(DBHelper.getMessageManager().query("108"));
        assertNotNull(DBHelper.getMessageManager().query("106"));
        assertEquals(server.messageVersion(), SPUtils.getInt(app, "message_version", 0));
    }

    /**
     * Builds the minimal record the message update accepts: id, channel, code and title.
     */
    private static JsonObject message(String msgid, String title) {
        JsonObject message = new JsonObject();
        message.addProperty("msgid", msgid);
        message.addProperty("channelid", "11");
        message.addProperty("code", "0755");
        message.addProperty("title", title);
        return message;
    }

    @Test
    public void updateChannelStoresChannelsOnlyWhenTheVersionChanged() {
        // Resetting the stored channel version to 0 makes the first run see a change whatever
        // earlier tests left behind.
        SPUtils.putInt(app, "channel_version", 0);
        run(WorkService.UPDATE_CHANNEL);
        int version = SPUtils.getInt(app, "channel_version", 0);
        assertEquals(server.channelVersion(), version);
        assertEquals(2, DBHelper.getChannelManager().count());
        assertEquals("美食", DBHelper.getCategoryManager().query("11").getName());

        // nothing new: the stored tables are left alone
        DBHelper.getCategoryManager().deleteAll();
        // The stored version now equals the server's, so this run writes nothing and the emptied
        // category table stays empty.
        run(WorkService.UPDATE_CHANNEL);
        assertEquals(0, DBHelper.getCategoryManager().count());

        JsonObject category = new JsonObject();
        category.addProperty("cid", "23");
        category.addProperty("gid", "2");
        category.addProperty("name", "演出");
        // Adding one category raises the server's channel version by one, which is the new stored
        // value checked below.
        server.addCategory("2", category);
        run(WorkService.UPDATE_CHANNEL);
        assertEquals("演出", DBHelper.getCategoryManager().query("23").getName());
        assertEquals(version + 1, SPUtils.getInt(app, "channel_version", 0));
    }

    @Test
    public void changesWhoseFetchFailedAreAskedForAgain() {
        // Syncing both kinds first makes the baseline versions current, so only the unreadable
        // records below count as changes.
        run(WorkService.UPDATE_MESSAGE);
        run(WorkService.UPDATE_CHANNEL);
        int messages = SPUtils.getInt(app, "message_version", 0);
        int channels = SPUtils.getInt(app, "channel_version", 0);

        // for a while the server sends records the app can't read
        JsonObject message = message("109", "晚到的消息");
        // A string where a number is expected makes the message fetch fail; the "last" position
        // does the same for the category fetch.
        message.addProperty("sendtime", "soon");
        server.publishMessage(message);
        JsonObject category = new JsonObject();
        category.addProperty("cid", "24");
        category.addProperty("gid", "2");
        category.addProperty("name", "展会");
        category.addProperty("pos", "last");
        server.addCategory("2", category);
        run(WorkService.UPDATE_MESSAGE);
        run(WorkService.UPDATE_CHANNEL);
        // A failed fetch leaves its stored version unchanged, so the same changes are requested
        // again next time.
        assertEquals(messages, SPUtils.getInt(app, "message_version", 0));
        assertEquals(channels, SPUtils.getInt(app, "channel_version", 0));

        // the server's records are mended in place: the next checks fetch them
        message.addProperty("sendtime", 1L);
        category.addProperty("pos", 9);
        // The stored versions were not advanced, so these runs ask for the same changes again and
        // now store message 109 and category 24.
        run(WorkService.UPDATE_MESSAGE);
        run(WorkService.UPDATE_CHANNEL);
        assertEquals("晚到的消息", DBHelper.getMessageManager().query("109").getTitle());
        assertEquals("展会", DBHelper.getCategoryManager().query("24").getName());
    }

    @Test
    public void withoutNetworkAnIntentDoesNothing() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the service see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        // The versions are zeroed first so that any fetch would change them; their staying at
        // zero, with empty message and category tables, shows neither action did any work.
        SPUtils.putInt(app, "message_version", 0);
        SPUtils.putInt(app, "channel_version", 0);

        run(WorkService.UPDATE_MESSAGE);
        run(WorkService.UPDATE_CHANNEL);

        assertEquals(0, SPUtils.getInt(app, "message_version", 0));
        assertEquals(0, SPUtils.getInt(app, "channel_version", 0));
        assertEquals(0, DBHelper.getMessageManager().count());
        assertEquals(0, DBHelper.getCategoryManager().count());
    }
}
