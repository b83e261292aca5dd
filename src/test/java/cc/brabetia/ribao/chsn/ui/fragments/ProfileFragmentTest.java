/*
 * Drives MainActivity's profile tab and the activities it starts, against one BackendServer
 * started once for the class, with DbRule around each test. Navigation is followed by next, which
 * takes the intent that the shadow recorded and builds the started activity from it, so each
 * screen is a real activity that the test drives with Screens.click and Screens.type. Effects are
 * checked through SPUtils' stored user, RestNet calls and BackendServer helpers such as lastCode.
 * waitFor polls Callables such as shows and finishing because server replies arrive
 * asynchronously. Activity results are handed back with receiveResult.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.type;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.ui.activities.AboutActivity;
import cc.brabetia.ribao.chsn.ui.activities.ActionActivity;
import cc.brabetia.ribao.chsn.ui.activities.LoginActivity;
import cc.brabetia.ribao.chsn.ui.activities.MainActivity;
import cc.brabetia.ribao.chsn.ui.activities.NicknameActivity;
import cc.brabetia.ribao.chsn.ui.activities.PasswordActivity;
import cc.brabetia.ribao.chsn.ui.activities.ProfileEditActivity;
import cc.brabetia.ribao.chsn.ui.activities.RegisterActivity;
import cc.brabetia.ribao.chsn.ui.activities.SettingActivity;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile tab, the main screen's third tab, as a user meets it: the login entry, register and
 * login, the nickname shown, a nickname, gender and avatar change, and logout from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    /** The main screen, on its third tab. */
    private static FragmentActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_main_profile);
        // Idling the main looper runs the work the tab click posted, so the profile views are in
        // place when the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Takes the next started intent from the shadow, fails unless it targets type, then builds and
     * sets up that activity from the intent so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String nickname(Activity tab) {
        return ((TextView) tab.findViewById(R.id.tv_profile_nickname)).getText().toString();
    }

    /**
     * shows and finishing wrap a check as a Callable so waitFor can poll it until a server reply
     * has taken effect.
     */
    private static Callable<Boolean> shows(final Activity tab, final String nickname) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickname.equals(nickname(tab));
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void registerThenLogInAndTheProfileShowsTheNickname() {
        FragmentActivity tab = profileTab();
        // With no user stored, the nickname field shows the login hint.
        assertEquals(tab.getString(R.string.profile_login_hint), nickname(tab));
        click(tab, R.id.tv_profile_favorite);
        // The favorite entry must also lead to login; that LoginActivity is only checked, and the
        // one opened from the avatar is the one used.
        next(tab, LoginActivity.class);
        click(tab, R.id.iv_profile_head);
        LoginActivity login = next(tab, LoginActivity.class);

        click(login, R.id.tv_login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_register_phone, "13800000041");
        click(register, R.id.tv_register_send_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastCode stays null until the server has received the send-code request.
                return server.lastCode("13800000041") != null;
            }
        });
        type(register, R.id.et_register_code, server.lastCode("13800000041"));
        type(register, R.id.et_register_password, "secret1");
        click(register, R.id.btn_register);
        // Registering signs the user in, and the default nickname is "用户" plus the last four
        // digits of the phone, so 13800000041 gives 用户0041.
        waitFor(shows(tab, "用户0041"));
        // The stored user is deleted so that the following login is tested from a signed-out
        // state.
        SPUtils.deleteUser(tab);

        type(login, R.id.et_login_phone_num, "13800000041");
        click(login, R.id.btn_login_next);
        PasswordActivity password = next(login, PasswordActivity.class);
        type(password, R.id.et_password, "secret1");
        click(password, R.id.btn_password_login);
        // The login screen finishing marks a successful password login.
        waitFor(finishing(login));
        assertEquals("13800000041", SPUtils.getCurrentUser(tab).getAccount());
        assertEquals("用户0041", nickname(tab));
    }

    @Test
    public void aNicknameChangeReachesTheServerAndTheProfileAndLogoutClearsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Screens.signUp creates and stores the user before the tab opens, so the tab shows the
        // nickname from the start.
        User user = Screens.signUp(app, server, "13800000042", "secret1");
        FragmentActivity tab = profileTab();
        assertEquals("用户0042", nickname(tab));

        click(tab, R.id.iv_profile_head);
        ProfileEditActivity edit = next(tab, ProfileEditActivity.class);
        click(edit, R.id.rl_edit_nickname);
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, started.intent).setup().get();
        // A blank nickname is refused and the screen stays open; the padded " 小城客 " is accepted
        // and is expected back trimmed.
        type(nickname, R.id.et_nickname, "   ");
        click(nickname, R.id.tv_title_ok);
        assertFalse(nickname.isFinishing());
        type(nickname, R.id.et_nickname, " 小城客 ");
        click(nickname, R.id.tv_title_ok);
        assertTrue(nickname.isFinishing());
        // The nickname screen's result code and intent are handed back to the edit screen, which
        // then sends the change.
        shadowOf(edit).receiveResult(started.intent, shadowOf(nickname).getResultCode(),
                shadowOf(nickname).getResultIntent());
        waitFor(shows(tab, "小城客"));
        assertEquals("小城客", SPUtils.getCurrentUser(app).getNickname());
        assertEquals("13800000042", SPUtils.getCurrentUser(app).getAccount());
        // The signkey is kept so the test can show it no longer works after logout.
        String signkey = SPUtils.getCurrentUser(app).getSignkey();

        click(tab, R.id.tv_profile_message);
        next(tab, ActionActivity.class);
        click(tab, R.id.tv_profile_setting);
        SettingActivity setting = next(tab, SettingActivity.class);
        click(setting, R.id.tv_setting_about);
        next(setting, AboutActivity.class);
        click(setting, R.id.tv_login_out);
        waitFor(finishing(setting));
        assertFalse(SPUtils.isLogin(app));
        assertEquals(tab.getString(R.string.profile_login_hint), nickname(tab));
        // After logout, an update with the old signkey returns result false, yet a fresh login
        // still returns the changed nickname.
        assertFalse(RestNet.updateProfile("device", user.getUid(), "x", null, null, signkey)
                .toBlocking().first().get("result").getAsBoolean());
        assertEquals("小城客", RestNet.login("13800000042", "secret1").toBlocking().first()
                .getAsJsonObject("msg").get("nickname").getAsString());
    }

    @Test
    public void anAvatarAndAGenderAreSavedOnTheServerAndShownOnTheProfile() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Screens.signUp(app, server, "13800000043", "secret1");
        final FragmentActivity tab = profileTab();
        click(tab, R.id.iv_profile_head);
        ProfileEditActivity edit = next(tab, ProfileEditActivity.class);

        click(edit, R.id.rl_edit_gender);
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list item at position 1 is expected to store gender 2 and to show as female on the
        // profile.
        shadowOf(genders.getListView()).performItemClick(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(2).equals(SPUtils.getCurrentUser(app).getGender());
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView gender = (TextView) tab.findViewById(R.id.tv_profile_gender);
                return gender.isShown() && gender.getText().toString().equals(tab.getString(R.string.female));
            }
        });

        click(edit, R.id.rl_edit_head);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A five-byte file in the cache directory is returned as the picked content.
        File image = new File(app.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The avatar counts as uploaded once the stored user's headimage points under the
                // server's "upload/avatar/" path.
                return SPUtils.getCurrentUser(app).getHeadimage().startsWith(server.baseUrl() + "upload/avatar/");
            }
        });
        // The server's login answer must carry the same headimage URL that was stored locally.
        assertEquals(SPUtils.getCurrentUser(app).getHeadimage(), RestNet.login("13800000043", "secret1")
                .toBlocking().first().getAsJsonObject("msg").get("headimage").getAsString());
    }
}
