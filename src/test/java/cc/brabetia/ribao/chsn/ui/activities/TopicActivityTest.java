/*
 * Opens the topic screen for category 11 against the local backend and checks its head, messages
 * and subscribe button. The test waits for the head name and list to load, subscribes through the
 * head button, then asks the backend over RestNet which categories this device has ordered. That
 * way the subscription is checked on the server and not only on screen.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import static cc.brabetia.ribao.chsn.Screens.click;
import static cc.brabetia.ribao.chsn.Screens.texts;
import static cc.brabetia.ribao.chsn.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.database.DbRule;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.Screens;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A category's page against the backend replacement: its head, its messages, and its subscribe
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Rule
    public final DbRule db = new DbRule();

    @Test
    public void showsItsMessagesAndSubscribes() throws Exception {
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("cid", "11");
        ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class, intent).setup();
        final TopicActivity activity = controller.get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_topic_head_name);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.topic_recycler_view);
        // the current city (Shenzhen) sees its own 美食 messages, not Beijing's
        waitFor(() -> "美食".equals(name.getText().toString()) && list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("老街里的早茶铺"), texts(list, R.id.tv_message_item_title));
        final View footerOrder = activity.findViewById(R.id.iv_topic_footer_order);
        // The footer's order icon shows before subscribing and must disappear once the head button
        // is used.
        assertEquals(View.VISIBLE, footerOrder.getVisibility());

        click(activity.findViewById(R.id.tv_topic_head_order));
        waitFor(() -> footerOrder.getVisibility() == View.GONE);
        assertEquals("已订阅", ((TextView) activity.findViewById(R.id.tv_topic_head_order)).getText().toString());
        List<String> ordered = new ArrayList<>();
        // The device UUID names the subscriber; the Observable is read blocking for its first
        // emission, and it must list category 11 and nothing else.
        for (Category c : RestNet.getOrderedCategory(DeviceUtils.getUUID(activity), "0").toBlocking().first()) {
            ordered.add(c.getCid());
        }
        assertEquals(Arrays.asList("11"), ordered);
        // Taking the controller through pause, stop and destroy ends the activity before the next
        // test.
        controller.pause().stop().destroy();
    }
}
