/*
 * Robolectric tests of OrderActivity, the channel list, against a BackendServer started once per
 * class, with DbRule applied to each test. Each test waits for the list adapter to hold 8 rows,
 * finds rows by their text with Screens.row and taps them. The effects are checked in three
 * places: the server's ordered categories read back through RestNet, the CATEGORY table read
 * through DBHelper or a raw query, and the tab list of a DiscoverFragment hosted in a separate
 * activity. The last test adds a category and a message on the backend, refreshes the list, then
 * sets BackendServer.FRESH_KEY and starts the backend again in a finally block.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.row;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.LoopViewPagerAdapter;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.database.DBCore;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.ui.fragments.DiscoverFragment;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The channel list against the backend replacement: channels and banners from the server, and a
 * subscription that reaches the server, the database and the discover tab's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Category ids the server holds as ordered for this device, which is identified by
     * DeviceUtils' UUID, in the server's order.
     */
    private static List<String> serverOrdered() {
        List<String> cids = new ArrayList<>();
        for (Category c : RestNet.getOrderedCategory(DeviceUtils.getUUID(RuntimeEnvironment.getApplication()), "0")
                .toBlocking().first()) {
            cids.add(c.getCid());
        }
        return cids;
    }

    /** The article count that the database holds for a category. */
    private static long storedArticles(String cid) {
        // try-with-resources closes the cursor once the single value has been read.
        try (Cursor row = DBCore.getDaoMaster().getDatabase()
                .rawQuery("SELECT ARTICLES FROM CATEGORY WHERE CID = ?", new String[] {cid})) {
            row.moveToFirst();
            return row.getLong(0);
        }
    }

    @Test
    public void listsTheServersChannelsUnderItsBanners() throws Exception {
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        OrderActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.order_recycle_view);
        // banner header, two channel headers with two categories each, footer
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        final ViewPager banners = (ViewPager) list.getRootView().findViewById(R.id.subscribe_viewPager);
        // Two banner pages from the server, with one indicator view per page.
        waitFor(() -> ((LoopViewPagerAdapter) banners.getAdapter()).getPagerCount() == 2);
        assertEquals(2, ((ViewGroup) list.getRootView().findViewById(R.id.subscribe_indicators)).getChildCount());
        // Screens.row yields null when no row shows the text.
        assertTrue(row(list, R.id.tv_channel_name, "城事") != null);
        assertTrue(row(list, R.id.tv_topic_name, "展览") != null);
        // the categories are kept in the database
        assertEquals("展览", DBHelper.getCategoryManager().query("21").getName());
        controller.pause().stop().destroy();
    }

    @Test
    public void subscribingChangesTheServerTheDatabaseAndTheDiscoverTabs() throws Exception {
        // A plain RxAppCompatActivity hosts DiscoverFragment, so its tabs can be watched while
        // OrderActivity runs as a separate screen.
        ActivityController<RxAppCompatActivity> host = Robolectric.buildActivity(RxAppCompatActivity.class).setup();
        final DiscoverFragment discover = DiscoverFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        final RecyclerView tabs = (RecyclerView) discover.getView().findViewById(R.id.recycler_tab_layout);
        // One tab before any subscription.
        waitFor(() -> tabs.getAdapter().getItemCount() == 1);
        Screens.settle(host.get().getWindow().getDecorView());

        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.order_recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 8);

        // Tapping the order button of 展览 subscribes category 21: the discover fragment gains a
        // tab, isorder becomes 1 and the server lists 21.
        click(row(list, R.id.tv_topic_name, "展览").findViewById(R.id.fl_topic_order));
        waitFor(() -> tabs.getAdapter().getItemCount() == 2);
        assertTrue(Screens.texts(tabs, R.id.item_order_name).contains("展览"));
        assertEquals(1, (int) DBHelper.getCategoryManager().query("21").getIsorder());
        assertEquals(java.util.Collections.singletonList("21"), serverOrdered());

        // A second tap unsubscribes and undoes all three changes.
        click(row(list, R.id.tv_topic_name, "展览").findViewById(R.id.fl_topic_order));
        waitFor(() -> tabs.getAdapter().getItemCount() == 1);
        assertEquals(0, (int) DBHelper.getCategoryManager().query("21").getIsorder());
        assertTrue(serverOrdered().isEmpty());
        Screens.settle(host.get().getWindow().getDecorView());
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void subscribingOnATopicPageOpenedFromTheListHolds() throws Exception {
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.order_recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Tapping the row body rather than the order button opens TopicActivity; its recorded
        // intent is used to build that screen.
        click(row(list, R.id.tv_topic_name, "读书").findViewById(R.id.rl_topic));
        ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup();

        // the topic page posts its subscription at position 0, which the list below can't place
        click(topic.get().findViewById(R.id.tv_topic_head_order));
        // contentEquals compares directly with the CharSequence returned by getText.
        waitFor(() -> "已订阅".contentEquals(((TextView) topic.get().findViewById(R.id.tv_topic_head_order)).getText()));
        // 读书 is category 22 on the server, and only it is ordered.
        assertEquals(java.util.Collections.singletonList("22"), serverOrdered());
        topic.pause().stop().destroy();
        // back on the list, which still follows its own subscriptions
        click(row(list, R.id.tv_topic_name, "展览").findViewById(R.id.fl_topic_order));
        // The ordered mark on 展览 shows once the list's own subscription goes through, even after
        // the topic page's post.
        waitFor(() -> row(list, R.id.tv_topic_name, "展览").findViewById(R.id.iv_topic_ordered).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefreshWithACategoryNotYetStoredUpdatesTheOthers() throws Exception {
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.order_recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Baseline article count for 21, taken before the backend changes.
        final long articles = storedArticles("21");

        BackendServer server = BackendServer.start();
        JsonObject category = new JsonObject();
        category.addProperty("cid", "23");
        category.addProperty("gid", "2");
        category.addProperty("name", "演出");
        // Category 23 under group 2 is new to the server, so the database has no row for it yet.
        server.addCategory("2", category);
        // A new message counted under category 21, so its article count should rise by one.
        Screens.publish(server, "190", "21", "0", "新展");
        try {
            // as a pull on the list does
            controller.get().onRefresh();
            // The count for 21 rises from the baseline by one, for example from 3 to 4, even
            // though the same refresh also carries 23, which has no stored row.
            waitFor(() -> storedArticles("21") == articles + 1);
        } finally {
            // This runs even when the wait fails, so the backend is started again after the added
            // category and message in every case.
            System.getProperties().put(BackendServer.FRESH_KEY, "OrderActivityTest");
            BackendServer.start();
        }
        controller.pause().stop().destroy();
    }
}
