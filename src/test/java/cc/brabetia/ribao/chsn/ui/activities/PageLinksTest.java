/*
 * Drives a detail screen's link handling through Robolectric. Each test follows an app link with
 * AppLinkUtil, builds the activity from the intent that link starts, and checks what that screen
 * shows or hands on. Geocoding goes through a shadow that knows one address, and image pages come
 * from a local HTTP server started per test. The map screen's view is reached by reflection so
 * tests can call it as the map would. setUp must run first, since follow reads started activities
 * through the detail screen it builds.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.AppLinkUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.views.LocationView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.model.Marker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The screens that a message page's links open: a web page, its images, paged and saved, and its
 * address, geocoded and handed to a map app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLinksTest.ShadowNamedGeocoder.class)
public class PageLinksTest {
    private Application app;
    /**
     * Built in setUp from the intent openDetail starts; follow reads the next started activity
     * through this screen's shadow.
     */
    private DetailActivity detail;

    /** The platform geocoder, answering one known address. */
    @Implements(Geocoder.class)
    public static class ShadowNamedGeocoder {
        /**
         * Only this exact string geocodes: getFromLocationName returns an empty list for any other
         * name, which is how the marker test gets a map whose address is never found.
         */
        static final String ADDRESS = "深圳市福田区福华一路1号";

        /**
         * Reports a geocoder as present, so code that checks isPresent before geocoding goes on to
         * call getFromLocationName.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            if (!ADDRESS.equals(name)) {
                return Collections.emptyList();
            }
            // The single result carries the fixed coordinates 22.54, 114.06, which the handoff
            // test expects back in its lat and lon parameters.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, name);
            address.setLatitude(22.54);
            address.setLongitude(114.06);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.backend();
        IntentUtil.openDetail(app, Screens.message("101"), 1);
        // The intent openDetail recorded on the application is taken off its shadow and fed to
        // buildActivity, so detail is the screen that call would open.
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Follows a link of the page, as its web view does, and returns the screen it starts. */
    private Intent follow(String link) {
        // The assertion fails unless AppLinkUtil claims the link as its own.
        assertTrue(AppLinkUtil.open(link));
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aWebLinkOpensInTheAppWithItsTitle() {
        String page = "http://127.0.0.1:9/guide.html";
        // Uri.encode keeps the page URL's colon, slashes and query characters inside the single
        // url parameter instead of splitting the link.
        Intent intent = follow("cityfun://web?url=" + Uri.encode(page) + "&title=" + Uri.encode("出行指南"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("出行指南", ((TextView) web.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(page, ((WebView) web.findViewById(R.id.web_page_view)).getUrl());
        // An ordinary link stays in the page.
        assertFalse(AppLinkUtil.open("http://127.0.0.1:9/other.html"));
    }

    /** An image server on this machine; the paths the app's own downloads ask for go to saved. */
    private static HttpServer images(final List<String> saved) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back through
        // getAddress().getPort() to build image URLs.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String agent = exchange.getRequestHeaders().getFirst("User-Agent");
                // Requests with no User-Agent, or one not starting with okhttp, are still served
                // but not recorded.
                if (agent != null && agent.startsWith("okhttp")) {
                    saved.add(exchange.getRequestURI().getPath());
                }
                // Every path gets the same PNG, so any URL under the server's root loads as an
                // image.
                byte[] png = png();
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                // Passing the exact byte count sends a fixed-length body, which closing the stream
                // then ends.
                exchange.sendResponseHeaders(200, png.length);
                OutputStream out = exchange.getResponseBody();
                out.write(png);
                out.close();
            }
        });
        images.start();
        return images;
    }

    @Test
    public void theImagesPageAndTheShownOneIsSaved() throws Exception {
        final List<String> saved = new ArrayList<>();
        HttpServer images = images(saved);
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            // Three images joined by commas; with current set to b.png the browser opens on index
            // 1, shown as 2 / 3.
            String urls = base + "a.png," + base + "b.png," + base + "c.png";
            Intent intent = follow("cityfun://image?urls=" + Uri.encode(urls) + "&current=" + Uri.encode(base + "b.png"));
            final LargeImageBrowseActivity browser = Robolectric.buildActivity(LargeImageBrowseActivity.class, intent).setup().get();
            final TextView indicator = (TextView) browser.findViewById(R.id.indicator);
            assertEquals("2 / 3", indicator.getText().toString());

            ((ViewPager) browser.findViewById(R.id.large_image_browse_view_pager)).setCurrentItem(2);
            // setCurrentItem(2) moves to c.png, and the indicator counts from one: index 2 of 3
            // reads 3 / 3.
            assertEquals("3 / 3", indicator.getText().toString());

            Screens.settle(browser.getWindow().getDecorView());
            Screens.click(browser.findViewById(R.id.img_right_save));
            final File dir = new File(Environment.getExternalStorageDirectory(), "citydaily");
            // The save completes after the click returns, so the folder is polled until it holds
            // exactly one file with content; an empty file does not count.
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    File[] files = dir.listFiles();
                    return files != null && files.length == 1 && files[0].length() > 0;
                }
            });
            // Exactly one okhttp request, for c.png: the save fetched the page shown at click
            // time, not the one the browser opened on, and fetched it once.
            assertEquals(Collections.singletonList("/c.png"), saved);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndAnnouncesNoFile() throws Exception {
        HttpServer images = images(new ArrayList<String>());
        try {
            // a file stands where the pictures folder goes, so no picture can be written there
            assertTrue(new File(Environment.getExternalStorageDirectory(), "citydaily").createNewFile());
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png";
            Intent intent = follow("cityfun://image?urls=" + Uri.encode(url) + "&current=" + Uri.encode(url));
            LargeImageBrowseActivity browser = Robolectric.buildActivity(LargeImageBrowseActivity.class, intent).setup().get();
            Screens.settle(browser.getWindow().getDecorView());
            Screens.click(browser.findViewById(R.id.img_right_save));
            // The failure shows as a dialog some time after the click, so the latest dialog is
            // polled for until it is showing.
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("保存失败", hint.getText().toString());
            // No media-scanner broadcast may go out, since there is no saved file to scan.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
            }
        } finally {
            images.stop(0);
        }
    }

    private static byte[] png() throws IOException {
        // A 4 by 3 RGB image encoded as PNG by ImageIO gives a small but valid picture for the
        // browser to decode and the save to write.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void theAddressIsGeocodedAndHandedToTheMapApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under the map app's name makes it visible on the package manager,
        // so the handoff can target it.
        shadowOf(app.getPackageManager()).installPackage(amap);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.50);
        here.setLongitude(113.90);
        // The device point differs from the geocoded one, so the assertions below show the handoff
        // used the address's coordinates.
        AMapLocationClient.setDeviceLocation(here);

        Intent intent = follow("cityfun://location?address=" + Uri.encode(ShadowNamedGeocoder.ADDRESS) + "&city=" + Uri.encode("深圳"));
        final LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        final Intent[] handed = new Intent[1];
        // Geocoding finishes some time after setup, so each poll clicks the title's right button
        // again and takes whatever activity it started, stopping at the first non-null intent.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Screens.click(location.findViewById(R.id.tv_title_right));
                handed[0] = shadowOf(location).getNextStartedActivity();
                return handed[0] != null;
            }
        });
        // The map app gets the address as poiname and the shadow's coordinates, parsed back to
        // doubles and compared within 1e-9.
        Uri uri = handed[0].getData();
        assertEquals("com.autonavi.minimap", handed[0].getPackage());
        assertEquals(ShadowNamedGeocoder.ADDRESS, uri.getQueryParameter("poiname"));
        assertEquals(22.54, Double.parseDouble(uri.getQueryParameter("lat")), 1e-9);
        assertEquals(114.06, Double.parseDouble(uri.getQueryParameter("lon")), 1e-9);
    }

    /** The map screen for address, and its view, which the map calls as it would on a device. */
    private LocationView openMap(String address) throws Exception {
        Intent intent = follow("cityfun://location?address=" + Uri.encode(address) + "&city=" + Uri.encode("深圳"));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // mView is private to SwipeBackActivityPresenterImpl, so it is read reflectively;
        // Field.get throws IllegalArgumentException if the activity is not of that class.
        Field view = SwipeBackActivityPresenterImpl.class.getDeclaredField("mView");
        view.setAccessible(true);
        return (LocationView) view.get(location);
    }

    @Test
    public void aTapOnTheMarkerBeforeTheAddressIsFoundDoesNothing() throws Exception {
        // The shadow geocoder knows no such address, so no coordinates are found; a marker tap
        // must then return false, leaving the event unconsumed.
        LocationView map = openMap("无此地址");
        assertFalse(map.onMarkerClick(new Marker()));
    }

    @Test
    public void theMapIsGivenTheDevicesLocation() throws Exception {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.50);
        here.setLongitude(113.90);
        // Same device point as the handoff test; here the map's own location source must report
        // it.
        AMapLocationClient.setDeviceLocation(here);
        LocationView map = openMap(ShadowNamedGeocoder.ADDRESS);
        final List<Location> shown = new ArrayList<>();
        // The listener records every location the view passes on; the wait ends at the first one,
        // whose latitude must be the device's 22.50, not the geocoded 22.54.
        map.activate(shown::add);
        Screens.waitFor(() -> !shown.isEmpty());
        assertEquals(22.50, shown.get(0).getLatitude(), 1e-9);
    }
}
