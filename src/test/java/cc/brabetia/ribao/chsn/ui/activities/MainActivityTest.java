/*
 * Robolectric tests of MainActivity's tab bar, its recreation, exit by a double back press and the
 * update check made on start. setUp starts the backend, replaces OkHttpUtils' static instance with
 * a client whose interceptor records every update_for_daily request body in updateChecks, then
 * builds the activity and idles the main looper; tearDown puts the saved instance back. Back-press
 * timing is driven by advancing the main looper's clock, and awaitDialog alternates looper idling
 * with real sleeps because the update answer arrives from the network. The recreation test runs
 * the same steps against a second MainActivity in org.bridalor.cityscape.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.ui.fragments.BlogDayFragment;
import cc.brabetia.ribao.chsn.ui.fragments.DiscoverFragment;
import cc.brabetia.ribao.chsn.ui.fragments.ProfileFragment;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.UpdateAppUtils;
import cc.brabetia.ribao.chsn.bean.UpdateAppInfo;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's own classes are instrumented so that their clock is the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cc.brabetia.ribao.chsn.ui.activities")
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The OkHttpUtils singleton that was in place before setUp; tearDown restores it.
     */
    private Object sharedClient;
    /**
     * The bodies of the update checks sent to the server.
     */
    private final List<String> updateChecks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The singleton is read and replaced through its static field "instance" by reflection.
        Field instance = OkHttpUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        sharedClient = instance.get(null);
        // The interceptor only records; it passes each request on unchanged, so the backend still
        // answers it.
        instance.set(null, new OkHttpUtils(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().endsWith("update_for_daily")) {
                Buffer body = new Buffer();
                // The request body is copied into a Buffer so that it can be read as UTF-8 text.
                request.body().writeTo(body);
                updateChecks.add(body.readUtf8());
            }
            return chain.proceed(request);
        }).build()));
        // The activity is built only after the client swap, so its update check on start goes
        // through the interceptor.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Idling runs the work that was posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        Field instance = OkHttpUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Restores the saved client so that later tests use the shared one.
        instance.set(null, sharedClient);
    }

    /**
     * Runs the main looper until the network answers have come back, or 5 s have passed.
     */
    private static Dialog awaitDialog(Dialog before) throws InterruptedException {
        // Each round idles the looper to run the callbacks posted by the network answer, then
        // sleeps 50 ms of real time so that the answer can arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is showing and is not the one passed in, so an earlier
            // offer is never returned twice.
            if (dialog != null && dialog != before && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        // null means that no new dialog appeared in any round.
        return null;
    }

    @Test
    public void eachTabShowsItsFragmentAndHighlightsItsIcon() {
        // The arrays are parallel: tapping tabs[i] should show fragments[i], give that tab
        // focused[i] and leave every other tab j with icons[j].
        int[] tabs = {R.id.iv_main_discover, R.id.iv_main_profile, R.id.iv_main_recommend};
        int[] icons = {R.drawable.icon_faxian, R.drawable.icon_profile, R.drawable.icon_rijian};
        int[] focused = {R.drawable.icon_faxian_focus, R.drawable.icon_profile_focus, R.drawable.icon_rijian_focus};
        Class<?>[] fragments = {DiscoverFragment.class, ProfileFragment.class, BlogDayFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Not the looper: the discover tab's pull-to-refresh reposts itself until time moves.
            main.getSupportFragmentManager().executePendingTransactions();
            List<Fragment> visible = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    visible.add(fragment);
                }
            }
            // Exactly one fragment may be visible at a time.
            assertEquals(1, visible.size());
            assertEquals(fragments[i], visible.get(0).getClass());
            for (int j = 0; j < tabs.length; j++) {
                ImageView icon = (ImageView) main.findViewById(tabs[j]);
                // getCreatedFromResId gives the drawable resource the icon was set from.
                assertEquals(i == j ? focused[j] : icons[j], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aRecreatedScreenKeepsTheProcessAndDestroysTheOldTabs() {
        // The fragment in the content layout right after setup.
        Fragment daily = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout);
        controller.recreate();
        assertNotSame(main, controller.get());
        // The old fragment has no activity after recreation, so it was not carried over to the new
        // screen.
        assertNull(daily.getActivity());
    }

    @Test
    public void aTabTappedAfterRecreationShowsOnlyItsFragment() {
        // Both packages' screens must show only their own BlogDayFragment.
        assertEquals(Arrays.asList(BlogDayFragment.class), visibleAfterRecreation(controller));
        // the second package's copy of the screen
        assertEquals(Arrays.asList(org.bridalor.cityscape.ui.fragments.BlogDayFragment.class), visibleAfterRecreation(
                Robolectric.buildActivity(org.bridalor.cityscape.ui.activities.MainActivity.class).setup()));
    }

    /** Opens the profile tab, recreates the screen, opens the daily tab: the fragments then visible. */
    private static List<Class<?>> visibleAfterRecreation(ActivityController<? extends FragmentActivity> controller) {
        // Profile is selected before recreation, so the restored tab differs from the daily tab
        // tapped afterwards.
        controller.get().findViewById(R.id.iv_main_profile).performClick();
        FragmentActivity main = controller.recreate().get();
        main.findViewById(R.id.iv_main_recommend).performClick();
        // Pending transactions are run directly rather than by idling the looper, for the reason
        // given in the tab test.
        main.getSupportFragmentManager().executePendingTransactions();
        List<Class<?>> visible = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) visible.add(fragment.getClass());
        }
        return visible;
    }

    @Test
    public void secondBackWithinTheLimitExitsASingleOneOnlyWarns() {
        // The looper's clock starts near 0, where the first press would already count as second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出一城日报", ShadowToast.getTextOfLatestToast());
        // A press 3.5 s after the first is past the limit, so it counts as a new first press and
        // nothing is started or finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // This press comes 2.5 s after the previous one, within the limit, so it exits; the limit
        // therefore lies between 2.5 s and 3.5 s.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Exiting starts MainActivity itself, and delivering that intent through newIntent makes
        // the activity finish.
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        controller.newIntent(exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckSendsChannelAndVersionAndOffersOnlyANewerVersion() throws Exception {
        // The offer raised by the check made on start.
        Dialog offer = awaitDialog(null);
        assertEquals(1, updateChecks.size());
        assertTrue(updateChecks.get(0).contains("qid=official"));
        // The version is sent Base64Util-encrypted and then URL-encoded, as form fields are; the
        // running version is expected to be 2.8.4.690.
        assertTrue(updateChecks.get(0).contains("ver=" + URLEncoder.encode(Base64Util.encrypt("2.8.4.690"), "UTF-8")));
        TextView title = (TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The backend offers 2.8.5, which appears in the dialog title.
        assertEquals(main.getString(R.string.update_title, "2.8.5"), title.getText().toString());

        final boolean[] noUpdate = {false};
        // A check that sends 2.8.5, the offered version itself, must report onError and raise no
        // dialog.
        UpdateAppUtils.checkUpdate(main, "official", Base64Util.encrypt("2.8.5"), new UpdateAppUtils.UpdateCallback() {
            @Override
            public void onSuccess(UpdateAppInfo updateInfo) {
            }

            @Override
            public void onError() {
                noUpdate[0] = true;
            }
        });
        // Passing the earlier offer excludes it, so null means that no second dialog appeared
        // during the whole wait.
        assertNull(awaitDialog(offer));
        assertTrue(noUpdate[0]);
    }
}
