/*
 * Runs RestNet's calls against one BackendServer started for the whole class. DbRule also gives
 * each test a new local database, which order and unorder write to. The register helper requests a
 * code, registers with the code the server recorded for that phone, and then logs in. The User it
 * returns carries the uid and sign key that the comment, favourite and avatar calls pass on. Each
 * test registers its own phone number, because the server's accounts persist from one test to the
 * next in the class.
 */
package cc.brabetia.ribao.chsn.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pair;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.api.ApiService;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.utils.ParseUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RestNet's calls against the backend replacement: the account, comment, favourite and
 * subscription rules that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RestNetTest {

    /**
     * Set once in startBackend and shared by every test in the class.
     */
    private static BackendServer server;

    /**
     * order and unorder store the category's state locally (see the getIsorder checks), so each
     * test needs an open database.
     */
    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    /**
     * The steps must run in this order: lastCode only has a value after sendVerification, and
     * login only succeeds after register.
     */
    private static User register(String phone, String password) {
        assertEquals(1, RestNet.sendVerification(phone, "0", "key").toBlocking().first().getSuccess());
        JsonObject reply = RestNet.register(phone, password, "device", server.lastCode(phone)).toBlocking().first();
        assertEquals(1, reply.get("success").getAsInt());
        return login(phone, password);
    }

    private static User login(String phone, String password) {
        JsonObject reply = RestNet.login(phone, password).toBlocking().first();
        // The whole reply is used as the assertion message, so a failure shows what the server
        // answered.
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return new Gson().fromJson(reply.get("msg"), User.class);
    }

    @Test
    public void registerTakesOnlyTheCodeSentToThatPhone() {
        String phone = "13900000001";
        assertEquals(1, RestNet.sendVerification(phone, "0", "key").toBlocking().first().getSuccess());
        String code = server.lastCode(phone);
        // Picks a code that is sure to differ from the one the server sent: 111111 if the real
        // code is 000000, and 000000 otherwise.
        String wrong = "000000".equals(code) ? "111111" : "000000";

        JsonObject bad = RestNet.register(phone, "secret", "device", wrong).toBlocking().first();
        assertEquals(0, bad.get("success").getAsInt());
        JsonObject good = RestNet.register(phone, "secret", "device", code).toBlocking().first();
        assertEquals(1, good.get("success").getAsInt());
        // a code is good once
        JsonObject again = RestNet.register(phone, "secret", "device", code).toBlocking().first();
        // The code was used up by the successful registration, so the same call now fails.
        assertEquals(0, again.get("success").getAsInt());
    }

    @Test
    public void registerSendsTheDeviceId() {
        register("13900000005", "pw");
        // deviceOf reports the device id that the server recorded at registration, which is the
        // "device" that register passed.
        assertEquals("device", server.deviceOf("13900000005"));
    }

    @Test
    public void getFileFetchesTheAddressItIsGiven() throws Exception {
        // getFile is given a full address built from the server's base URL, not a relative path.
        Response<ResponseBody> reply = RestNet.getFile(server.baseUrl() + "Dailyapi/content/getSystemTime");
        assertTrue(reply.body().string().startsWith("{\"result\":true"));
    }

    @Test
    public void anAvatarSentAsNamedPartsIsStoredAsTheImage() throws Exception {
        User user = register("13900000006", "pw");
        // Builds its own ApiService against the server so that updateAvatar can be called directly
        // with a request body.
        ApiService api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ApiService.class);
        // The bytes begin with the JPEG start marker 0xFF 0xD8, followed by a few arbitrary bytes.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        JsonObject reply = api.updateAvatar("device", user.getUid(),
                RequestBody.create(MediaType.parse("image/jpeg"), image), user.getSignkey()).toBlocking().first();
        String head = reply.getAsJsonObject("data").get("headimage").getAsString();
        // headimage is an address; fetching it must return exactly the bytes that were uploaded.
        assertArrayEquals(image, RestNet.getFile(head).body().bytes());
    }

    @Test
    public void loginChecksThePassword() {
        User user = register("13900000002", "right");
        assertNotNull(user.getUid());
        assertNotNull(user.getSignkey());

        JsonObject wrong = RestNet.login("13900000002", "wrong").toBlocking().first();
        assertEquals(0, wrong.get("success").getAsInt());
        // A refused login still carries a non-empty message in msg.
        assertFalse(wrong.get("msg").getAsString().isEmpty());
        // Logging in again with the right password gives back the same uid that registration
        // produced.
        assertEquals(user.getUid(), login("13900000002", "right").getUid());
    }

    @Test
    public void addedCommentIsListedForItsMessage() {
        User user = register("13900000003", "pw");
        CommentGroup added = RestNet.addComment(user.getUid(), "写得真好", "11", "101", 0, "", user.getSignkey())
                .toBlocking().first();
        assertNotNull(added);
        // The reply to addComment is the stored comment, carrying its content.
        assertEquals("写得真好", added.getContent());

        // parseComments turns the reply into pairs of a top-level comment and its replies; listing
        // with "101" finds the new comment, and listing with "102" finds none.
        List<Pair<CommentGroup, List<CommentChild>>> listed = ParseUtil.parseComments(
                RestNet.comments(user.getUid(), "device", 0, "11", "101", "").toBlocking().first());
        assertEquals(1, listed.size());
        assertEquals("写得真好", listed.get(0).first.getContent());
        // The comment carries the nickname of the account that wrote it.
        assertEquals(user.getNickname(), listed.get(0).first.getNickname());
        assertEquals(0, ParseUtil.parseComments(
                RestNet.comments(user.getUid(), "device", 0, "11", "102", "").toBlocking().first()).size());

        // a stale sign key is refused
        assertNull(RestNet.addComment(user.getUid(), "again", "11", "101", 0, "", "stale").toBlocking().first());
    }

    @Test
    public void favouritesAreAddedListedAndDeleted() {
        User user = register("13900000004", "pw");
        JsonObject added = RestNet.addFavoriteMessage("102", user.getUid(), "12", user.getSignkey()).toBlocking().first();
        // Adding a favourite reports its outcome in the boolean field "result".
        assertTrue(added.get("result").getAsBoolean());
        List<Message> listed = RestNet.listFavorite(user.getUid(), user.getSignkey()).toBlocking().first();
        assertEquals(1, listed.size());
        assertEquals("102", listed.get(0).getMsgid());
        // The add call sends only the msgid, so this title comes from the server's own data for
        // message 102.
        assertEquals("地铁新线开通", listed.get(0).getTitle());

        JsonObject deleted = RestNet.deleteFavoriteMessage("102", user.getUid(), user.getSignkey()).toBlocking().first();
        assertTrue(deleted.get("result").getAsBoolean());
        assertEquals(0, RestNet.listFavorite(user.getUid(), user.getSignkey()).toBlocking().first().size());
        // Deleting a favourite that is already gone reports false.
        assertFalse(RestNet.deleteFavoriteMessage("102", user.getUid(), user.getSignkey()).toBlocking().first()
                .get("result").getAsBoolean());
    }

    @Test
    public void orderAndUnorderReportTheirOutcomeAndStoreTheCategory() throws Exception {
        // order and unorder return nothing, so the test reads their outcomes as OrderEvents from
        // the bus through this queue.
        final BlockingQueue<OrderEvent> events = new LinkedBlockingQueue<>();
        Object listener = new Object() {
            // TRAMPOLINE delivers each event on the posting thread; the two tags catch the
            // outcomes of both calls.
            @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("order"), @Tag("unorder")})
            public void onOrder(OrderEvent event) {
                events.add(event);
            }
        };
        RxBus.get().register(listener);
        try {
            // order and unorder need an RxAppCompatActivity, so a bare one is built for them.
            RxAppCompatActivity activity = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
            Category category = new Category();
            category.setCid("21");
            category.setName("展览");

            RestNet.order(activity, 3, category, "device-order", "0");
            // Waits up to 10 s for the event, which hands back the position 3 that was passed in.
            OrderEvent ordered = events.poll(10, TimeUnit.SECONDS);
            assertTrue(ordered.isSuccess());
            assertEquals(3, ordered.getPosition());
            // A successful order marks the local category row with isorder 1.
            assertEquals(1, (int) DBHelper.getCategoryManager().query("21").getIsorder());
            List<Category> mine = RestNet.getOrderedCategory("device-order", "0").toBlocking().first();
            assertEquals("21", mine.get(0).getCid());

            // ordering it again is refused by the server
            RestNet.order(activity, 3, category, "device-order", "0");
            // The second order of the same category is reported as failed.
            assertFalse(events.poll(10, TimeUnit.SECONDS).isSuccess());

            RestNet.unorder(activity, 3, category, "device-order", "0");
            assertTrue(events.poll(10, TimeUnit.SECONDS).isSuccess());
            // Unordering resets the local row to 0, and the server then lists no ordered
            // categories.
            assertEquals(0, (int) DBHelper.getCategoryManager().query("21").getIsorder());
            assertEquals(0, RestNet.getOrderedCategory("device-order", "0").toBlocking().first().size());
        } finally {
            // Unregistering in finally keeps this listener from catching events posted by later
            // tests.
            RxBus.get().unregister(listener);
        }
    }
}
