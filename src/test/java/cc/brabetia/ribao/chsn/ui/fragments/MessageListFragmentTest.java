/*
 * Runs MessageListFragment for a single city in a Robolectric host activity, against a
 * BackendServer started for each test and a database managed by DbRule. Messages arrive in two
 * ways: store writes the JSON that publishLocal builds into the local database through DBHelper,
 * and Screens.publish places messages on the server. Each test then polls the RecyclerView's row
 * texts with waitFor, because loading is asynchronous. Tests that change the shared HttpServer or
 * publish a message for every city undo the change in a finally block.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import static cc.brabetia.ribao.chsn.Screens.publish;
import static cc.brabetia.ribao.chsn.Screens.texts;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A city's message list against the backend replacement: local messages first, newer ones on
 * refresh, older ones at the bottom, view counts, and the city rules of the local messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    @Rule
    public final DbRule db = new DbRule();

    private BackendServer server;
    private ActivityController<RxAppCompatActivity> host;

    @Before
    public void setUp() {
        server = BackendServer.start();
        host = Robolectric.buildActivity(RxAppCompatActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle(host.get().getWindow().getDecorView());
        host.pause().stop().destroy();
    }

    /** The city's featured page (type 1), as the discover pager shows it. */
    private RecyclerView showCity(String cityCode) {
        // Passes the city code, the channel string "11," and page type 1.
        MessageListFragment page = MessageListFragment.newInstance(cityCode, "11,", 1);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The visible hint is set after the commit, as a pager sets it on the page it shows.
        page.setUserVisibleHint(true);
        return (RecyclerView) page.getView().findViewById(R.id.message_recycler_view);
    }

    /**
     * The JSON is parsed with Gson into a Message and written with insertOrReplace, so storing the
     * same msgid twice keeps a single row.
     */
    private static void store(String msgid, String code) {
        Message m = new Gson().fromJson(publishLocal(msgid, code), Message.class);
        DBHelper.getMessageManager().insertOrReplace(Arrays.asList(m));
    }

    /**
     * Builds fixed message JSON with channel and top_type 11, st 1, a fixed sendtime, number 0 and
     * title "m" plus the msgid, so ("501", "0571") gives title "m501". Other tests edit this text
     * with replace(), so the exact field order and spelling matter.
     */
    private static String publishLocal(String msgid, String code) {
        return "{\"msgid\":\"" + msgid + "\",\"channelid\":\"11\",\"top_type\":\"11\",\"code\":\"" + code
                + "\",\"title\":\"m" + msgid + "\",\"st\":1,\"sendtime\":1500000000,\"number\":0}";
    }

    @Test
    public void showsLocalMessagesThenNewerOnesWithTheirViewCounts() throws Exception {
        for (int i = 501; i <= 503; i++) publish(server, String.valueOf(i), "11", "0571", "m" + i);
        // two readers of 501 on the server
        RestNet.getMsgOption("0", "a", "11", "501").toBlocking().first();
        // Reads of message 501 from two different device ids, a and b, bring its server count to
        // 2.
        RestNet.getMsgOption("0", "b", "11", "501").toBlocking().first();
        store("501", "0571");
        // Only 501 and 502 are stored locally, so 503 can only reach the list through the refresh
        // from the server.
        store("502", "0571");
        final RecyclerView list = showCity("0571");
        // Rows are newest first, so index 2 is m501, the row whose view count the next wait reads.
        waitFor(() -> texts(list, R.id.tv_message_item_title).equals(Arrays.asList("m503", "m502", "m501")));
        waitFor(() -> "2".equals(texts(list, R.id.tv_message_item_view_count).get(2)));
        // the newer one is kept for next time
        assertEquals("m503", DBHelper.getMessageManager().selectMessagesByCityCode(0, 15, "0571").get(0).getTitle());

        // a tap opens the detail and counts the reader
        Screens.click(Screens.row(list, R.id.tv_message_item_title, "m501").findViewById(R.id.ll_item_message_container));
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", ((Message) detail.getParcelableExtra("message")).getMsgid());
        // The tap adds one reader, taking m501 from 2 to 3.
        assertEquals("3", texts(list, R.id.tv_message_item_view_count).get(2));
    }

    @Test
    public void aMessageWithNoViewCountOpensOnATap() throws Exception {
        // a large and a small row stored without their view counts, which the server fails to send
        String large = publishLocal("701", "0572").replace(",\"number\":0", "");
        DBHelper.getMessageManager().insertOrReplace(Arrays.asList(new Gson().fromJson(large, Message.class),
                new Gson().fromJson(large.replace("701", "702").replace("\"st\":1", "\"st\":5"), Message.class)));
        // The backend's HttpServer is published in the "backend.listener" system property; the new
        // context answers the view-count path with 500, and a length of -1 means the response has
        // no body.
        HttpServer http = (HttpServer) System.getProperties().get("backend.listener");
        http.createContext("/Dailyapi/content/fetch_look_number", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            final RecyclerView list = showCity("0572");
            // Without a count from the server, the small row shows "0".
            waitFor(() -> texts(list, R.id.tv_small_view_count).equals(Arrays.asList("0")));
            Screens.click(Screens.row(list, R.id.tv_message_item_title, "m701").findViewById(R.id.ll_item_message_container));
            assertEquals("701", ((Message) shadowOf(host.get()).getNextStartedActivity().getParcelableExtra("message")).getMsgid());
            Screens.click(Screens.row(list, R.id.tv_small_title, "m702").findViewById(R.id.rl_item_small_root));
            assertEquals("702", ((Message) shadowOf(host.get()).getNextStartedActivity().getParcelableExtra("message")).getMsgid());
            // Each tap counts one reader on its own row, so both rows show 1.
            assertEquals(Arrays.asList("1"), texts(list, R.id.tv_message_item_view_count));
            assertEquals(Arrays.asList("1"), texts(list, R.id.tv_small_view_count));
        } finally {
            // The added context is removed whatever the outcome, because the HttpServer is reached
            // through a system property and is not local to this test.
            http.removeContext("/Dailyapi/content/fetch_look_number");
        }
    }

    @Test
    public void loadsOlderMessagesAtTheBottom() throws Exception {
        // Twenty server messages (300 to 319) for city 0311, more than one page.
        for (int i = 300; i < 320; i++) publish(server, String.valueOf(i), "12", "0311", "m" + i);
        final RecyclerView list = showCity("0311");
        // the first refresh brings the newest page of 15, then the footer
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        // Scrolls far past the end so the list reaches its bottom.
        list.smoothScrollBy(0, 100000);
        waitFor(() -> {
            Screens.layout(list);
            // 21 = all 20 messages + the footer, so the bottom loaded the remaining 5 older ones.
            return list.getAdapter().getItemCount() == 21;
        });
    }

    @Test
    public void aListThatRestedAtTheBottomWhileEmptyStillLoadsOlderMessages() throws Exception {
        // The list is shown before anything is published, so its first load finds nothing.
        final RecyclerView list = showCity("0312");
        Screens.settle(list.getRootView());
        for (int i = 700; i < 720; i++) publish(server, String.valueOf(i), "12", "0312", "m" + i);
        // the empty list comes to rest at its bottom: the first page loads
        list.smoothScrollBy(0, 100000);
        // The first page of 15 plus the footer makes 16.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        Screens.settle(list.getRootView());
        // A second scroll to the bottom must still load the remaining 5, giving 21.
        list.smoothScrollBy(0, 100000);
        waitFor(() -> {
            Screens.layout(list);
            return list.getAdapter().getItemCount() == 21;
        });
    }

    @Test
    public void aCitySeesItsOwnMessagesThoseListingItAndThoseForAll() throws Exception {
        // 401 names the city, 402 lists it among others, 403 uses "0" for every city, 404 is
        // another city, and 405 only begins with the code.
        store("401", "0898");
        store("402", "010,0898");
        store("403", "0");
        store("404", "020");
        store("405", "08980");
        final RecyclerView list = showCity("0898");
        // More than one row means at least one message has arrived, not just a single row.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // 404 and 405 are left out, so "08980" does not match "0898": a code matches only whole,
        // either alone or as an entry of a comma list.
        assertEquals(Arrays.asList("m403", "m402", "m401"), texts(list, R.id.tv_message_item_title));
    }

    @Test
    public void theServerAppliesTheSameCityRules() throws Exception {
        // Mirrors the local cases on the server: an own code, a comma list, "0" for all, and
        // "05770", which only begins with the code and is expected to be left out.
        publish(server, "601", "11", "0577", "m601");
        publish(server, "602", "12", "010,0577", "m602");
        publish(server, "603", "11", "0", "m603");
        publish(server, "604", "11", "05770", "m604");
        try {
            final RecyclerView list = showCity("0577");
            waitFor(() -> list.getAdapter().getItemCount() > 1);
            assertEquals(Arrays.asList("m603", "m602", "m601"), texts(list, R.id.tv_message_item_title));
        } finally {
            server.withdrawMessage("603"); // a message for every city would show in the other tests
        }
    }
}
