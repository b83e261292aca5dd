/*
 * Drives the app from its launcher through one step and prints what each screen shows. start()
 * runs in a fixed order: it starts the backend replacement, builds SplashActivity and lets the
 * looper run, answers any storage permission request, and idles three simulated seconds. It then
 * follows the first started intent that names a component and builds that activity from the same
 * intent. settle() gives background answers time to be posted, and the print pair writes the
 * visible view tree, and any showing dialog, depth first.
 */
package cc.brabetia.ribao.chsn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend replacement, opens the launcher activity, answers
 * the storage permission request (-Dstorage=grant, the default, or deny) and prints what each
 * screen shows. Surefire's default run skips it (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // Any value other than "deny", including an unset property, grants.
        boolean grant = !"deny".equals(System.getProperty("storage"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        print(screen);
        // Null when the splash screen asked for nothing; the permission step is then skipped
        // entirely.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            System.out.println("-- storage permission asked: " + (grant ? "granted" : "denied"));
            // Every result gets the same answer; for example, two permissions under deny give
            // {DENIED, DENIED}.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                // Granting on the application shadow as well makes permission checks made after
                // the callback agree with it; a deny leaves the application's permissions as they
                // were.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Runs the tasks that fall due within the next three seconds of the simulated clock, so
        // that delayed posts from the splash screen get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Intents without a component are read past, since no activity class can be built from
        // them; each getNextStartedActivity call takes the next one off the list.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        // When nothing explicit was started, the first screen is printed again to show its state
        // after the permission step and the delay.
        if (next == null) {
            print(screen);
            return;
        }
        // The activity is built with the same intent, so its extras reach the new screen.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, next).setup().get();
        settle();
        print(screen);
    }

    /**
     * Lets the main looper run while the network answers come back.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms give about two seconds of real time for network threads to
        // answer, and each idle() runs what they have posted so far.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids that have no resource entry make getResourceEntryName throw, so the bare
                // number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Text takes precedence over the content description; an empty TextView falls back to its
        // description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
