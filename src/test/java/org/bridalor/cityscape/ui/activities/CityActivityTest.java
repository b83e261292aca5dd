/*
 * Robolectric tests that build CityActivity against the HTTP server started once for the class,
 * then wait for its asynchronous loads before checking the city list, the hot-city list, the
 * location header and the error state. Picks are observed through an RxBus listener that collects
 * City events tagged select_city into picked. The listener is registered before each test and
 * removed after it, and the faked device location is cleared after each test. That keeps the tests
 * independent of their order. The last test puts a failing handler on the server for a single path
 * and removes it again.
 */
package org.bridalor.cityscape.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.layout;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The city picker against the backend replacement: the server's cities and hot cities, the
 * located city, and a pick that becomes the current city.
 */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Rule
    public final DbRule db = new DbRule();

    private final List<City> picked = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("select_city")})
        public void onCity(City city) {
            picked.add(city);
        }
    };

    /**
     * Runs once for the class. BackendServer.start sets the endpoint property for the app's
     * network and returns the running server on later calls instead of binding again.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        RxBus.get().register(listener);
    }

    @After
    public void tearDown() {
        // A fix set by one test would otherwise still be reported in the next, and
        // withoutALocationTheHeaderSaysSo needs none. Unregistering stops listeners from earlier
        // tests from also receiving picks.
        AMapLocationClient.setDeviceLocation(null);
        RxBus.get().unregister(listener);
    }

    /**
     * A missing row fails with its text named, instead of a NullPointerException inside click.
     */
    private static View rowWithText(RecyclerView list, int id, String text) {
        View row = Screens.row(list, id, text);
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    @Test
    public void listsTheServersCitiesAndPickingOneMakesItCurrent() throws Exception {
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_list);
        // three cities between the hot-city header and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        RecyclerView hot = (RecyclerView) activity.findViewById(R.id.hot_recycler);
        assertEquals(2, hot.getAdapter().getItemCount());

        Screens.click(rowWithText(list, R.id.tv_city_name, "北京"));
        waitFor(() -> !picked.isEmpty());
        assertEquals("010", picked.get(0).getCitycode());
        // 0755 is only the default for an empty preference, so reading 010 shows that the pick was
        // stored under current_city.
        assertEquals("010", SPUtils.getString(RuntimeEnvironment.getApplication(), "current_city", "0755"));
        // A pick is expected to close the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offersTheLocatedCity() throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("广州市");
        fix.setCityCode("020");
        // The fix is set before the activity is built, so the location lookup at startup already
        // sees it.
        AMapLocationClient.setDeviceLocation(fix);
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_list);
        waitFor(() -> {
            // The header views can be found only after the RecyclerView has laid out its children,
            // so each poll forces a layout pass first.
            layout(list);
            View located = list.findViewById(R.id.tv_location);
            return located != null && located.getVisibility() == View.VISIBLE;
        });
        TextView located = (TextView) list.findViewById(R.id.tv_location);
        // The fix's city name is 广州市, and the header is expected to drop the final 市 from it.
        assertEquals("广州", located.getText().toString());

        Screens.click(list.findViewById(R.id.ll_location));
        waitFor(() -> !picked.isEmpty());
        // Tapping the location row posts a City that carries the fix's city code, 020.
        assertEquals("020", picked.get(0).getCitycode());
    }

    @Test
    public void withoutALocationTheHeaderSaysSo() throws Exception {
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_list);
        waitFor(() -> {
            layout(list);
            TextView status = (TextView) list.findViewById(R.id.tv_location_start);
            // With no fix, the start text must change to the failure message while the
            // located-city view stays hidden.
            return status != null && "定位失败".equals(status.getText().toString());
        });
        assertFalse(list.findViewById(R.id.tv_location).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedRequestShowsTheErrorViewAndARetryLoads() throws Exception {
        // This is the shared listener that BackendServer.start stored in the system properties.
        // HttpServer routes a request to the longest matching context, so this exact path wins
        // over the server's root handler.
        HttpServer http = (HttpServer) System.getProperties().get("backend.listener");
        http.createContext("/Dailyapi/channel/getcitydata", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        final MultiStateView state = (MultiStateView) activity.findViewById(R.id.city_root);
        try {
            waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR);
        } finally {
            // Removing the handler in finally means later tests get the normal city data even if
            // the wait fails.
            http.removeContext("/Dailyapi/channel/getcitydata");
        }
        // The click asks for a retry. Because the failing handler is gone, the second request
        // reaches the regular handler.
        Screens.click(state.getView(1).findViewById(R.id.error_layout_msg));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_list);
        // Content state with five items shows that the retry loaded the same list as the first
        // test.
        waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT && list.getAdapter().getItemCount() == 5);
    }
}
