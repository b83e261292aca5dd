/*
 * Checks that SPUtils treats a stored User as the login state: nothing is stored at first, saving
 * makes isLogin true and returns every field on read, and deleting returns the removed user. It
 * also checks that a key holding plain text is rejected, using the Robolectric application as the
 * Context.
 */
package cc.brabetia.ribao.chsn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.brabetia.ribao.chsn.bean.User;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets uid, nickname, headimage and signkey through Gson and the account through its setter,
     * so the round trip covers fields filled both ways.
     */
    private static User user() {
        JsonObject json = new JsonObject();
        json.addProperty("uid", "7");
        json.addProperty("nickname", "ann");
        json.addProperty("headimage", "http://x/a.png");
        json.addProperty("signkey", "k");
        User user = new com.google.gson.Gson().fromJson(json, User.class);
        user.setAccount("13800000000");
        return user;
    }

    @Test
    public void storedUserIsTheLoginStateUntilDeleted() {
        // The test relies on starting with no stored user, which Robolectric's fresh application
        // for each test provides.
        assertFalse(SPUtils.isLogin(context));
        assertNull(SPUtils.getCurrentUser(context));

        SPUtils.saveUser(context, user());
        assertTrue(SPUtils.isLogin(context));
        User stored = SPUtils.getCurrentUser(context);
        assertEquals("7", stored.getUid());
        assertEquals("ann", stored.getNickname());
        assertEquals("http://x/a.png", stored.getHeadimage());
        assertEquals("k", stored.getSignkey());
        assertEquals("13800000000", stored.getAccount());

        // deleteUser hands back the user it removed, uid 7 here; a second call has nothing to
        // remove and gives null.
        assertEquals("7", SPUtils.deleteUser(context).getUid());
        assertFalse(SPUtils.isLogin(context));
        assertNull(SPUtils.deleteUser(context));
    }

    @Test(expected = IllegalArgumentException.class)
    public void userKeyHoldingSomethingElseIsRejected() {
        // Plain text under the user key must make getCurrentUser throw IllegalArgumentException,
        // not return null.
        SPUtils.putString(context, SPUtils.KEY_USER, "not a stored object");
        SPUtils.getCurrentUser(context);
    }
}
