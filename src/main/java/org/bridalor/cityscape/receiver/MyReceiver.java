/*
 * Receives JPush broadcasts and turns custom messages into system notifications. onReceive acts
 * only on the MESSAGE_RECEIVED action. It logs every extra through bundleToString and builds a
 * Message from the JSON in EXTRA_EXTRA through parseMessage. When that yields a message with a
 * non-empty msgid, it hands the message to showNotification. showNotification picks the activity
 * stack a tap should open and posts the notification through NotifyUtil.
 */
package org.bridalor.cityscape.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import org.bridalor.cityscape.ui.activities.MainActivity;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NotifyUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Tag used by the Log calls in bundleToString, while the rest of the class logs through
     * LogUtil.
     */
    private static final String LOG_TAG = "JPush";
    private static final String REGISTRATION_ACTION = "cn.jpush.android.intent.REGISTRATION";
    private static final String MESSAGE_RECEIVED_ACTION = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private final String NOTIFICATION_RECEIVED_ACTION = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String NOTIFICATION_OPENED_ACTION = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String RICHPUSH_CALLBACK_ACTION = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    private static final String CONNECTION_ACTION = "cn.jpush.android.intent.CONNECTION";
    private static String UNREGISTRATION_ACTION = "cn.jpush.android.intent.UNREGISTRATION";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast with any other action falls through this check and does nothing.
        if (intent.getAction().equals(MESSAGE_RECEIVED_ACTION)) {
            LogUtil.d(bundleToString(bundle));
            Message message = parseMessage(bundle);
            // A null message (no extra, malformed JSON or a missing key) or an empty msgid means
            // no notification is posted.
            if (message != null && !TextUtils.isEmpty(message.getMsgid())) {
                showNotification(context, message);
            }
        }
    }

    private void showNotification(Context context, Message message) {
        LogUtil.d("sendNotification" + DeviceUtils.isAppVisible(context));
        PendingIntent pendingIntent;
        // When the app is not visible, a tap opens MainActivity with DetailActivity on top, so
        // back leads into the main screen. When it is visible, only DetailActivity is started.
        if (!DeviceUtils.isAppVisible(context)) {
            LogUtil.d("NotificationReceiver", "the app process is alive");
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detailIntent = new Intent(context, DetailActivity.class);
            detailIntent.putExtra("message", message);
            Intent[] intents = new Intent[]{mainIntent, detailIntent};
            // The request code is the current time cut to int, so each notification gets its own
            // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would overwrite an earlier
            // notification's "message" extra with the newest one.
            pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), intents, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            LogUtil.d("NotificationReceiver", "the app process is dead");
            Intent detailIntent = new Intent(context, DetailActivity.class);
            detailIntent.putExtra("message", message);
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Title and body come from the "title" and "desc" JSON keys read in parseMessage.
        String title = message.getTitle();
        String content = message.getDescription();
        NotifyUtil notifyUtil = new NotifyUtil(context, 2);
        LogUtil.d("sendNotification=" + message.toString());
        notifyUtil.notify_normail_moreline(pendingIntent, R.mipmap.logo, null, title, content, false, false, false);
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds one line per extra, reading each key with the type it carries: the notification
        // id as int, the connection-change flag as boolean, and everything else as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty EXTRA_EXTRA is logged and skipped, so it adds nothing to the output.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level field of the JSON extra becomes its own line under the
                    // EXTRA_EXTRA key. For example, {"title":"A","msgid":"5"} adds two lines, in
                    // the order the key iterator returns them.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the loop goes on and the remaining extras are
                    // still appended.
                    Log.e(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Fields are read in order, and every key is required. If one is missing or has the wrong
     * type, no message is returned.
     */
    private Message parseMessage(Bundle bundle) {
        // A null or empty extra skips parsing, so no Message is created and null is returned.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Message message = null;
        if (!TextUtils.isEmpty(extra)) {
            message = new Message();
            try {
                JSONObject jsonObject = new JSONObject(extra);
                message.setTitle(jsonObject.getString("title"));
                message.setSummary(jsonObject.getString("url"));
                message.setMsgid(jsonObject.getString("msgid"));
                message.setImages(jsonObject.getString("image"));
                message.setChannelid(jsonObject.getString("channelid"));
                // "time" must be readable as a long, since it becomes the send time.
                message.setSendtime(jsonObject.getLong("time"));
                message.setDescription(jsonObject.getString("desc"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the partly filled object makes any JSON error return null rather than a
                // half-set Message.
                message = null;
            }
        }
        return message;
    }
}
