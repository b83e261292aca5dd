/*
 * Opens DetailActivity through IntentUtil.openDetail and checks it against the backend that
 * Screens.backend prepares. The comment and like counts come from the server, the page address
 * carries the reader's uid and sign key, and like and favourite change the server's records. The
 * favourite change is also posted on RxBus under "add_favorite" or "delete_favorite". A guest is
 * sent to LoginActivity, and the share panel builds share intents from the message's title,
 * description and summary link. Server state is read back through RestNet and waited for, because
 * the page updates asynchronously.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import org.bridalor.cityscape.application.App;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The message page opened from a list: its counts from the server, like and favourite on the
 * server, the guest sent to login, and sharing through the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.backend();
    }

    /** Opens the page the way the lists do, through IntentUtil.openDetail. */
    private DetailActivity open(Message message) {
        // openDetail only records a started activity on the application; the page is built from
        // that recorded intent, as the system would build it.
        IntentUtil.openDetail(app, message, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int star(DetailActivity activity) {
        // Reads the resource id the star's drawable was created from, so the state can be compared
        // with R.drawable.icon_star or icon_star_pressed.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_bottom_star)).getDrawable()).getCreatedFromResId();
    }

    private boolean liked(User user, Message m) {
        // The server reports a like as getIszan() == 1 for this user and device.
        return RestNet.getMsgOption(user.getUid(), DeviceUtils.getUUID(app), m.getChannelid(), m.getMsgid())
                .toBlocking().first().getIszan() == 1;
    }

    private boolean favourite(User user, Message m) {
        // Scans the user's server-side favourites for this msgid.
        for (Message f : RestNet.listFavorite(user.getUid(), user.getSignkey()).toBlocking().first()) {
            if (f.getMsgid().equals(m.getMsgid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensWithTheServersCounts() throws Exception {
        Message m = Screens.message("103");
        User writer = Screens.signUp(app, Screens.backend(), "13700000003", "secret");
        // One comment from a signed-up writer and one like from another device give counts of 1
        // and 1; deleting the stored user afterwards makes the page open as a guest.
        RestNet.addComment(writer.getUid(), "先到", m.getChannelid(), m.getMsgid(), 1, "0", writer.getSignkey())
                .toBlocking().first();
        RestNet.zan("0", "another-device", m.getChannelid(), m.getMsgid(), 0).toBlocking().first();
        SPUtils.deleteUser(app);

        IntentUtil.openDetail(app, m, 1);
        // Only create() is run, so the address can be checked as soon as the page starts loading
        // it.
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity())
                .create().get();
        // The page's address carries the reader: a guest is uid 0.
        WebView page = (WebView) detail.findViewById(R.id.detail_web_view);
        String url = page.getUrl();
        // Only the prefix is checked, from the summary up to "&ver=", because the version value
        // that follows is not fixed here; uid and signkey are "0" for a guest.
        assertTrue(url, url.startsWith(m.getSummary() + "&uuid=" + DeviceUtils.getUUID(app) + "&uid=0&signkey=0&ver="));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(detail, R.id.tv_bottom_like)) && "1".equals(text(detail, R.id.tv_bottom_comment));
            }
        });

        // The loading view shows while the page loads, then gives way to it.
        MultiStateView state = (MultiStateView) detail.findViewById(R.id.web_parent);
        // Robolectric's WebView loads nothing, so the page client's start and finish callbacks are
        // invoked by hand to drive the loading state.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        assertEquals(MultiStateView.VIEW_STATE_LOADING, state.getViewState());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, state.getViewState());
    }

    @Test
    public void likeAndFavouriteToggleOnTheServer() throws Exception {
        final Message m = Screens.message("104");
        final User user = Screens.signUp(app, Screens.backend(), "13700000004", "secret");
        final DetailActivity detail = open(m);
        // Registered before the clicks so it receives the events the page posts, and unregistered
        // at the end of the test.
        final FavouriteEvents bus = new FavouriteEvents();
        RxBus.get().register(bus);
        Screens.settle(detail.getWindow().getDecorView());

        // A second tap undoes the like; after that the label shows an empty string rather than
        // "0".
        Screens.click(detail.findViewById(R.id.rl_bottom_like));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return liked(user, m) && "1".equals(text(detail, R.id.tv_bottom_like));
            }
        });
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.rl_bottom_like));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !liked(user, m) && "".equals(text(detail, R.id.tv_bottom_like));
            }
        });

        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.iv_bottom_star));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Favouriting must show in three places: the server's list, an "add_favorite"
                // event carrying this msgid, and the pressed star icon.
                return favourite(user, m) && m.getMsgid().equals(bus.added) && star(detail) == R.drawable.icon_star_pressed;
            }
        });
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.iv_bottom_star));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !favourite(user, m) && m.getMsgid().equals(bus.deleted) && star(detail) == R.drawable.icon_star;
            }
        });
        RxBus.get().unregister(bus);
    }

    /** What the favourites screen hears from the detail page. */
    public static class FavouriteEvents {
        /**
         * Written when RxBus delivers an event and read by the polling waits, which may run on
         * another thread; volatile makes each write visible to the next read.
         */
        volatile String added;
        volatile String deleted;

        @Subscribe(tags = {@Tag("add_favorite")})
        public void onAdd(Message message) {
            added = message.getMsgid();
        }

        @Subscribe(tags = {@Tag("delete_favorite")})
        public void onDelete(Message message) {
            deleted = message.getMsgid();
        }
    }

    @Test
    public void aGuestTappingFavouriteIsSentToLogin() throws Exception {
        SPUtils.deleteUser(app);
        DetailActivity detail = open(Screens.message("105"));
        Screens.settle(detail.getWindow().getDecorView());
        // A guest's tap on the star starts LoginActivity at once, so no wait is needed before
        // reading the next started activity.
        Screens.click(detail.findViewById(R.id.iv_bottom_star));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(application = App.class)
    public void theWeiboChoiceIsEditedThenSharedWithTitleAndLink() throws Exception {
        Message m = Screens.message("106");
        DetailActivity detail = open(m);
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.iv_bottom_share));
        Screens.settle(detail.getWindow().getDecorView());
        // The share panel is a popup window, reached through the application shadow's latest popup
        // rather than the activity's views.
        Screens.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_weibo));

        // The share_weibo choice first opens an editor prefilled with the title and summary link.
        // Its OK action starts a chooser whose EXTRA_INTENT carries exactly the edited text, shows
        // 分享成功 and finishes the editor.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeiBoEditActivity.class.getName(), edit.getComponent().getClassName());
        WeiBoEditActivity editor = Robolectric.buildActivity(WeiBoEditActivity.class, edit).setup().get();
        String text = ((EditText) editor.findViewById(R.id.et_weibo_text)).getText().toString();
        assertTrue(text, text.contains(m.getTitle()) && text.contains(m.getSummary()));

        Screens.settle(editor.getWindow().getDecorView());
        Screens.click(editor.findViewById(R.id.tv_title_ok));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    @Config(application = App.class)
    public void aQqChoiceSharesTitleAndTrackedLinkAndTellsTheResult() throws Exception {
        // Registering a package with this name makes the shadow package manager report it as
        // installed before the share panel is opened.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Message m = Screens.message("102");
        DetailActivity detail = open(m);
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.iv_bottom_share));
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq));

        Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a title T, description D and summary S, the subject is "T｜一城日报" and the text is "D
        // S&cffrom=3&from=qq", the link with tracking parameters added. After sharing, a dialog
        // titled 成功分享至QQ reports the result.
        assertEquals(m.getTitle() + "｜一城日报", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(m.getDescription() + " " + m.getSummary() + "&cffrom=3&from=qq", shared.getStringExtra(Intent.EXTRA_TEXT));
        TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("成功分享至QQ", hint.getText().toString());
    }
}
