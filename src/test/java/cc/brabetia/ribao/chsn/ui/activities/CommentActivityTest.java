/*
 * Opens DetailActivity the way the lists do, through IntentUtil.openDetail, then taps its comment
 * bar and builds CommentActivity from the intent that tap starts. Comments, replies, deletions and
 * reports are driven through the comment box and the row menus. Results arrive asynchronously, so
 * each check polls both the list adapter and the server's own comment list fetched with
 * RestNet.comments, and often the title and the detail page's count as well. Each test signs up
 * its own phone number through Screens.signUp before opening a message.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.adapter.CommentAdapter;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.ParseUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The comments of a message, opened from its detail page: a comment added shows in the list and
 * in the page's count, a reply shows under it, deleting removes them, an empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private Application app;
    private Message message;
    private DetailActivity detail;
    private CommentActivity comments;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.backend();
    }

    /**
     * The detail page is started from the app, but the comment screen is started from the detail
     * page, so the two intents are read from different shadows.
     */
    private void open(String msgid) throws Exception {
        message = Screens.message(msgid);
        IntentUtil.openDetail(app, message, 1);
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.settle(detail.getWindow().getDecorView());
        Screens.click(detail.findViewById(R.id.rl_bottom_comment));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /**
     * The adapter is sectioned: each section is a top-level comment (getGroup) and its items are
     * that comment's replies (getChild).
     */
    private CommentAdapter adapter() {
        return (CommentAdapter) ((RecyclerView) comments.findViewById(R.id.comment_recycler_view)).getAdapter();
    }

    /** The list row at an adapter position, laid out as on a screen. */
    private View row(int position) {
        // A RecyclerView creates its view holders only after measure and layout, so an exact
        // 480×800 pass is needed before findViewHolderForAdapterPosition returns a row. Positions
        // are flat: 0 is the first comment and 1 its first reply.
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void send(String text) throws Exception {
        ((EditText) comments.findViewById(R.id.et_comment_text)).setText(text);
        Screens.settle(comments.getWindow().getDecorView());
        Screens.click(comments.findViewById(R.id.btn_comment_send));
    }

    /** Taps a row, then the menu item at index. */
    private void choose(View row, int index) throws Exception {
        Screens.settle(comments.getWindow().getDecorView());
        Screens.click(row);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a null view, performItemClick still passes the index as both position and id, which
        // is all the menu's listener needs.
        menu.getListView().performItemClick(null, index, index);
    }

    private JsonObject serverComments(User user) {
        // Reads the comments straight from the server as this user; toBlocking().first() waits for
        // the single response.
        return RestNet.comments(user.getUid(), DeviceUtils.getUUID(app), 1, message.getChannelid(), message.getMsgid(), "0")
                .toBlocking().first();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentAndItsReplyAreAddedShownAndDeleted() throws Exception {
        final User user = Screens.signUp(app, Screens.backend(), "13700000001", "secret");
        open("101");

        send("街角那家店还在");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All four parts must hold at the same time, because the list, the server, the
                // title "评论(1)" and the detail page's count "1" update separately.
                return adapter().getSectionCount() == 1 && ParseUtil.parseComments(serverComments(user)).size() == 1
                        && "评论(1)".equals(text(comments, R.id.tv_title_name)) && "1".equals(text(detail, R.id.tv_bottom_comment));
            }
        });
        assertEquals("街角那家店还在", adapter().getGroup(0).getContent());

        // Menu item 0 on a comment row starts a reply, so the next send goes under that comment.
        choose(row(0), 0);
        send("还在，周末人多");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getItemCount(0) == 1
                        && ParseUtil.parseComments(serverComments(user)).get(0).second.size() == 1;
            }
        });
        assertEquals("还在，周末人多", adapter().getChild(0, 0).getContent());

        // Row 1 is now the reply, and item 0 of its menu deletes it: the comment stays, with no
        // replies on the list or the server.
        choose(row(1), 0);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getItemCount(0) == 0
                        && ParseUtil.parseComments(serverComments(user)).get(0).second.isEmpty();
            }
        });

        // Item 1 on the comment row deletes the comment itself; with none left, the title drops
        // its count to "评论" and the detail page's count becomes empty rather than "0".
        choose(row(0), 1);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getSectionCount() == 0 && ParseUtil.parseComments(serverComments(user)).isEmpty()
                        && "评论".equals(text(comments, R.id.tv_title_name)) && "".equals(text(detail, R.id.tv_bottom_comment));
            }
        });
    }

    @Test
    public void aLongPressOnACommentOffersItsReport() throws Exception {
        Screens.signUp(app, Screens.backend(), "13700000005", "secret");
        open("104");
        send("面馆搬到了街口");
        Screens.waitFor(() -> adapter().getSectionCount() == 1);
        Screens.settle(comments.getWindow().getDecorView());
        // A long press opens a different menu whose first item is 举报; choosing it opens a second
        // dialog, which the wait tells apart from the menu by identity.
        Screens.longClick(row(0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("举报", menu.getListView().getAdapter().getItem(0));
        menu.getListView().performItemClick(null, 0, 0);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
        TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("举报成功", hint.getText().toString());
    }

    @Test
    public void aCommentTheServerRefusesShowsTheErrorAndAddsNothing() throws Exception {
        Screens.signUp(app, Screens.backend(), "13700000004", "secret");
        open("103");
        // a login on another device makes the stored sign key stale
        RestNet.login("13700000004", "secret").toBlocking().first();
        send("周末还开吗");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("网络异常，稍后重试", hint.getText().toString());
        assertEquals(0, adapter().getSectionCount());
        assertEquals("评论", text(comments, R.id.tv_title_name));
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeAnyRequest() throws Exception {
        User user = Screens.signUp(app, Screens.backend(), "13700000002", "secret");
        open("102");
        // Text of spaces alone counts as empty: a toast is shown, and the server's list stays
        // empty, so no comment was stored.
        send("   ");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(ParseUtil.parseComments(serverComments(user)).isEmpty());
        assertEquals(0, adapter().getSectionCount());
    }
}
