/*
 * Robolectric tests of FeedBackActivity against a BackendServer started once per class, with
 * DbRule applied to each test. Sending typed text must add a row, clear the input, store the text
 * in the feedback table and reach the server, and a freshly built activity must show it again.
 * Input of blanks must raise a toast and change neither the list nor the table. Rows are counted
 * through the recycler adapter, and the server side is polled with waitFor because sending is
 * asynchronous.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.type;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.database.DbRule;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback is kept in the local database, shown at once and on the next visit, and sent to the
 * server; an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private static BackendServer server;

    @Rule
    public final DbRule db = new DbRule();

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    /**
     * Row count of the feedback list; with no feedback stored it is already 1, so one row is
     * always present besides the stored feedback.
     */
    private static int shown(FeedBackActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.feedback_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void feedbackIsStoredShownAndSent() {
        // Baseline count, because the backend is shared across the tests of the class.
        final int sent = server.feedbacks().size();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals(1, shown(activity));
        type(activity, R.id.et_feedback, "字体太小了");
        click(activity, R.id.tv_feedback_send);
        assertEquals(2, shown(activity));
        assertEquals("", ((android.widget.EditText) activity.findViewById(R.id.et_feedback)).getText().toString());
        // The new text is read back from the feedback table as its first entry.
        assertEquals("字体太小了", DBHelper.getFeedbackManager().selectFeedbacks().get(0).getContent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sending is asynchronous, so the test polls until the server holds exactly one
                // more feedback than the baseline.
                return server.feedbacks().size() == sent + 1;
            }
        });
        List<JsonObject> received = server.feedbacks();
        // The server keeps each body as JSON, with the text under "suggest"; the newest one is the
        // last.
        assertEquals("字体太小了", received.get(received.size() - 1).get("suggest").getAsString());

        // A second activity reloads from the table: the 1 base row plus 1 stored feedback gives 2.
        assertEquals(2, shown(Robolectric.buildActivity(FeedBackActivity.class).setup().get()));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Three spaces are refused like empty input, so blank text counts as empty.
        type(activity, R.id.et_feedback, "   ");
        click(activity, R.id.tv_feedback_send);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(activity));
        // Nothing is written to the feedback table.
        assertEquals(0, DBHelper.getFeedbackManager().count());
    }
}
