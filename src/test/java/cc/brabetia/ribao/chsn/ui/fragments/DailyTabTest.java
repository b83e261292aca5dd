/*
 * Tests the daily tab by hosting BlogDayFragment in a bare AppCompatActivity and driving it
 * against a BackendServer seeded in startBackend, the local database under DbRule, and, for
 * failure cases, handlers answering 500 on single backend paths. Each test opens the tab and polls
 * with waitFor until cards or history rows appear; closeTab tears the activity down after it.
 * Backend state is rebuilt before and after the class. History is reached by moving to the last
 * card and dragging up, and its pages come first from the server, later from the database.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The daily tab (BlogDayFragment with its stacked day cards and the history below them) against
 * the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTabTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000; the L keeps the product in long
     * arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    /**
     * Set by openTab and cleared by closeTab, so a test that closes the tab itself is not torn
     * down a second time.
     */
    private ActivityController<AppCompatActivity> controller;

    /**
     * The backend's state lives as long as the sandbox, which later test classes share: this class
     * starts from a fresh state and leaves one behind.
     */
    private static BackendServer freshBackend() throws ReflectiveOperationException {
        // Clearing the static instance field means start runs with no held instance; set(null,
        // null) works only because the field is static.
        Field instance = BackendServer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return BackendServer.start();
    }

    @AfterClass
    public static void resetBackend() throws ReflectiveOperationException {
        freshBackend();
    }

    @BeforeClass
    public static void startBackend() throws ReflectiveOperationException {
        server = freshBackend();
        // The server has days 0..13 ago from its seed; days 4..14 ago are put here under titles
        // that name their day.
        for (int ago = 4; ago <= 14; ago++) {
            JsonObject day = new JsonObject();
            day.addProperty("msgid", String.valueOf(300 + ago));
            day.addProperty("title", "server " + ago);
            day.addProperty("source", "src");
            day.addProperty("url", "http://daily-news.example/day?id=" + ago);
            day.addProperty("day", daysAgo(ago));
            server.publishBlogDay(day);
        }
    }

    @After
    public void closeTab() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            // The idle runs callbacks posted during teardown before the next test starts.
            idle();
        }
    }

    private static String daysAgo(int ago) {
        // ago is an int but DAY is long, so ago * DAY is long: 14 days is 1,209,600,000 ms back,
        // then formatted by DateUtil.getYMD.
        return DateUtil.getYMD(System.currentTimeMillis() - ago * DAY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds; each pass idles the main looper first, so results handed
        // over from other threads are applied before the condition is read, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    private View openTab() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BlogDayFragment fragment = BlogDayFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is not null when openTab
        // returns it.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<String>();
        // A null adapter yields an empty list instead of failing.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    private static List<String> titles(List<BlogDay> blogDays) {
        List<String> titles = new ArrayList<String>();
        for (BlogDay blogDay : blogDays) {
            titles.add(blogDay.getTitle());
        }
        return titles;
    }

    private static View cardShowing(ViewGroup pager, String title) {
        // Only pages the pager currently holds as children are searched, so a card not yet created
        // counts as not showing and null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView text = (TextView) page.findViewById(R.id.stack_view_item_tv_title);
            // contentEquals compares the title with the TextView's CharSequence, whatever its
            // concrete type.
            if (text != null && title.contentEquals(text.getText())) return page.findViewById(R.id.card_root);
        }
        return null;
    }

    private static BlogDay cached(int ago) {
        // IDs 1000+ago keep cached rows apart from the server's 300+ago IDs; 15 days ago is 1015.
        BlogDay blogDay = new BlogDay(String.valueOf(1000 + ago));
        blogDay.setTitle("cached " + ago);
        blogDay.setSource("src");
        blogDay.setDay(daysAgo(ago));
        return blogDay;
    }

    private static void drag(View view, float fromY, float toY) {
        // One gesture at the view's horizontal centre: a down, ten moves 16 ms apart, and an up at
        // 200 ms. Move i lands i tenths of the way, so from 0.8h to 0.2h the fifth move is at
        // 0.5h.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static String historyTitle(RecyclerView list, int position) {
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, which would throw on the next line.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_history_title)).getText().toString();
    }

    /** Fails the given path on the backend's listener with HTTP 500 until the returned context is removed. */
    private static HttpServer failPath(String path) {
        // The backend's HttpServer is found through the backend.listener system property.
        // HttpServer routes to the longest matching context path, so the new context answers this
        // path alone until removeContext.
        HttpServer http = (HttpServer) System.getProperties().get("backend.listener");
        http.createContext(path, exchange -> {
            // Length -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        return http;
    }

    @Test
    public void showsTheServersDaysAsCardsNewestFirstAndCachesThem() throws Exception {
        View root = openTab();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
        // Five cards: seeded days 0..3 and day 4, whose seeded entry startBackend replaced with
        // server 4.
        waitFor("cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        List<String> expected = Arrays.asList("今日：海边的美术馆", "昨日：老街早茶", "深夜书店", "地铁新线", "server 4");
        assertEquals(expected, pageTitles(pager));
        // The pager starts on the newest card, index 0, and that card is among the attached pages.
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(cardShowing(pager, expected.get(0)));
        assertEquals(0, ((MultiStateView) root.findViewById(R.id.day_root)).getViewState());
        // The same five days were written to the database, and selectBlogDays(0, 10) returns
        // exactly them in the same order.
        assertEquals(expected, titles(DBHelper.getBlogDayManager().selectBlogDays(0, 10)));
    }

    @Test
    public void aCardOpensItsDetail() throws Exception {
        View root = openTab();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
        waitFor("cards", () -> cardShowing(pager, "今日：海边的美术馆") != null);

        Screens.click(cardShowing(pager, "今日：海边的美术馆"));

        // The click starts DetailActivity with the card's message as a parcelable extra; its msgid
        // and summary come from the seeded day on this card.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        Message message = intent.getParcelableExtra("message");
        assertEquals("201", message.getMsgid());
        assertEquals("http://daily-news.example/day?id=201", message.getSummary());
    }

    @Test
    public void historyPagesBackFromTheServerThenFromTheDatabase() throws Exception {
        // Days 15..34 ago are only in the local database.
        List<BlogDay> old = new ArrayList<BlogDay>();
        for (int ago = 15; ago <= 34; ago++) old.add(cached(ago));
        // Cached rows 1015..1034 are older than any day the server has.
        DBHelper.getBlogDayManager().insertOrReplace(old);

        View root = openTab();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
        waitFor("cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.history_recycler_view);
        // No history adapter exists before the drag.
        assertEquals(null, list.getAdapter());

        // Dragging up past the last card opens the history.
        pager.setCurrentItem(4, false);
        View drag = root.findViewById(R.id.drag_layout);
        drag(drag, drag.getHeight() * 0.8f, drag.getHeight() * 0.2f);
        // Ten days from five days ago: the ten cached rows past the cards are too few for a first
        // page, so they come from the server.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Rows 0 and 9 are five and fourteen days ago; endsWith allows text in front of the title.
        assertTrue(historyTitle(list, 0).endsWith("server 5"));
        assertTrue(historyTitle(list, 9).endsWith("server 14"));

        // At the end of the list the next ten days come from the database.
        list.smoothScrollBy(0, 100000);
        // Positions 10..19 hold cached 15..24, the newest ten of the twenty local rows.
        waitFor("second page", () -> list.getAdapter().getItemCount() == 21);
        assertTrue(historyTitle(list, 10).endsWith("cached 15"));
        assertTrue(historyTitle(list, 19).endsWith("cached 24"));
    }

    @Test
    public void aServerErrorShowsTheErrorStateUnlessDaysAreCached() throws Exception {
        HttpServer http = failPath("/Dailyapi/content/getSystemTime");
        try {
            View root = openTab();
            final MultiStateView state = (MultiStateView) root.findViewById(R.id.day_root);
            // With the server time failing and nothing cached, the day view reaches state 1.
            waitFor("error", () -> state.getViewState() == 1);
            closeTab();

            // With two cached days the reopened tab shows them at once, before any poll, and must
            // still be in state 0 after the server-time failure arrives.
            DBHelper.getBlogDayManager().insertOrReplace(Arrays.asList(cached(1), cached(2)));
            root = openTab();
            final MultiStateView cachedState = (MultiStateView) root.findViewById(R.id.day_root);
            ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
            assertEquals(Arrays.asList("cached 1", "cached 2"), pageTitles(pager));
            // Sleep and idle give the failing request time to return and be applied before the
            // state is read.
            Thread.sleep(500);
            idle();
            assertEquals(0, cachedState.getViewState());
        } finally {
            // Removing the context puts the path back on the backend's own handler for the tests
            // that follow.
            http.removeContext("/Dailyapi/content/getSystemTime");
        }
    }

    @Test
    public void aHistoryServerErrorShowsTheErrorStateAndARetryLoads() throws Exception {
        View root = openTab();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
        waitFor("cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.history_recycler_view);
        final MultiStateView state = (MultiStateView) root.findViewById(R.id.history_multi);

        HttpServer http = failPath("/Dailyapi/content/GetRecommendForDaily");
        try {
            pager.setCurrentItem(4, false);
            View drag = root.findViewById(R.id.drag_layout);
            drag(drag, drag.getHeight() * 0.8f, drag.getHeight() * 0.2f);
            waitFor("error", () -> state.getViewState() == 1);
            // The failed first page leaves one item in the adapter, against eleven once it loads.
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            http.removeContext("/Dailyapi/content/GetRecommendForDaily");
        }
        // The failure is removed before the retry, so clicking the error view's message loads the
        // first page: state 0 with eleven items.
        Screens.click(state.getView(1).findViewById(R.id.error_layout_msg));
        waitFor("retry", () -> state.getViewState() == 0 && list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aServerTimeWhileTheHistoryLoadsListsItsDaysOnce() throws Exception {
        View root = openTab();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vertical_view_pager);
        waitFor("cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.history_recycler_view);

        // The server answers one request at a time: holding it keeps the history's first request
        // in flight while a server time restarts the list.
        synchronized (server) {
            pager.setCurrentItem(4, false);
            View drag = root.findViewById(R.id.drag_layout);
            drag(drag, drag.getHeight() * 0.8f, drag.getHeight() * 0.2f);
            waitFor("history", () -> list.getAdapter() != null);
            // The system_time event is posted while the history's first request is still held by
            // the lock.
            RxBus.get().post("system_time", System.currentTimeMillis());
            idle();
        }
        // Once the lock is released both loads finish; 11 items, and still 11 after 500 ms more,
        // show the ten days were listed once.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);
        Thread.sleep(500);
        idle();
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
