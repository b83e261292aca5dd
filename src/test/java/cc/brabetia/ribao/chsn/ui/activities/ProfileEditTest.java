package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.type;
import static cc.brabetia.ribao.chsn.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The nickname is edited in NicknameActivity and saved on the server and in SPUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Test
    public void aNewNicknameReachesTheServerAndTheStoredUser() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.signUp(app, server, "13800000011", "secret1");
        final ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("用户0011", ((TextView) edit.findViewById(R.id.tv_edit_nickname)).getText().toString());

        click(edit, R.id.rl_edit_nickname);
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(NicknameActivity.class.getName(), started.intent.getComponent().getClassName());
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, started.intent).setup().get();
        type(nickname, R.id.et_nickname, "   ");
        click(nickname, R.id.tv_title_ok);
        assertFalse(nickname.isFinishing());
        type(nickname, R.id.et_nickname, " 小城客 ");
        click(nickname, R.id.tv_title_ok);
        assertTrue(nickname.isFinishing());

        shadowOf(edit).receiveResult(started.intent, shadowOf(nickname).getResultCode(),
                shadowOf(nickname).getResultIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小城客".equals(SPUtils.getCurrentUser(edit).getNickname());
            }
        });
        assertEquals("13800000011", SPUtils.getCurrentUser(edit).getAccount());
        assertEquals("小城客", ((TextView) edit.findViewById(R.id.tv_edit_nickname)).getText().toString());
        assertEquals("小城客", RestNet.login("13800000011", "secret1").toBlocking().first()
                .getAsJsonObject("msg").get("nickname").getAsString());
    }
}
