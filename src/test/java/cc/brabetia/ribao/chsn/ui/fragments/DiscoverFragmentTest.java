/*
 * Runs the discover tab in a Robolectric host activity against a BackendServer started for each
 * test, with DbRule around every test. subscribe places a category order through RestNet and
 * blocks until an "order" event reaches RxBus, so subscriptions exist on the server before
 * showDiscover adds the fragment. The fragment loads its content asynchronously, so each test
 * polls with waitFor instead of asserting at once. The tests read the tab names, the title city,
 * the child MessageListFragment pages that featuredPage finds, and the activity started from the
 * title.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import static cc.brabetia.ribao.chsn.Screens.texts;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;

import cc.brabetia.ribao.chsn.event.OrderEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.bridalor.cityscape.ui.activities.CityActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The discover tab against the backend replacement: its tabs are the featured page and the
 * device's subscriptions on the server, and a picked city reloads the pages for that city.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /**
     * JUnit makes a new test object for each test method, so every test gets its own rule
     * instance.
     */
    @Rule
    public final DbRule db = new DbRule();

    private BackendServer server;
    private ActivityController<RxAppCompatActivity> host;
    private DiscoverFragment discover;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it straight away.
        host = Robolectric.buildActivity(RxAppCompatActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Screens.settle runs on the decor view while the activity is still alive, before pause,
        // stop and destroy.
        Screens.settle(host.get().getWindow().getDecorView());
        host.pause().stop().destroy();
    }

    private RecyclerView showDiscover() throws Exception {
        discover = DiscoverFragment.newInstance();
        // commitNow creates the fragment's view synchronously, so getView() on the next line is
        // not null; the fragment is kept in discover for the assertions and for featuredPage.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        return (RecyclerView) discover.getView().findViewById(R.id.recycler_tab_layout);
    }

    /** Subscribes this device to cid and waits for the answer, before the tab is shown. */
    private void subscribe(String cid) throws Exception {
        final List<OrderEvent> events = new ArrayList<>();
        // The listener is registered before the order is sent so its event cannot be missed, and
        // it is unregistered afterwards so it stops collecting in later calls.
        Object listener = new Object() {
            @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("order")})
            public void onOrder(OrderEvent event) {
                events.add(event);
            }
        };
        RxBus.get().register(listener);
        // The category for cid is fetched first with this device's UUID, and the result is passed
        // to order, which needs the whole Category and not just its id.
        Category category = RestNet.categoty("0", DeviceUtils.getUUID(host.get()), cid).toBlocking().first();
        // order returns nothing the test can wait on, so completion is seen only through the bus
        // event.
        RestNet.order(host.get(), 0, category, DeviceUtils.getUUID(host.get()), "0");
        waitFor(() -> !events.isEmpty());
        RxBus.get().unregister(listener);
    }

    @Test
    public void tabsAreTheFeaturedPageAndTheServersSubscriptions() throws Exception {
        subscribe("11");
        subscribe("21");
        final RecyclerView tabs = showDiscover();
        // Three tabs: the featured page plus the two subscriptions, 11 and 21.
        waitFor(() -> tabs.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("精选推荐", "美食", "展览"), texts(tabs, R.id.item_order_name));
        assertEquals("深圳", ((TextView) discover.getView().findViewById(R.id.tv_title_city)).getText().toString());
    }

    @Test
    public void aPickedCityReloadsTheTabForIt() throws Exception {
        final RecyclerView tabs = showDiscover();
        // With no subscriptions, the featured page is the only tab.
        waitFor(() -> tabs.getAdapter().getItemCount() == 1);
        City beijing = new City("010");
        beijing.setCityname("北京");
        // Posting the city on the "select_city" tag is how the fragment receives a picked city;
        // the next wait checks that the title follows.
        RxBus.get().post("select_city", beijing);

        final TextView title = (TextView) discover.getView().findViewById(R.id.tv_title_city);
        waitFor(() -> "北京".equals(title.getText().toString()));
        // the featured page is made again for the new city and lists that city's messages
        waitFor(() -> {
            // RecyclerView rows exist only after layout, so the view is laid out again on every
            // poll before the pages are searched.
            Screens.layout(discover.getView());
            MessageListFragment page = featuredPage("010");
            // The page for the new city may not be created yet, or may have no view, and returning
            // false keeps the poll going.
            if (page == null || page.getView() == null) return false;
            RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.message_recycler_view);
            return texts(list, R.id.tv_message_item_title).equals(Arrays.asList("深夜书店", "胡同里的面馆"));
        });
    }

    @Test
    public void aLocationInAnotherCityIsOfferedToThePicker() throws Exception {
        // A location fix in Beijing (code 010) is installed on AMapLocationClient, which is
        // static, so the finally block clears it for the other tests.
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("北京市");
        fix.setCityCode("010");
        AMapLocationClient.setDeviceLocation(fix);
        try {
            final RecyclerView tabs = showDiscover();
            waitFor(() -> tabs.getAdapter().getItemCount() == 1);
            // the check starts six seconds after the tab, then asks the server for its cities
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The dialog is dismissed before the title is clicked, so the click reaches the title
            // rather than the dialog.
            ShadowDialog.getLatestDialog().dismiss();
            Screens.click(discover.getView().findViewById(R.id.tv_title_city));
            Intent picker = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
            // The picker receives the located city in the "location" extra, here with code 010
            // from the fix.
            assertEquals("010", ((City) picker.getParcelableExtra("location")).getCitycode());
        } finally {
            AMapLocationClient.setDeviceLocation(null);
        }
    }

    /**
     * Returns the first child MessageListFragment whose user-visible hint is set and whose
     * "current_city_id" argument equals cityCode, or null if there is none; for example, after
     * Beijing is picked only a visible page built with "010" matches.
     */
    private MessageListFragment featuredPage(String cityCode) {
        for (Fragment f : discover.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageListFragment && f.getUserVisibleHint()
                    && cityCode.equals(f.getArguments().getString("current_city_id"))) {
                return (MessageListFragment) f;
            }
        }
        return null;
    }
}
