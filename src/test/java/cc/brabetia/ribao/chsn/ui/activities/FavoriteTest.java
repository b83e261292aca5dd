/*
 * Robolectric tests drive FavoriteActivity against one BackendServer started for the whole class,
 * with DbRule applied to each test. Each test signs up under its own phone number, seeds
 * favourites through RestNet's blocking calls, builds the activity and polls the list adapter with
 * waitFor, because loading runs asynchronously. Changes that other screens make are imitated by
 * posting "add_favorite" and "delete_favorite" on the global RxBus. The last test adds a handler
 * on the backend's HttpServer that holds and then fails the favourite list request, so that a
 * bus-added favourite lands first and the retry must not show it twice.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.hwangjr.rxbus.RxBus;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The favourites list shows what the user favourited, follows removals on the bus and opens the
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Shared by every test in the class; each test signs up with a different phone number on this
     * one server.
     */
    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Test
    public void theListShowsWhatWasFavourited() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity below is built with no extras, so which favourites it loads depends on this
        // sign-up.
        User user = Screens.signUp(app, server, "13800000031", "secret1");
        RestNet.addFavoriteMessage("102", user.getUid(), "12", user.getSignkey()).toBlocking().first();
        // 102 is added before 101, yet position 0 is expected to hold 101, so the most recently
        // added favourite is expected on top.
        RestNet.addFavoriteMessage("101", user.getUid(), "11", user.getSignkey()).toBlocking().first();

        final FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.favorite_list);
        // Loading is asynchronous; waitFor polls until both favourites have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // The list is measured and laid out at 480 by 2000 so that an item view exists for
        // position 0 before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The expected title is read from the server's own message 101 rather than written as a
        // literal.
        assertEquals(RestNet.getMessages("101").toBlocking().first().get(0).getTitle(),
                ((TextView) first.findViewById(R.id.tv_message_title)).getText().toString());

        // The tap starts DetailActivity with the Message parcelled under "message"; the intent is
        // only recorded, not launched.
        click(first);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((Message) detail.getParcelableExtra("message")).getMsgid());

        // The first removal reposts the parcelled message itself; the second posts a Message that
        // carries only its msgid, so removal must work on the id alone for the count to reach 0.
        RxBus.get().post("delete_favorite", detail.getParcelableExtra("message"));
        RxBus.get().post("delete_favorite", message("102"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        // With both favourites removed, the empty hint must be visible.
        assertTrue(activity.findViewById(R.id.tv_favorite_empty).isShown());
    }

    @Test
    public void aFavouritedDailyPickShowsItsCategory() {
        User user = Screens.signUp(RuntimeEnvironment.getApplication(), server, "13800000032", "secret1");
        RestNet.addFavoriteMessage("201", user.getUid(), "21", user.getSignkey()).toBlocking().first();
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.favorite_list);
        // Screens.texts collects the tv_category_name texts of the rows, so a one-element list
        // means that exactly one row shows a category.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("展览"), Screens.texts(list, R.id.tv_category_name));
        // Driving the activity to destroy keeps it from outliving the test while later tests post
        // on the shared RxBus.
        controller.pause().stop().destroy();
    }

    @Test
    public void favouritingAgainAfterTheListWentEmptyHidesTheHint() {
        // The new account has no favourites, so the first load ends with the empty hint shown.
        Screens.signUp(RuntimeEnvironment.getApplication(), server, "13800000033", "secret1");
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        final View hint = controller.get().findViewById(R.id.tv_favorite_empty);
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.favorite_list);
        waitFor(() -> hint.isShown());
        // as the detail screen posts it, with the time it was favourited
        Message message = Screens.message("101");
        // Mtime is in seconds: for example, 5,123 ms divided by 1000 gives 5.
        message.setMtime(System.currentTimeMillis() / 1000);
        RxBus.get().post("add_favorite", message);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A row added through the bus must hide the hint that the empty load showed.
        assertFalse(hint.isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRetryAfterAFailedLoadShowsEachFavouriteOnce() throws Exception {
        User user = Screens.signUp(RuntimeEnvironment.getApplication(), server, "13800000034", "secret1");
        RestNet.addFavoriteMessage("101", user.getUid(), "11", user.getSignkey()).toBlocking().first();
        Message message = Screens.message("101");
        message.setMtime(System.currentTimeMillis() / 1000);
        // The latch keeps the favourite list response waiting until the bus-added favourite is in
        // the list, which fixes the order: bus add first, failed load second.
        final CountDownLatch favourited = new CountDownLatch(1);
        // The backend exposes its HttpServer under the system property "backend.listener"; a
        // context on this exact path is matched ahead of shorter prefixes, so it answers the
        // favourite list requests while it is registered.
        HttpServer http = (HttpServer) System.getProperties().get("backend.listener");
        http.createContext("/Dailyapi/favorite/listfavorite", exchange -> {
            try {
                favourited.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the handler falls through, so the 500 is
                // still sent.
                Thread.currentThread().interrupt();
            }
            // Status 500 with length -1 sends no body, so the load fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.favorite_list);
        final MultiStateView state = (MultiStateView) controller.get().findViewById(R.id.favorite_root);
        try {
            // the detail screen, opened from a notification, favourites it while the list loads
            RxBus.get().post("add_favorite", message);
            // The bus add lands while the load is still blocked on the latch.
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            // Releasing the latch lets the 500 through; state 1 is the view whose error message is
            // tapped below.
            favourited.countDown();
            waitFor(() -> state.getViewState() == 1);
        } finally {
            // A second countDown on a latch already at zero does nothing, so this only frees the
            // handler thread when a wait above failed before the first countDown.
            favourited.countDown();
            // With the context removed, listfavorite gets the backend's normal answer, so the
            // retry can succeed.
            http.removeContext("/Dailyapi/favorite/listfavorite");
        }
        // Tapping the error message retries the load; state 0 is then the content view.
        click(state.getView(1).findViewById(R.id.error_layout_msg));
        waitFor(() -> state.getViewState() == 0);
        // The retry brings 101 from the server while the bus had already added it; a count of 1
        // means the two were not both kept.
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /**
     * Builds a Message with only msgid set, which is all that the removal post above needs.
     */
    private static Message message(String msgid) {
        Message message = new Message();
        message.setMsgid(msgid);
        return message;
    }
}
