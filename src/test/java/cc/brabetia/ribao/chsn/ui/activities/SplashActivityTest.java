/*
 * Runs the splash screen through its storage permission request. startAndAnswer builds the splash,
 * idles its main looper until the request is made, and answers it as the user would; the tests
 * then advance looper time to see where the splash goes. A granted answer leads to MainActivity
 * after the animation; a denied one shows a dialog whose positive button finishes the splash
 * without starting anything.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // A backend is started before every test, ahead of building the splash.
        BackendServer.start();
    }

    /**
     * Starts the splash and answers the storage permission request the way the user does.
     */
    static SplashActivity startAndAnswer(boolean grant) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs whatever the splash posted during setup, so the permission request has been
        // made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // the system's permission screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // One result per requested permission, all granted or all denied, sized to what the
        // activity asked for.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting on the application before the callback means any permission check the
            // splash makes in its result handler already sees the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling again runs work the answer posted for now, but not delayed work; the tests reach
        // that with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void grantedPermissionLeadsToMainAfterTheAnimation() {
        SplashActivity splash = startAndAnswer(true);
        // Nothing has started yet: the move to MainActivity waits on the animation, which three
        // seconds of looper time cover.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsDialogWhoseButtonClosesSplash() {
        SplashActivity splash = startAndAnswer(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three seconds of looper time let any delayed close run; the splash must then be
        // finishing with no next activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
