/*
 * Handles JPush SDK broadcasts but acts only on custom messages. It logs every extra, builds a
 * Message from the JSON in the JPush extra field, and posts a multi-line notification that opens
 * DetailActivity with that message. Every other action falls through without effect. When
 * DeviceUtils.isAppVisible is false, the notification starts MainActivity beneath DetailActivity,
 * so Back leads to the main screen. Otherwise it starts DetailActivity alone.
 */
package cc.brabetia.ribao.chsn.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.ui.activities.MainActivity;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NotifyUtil;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag for the direct Log calls in describeBundle. All other logging goes through LogUtil.
     */
    private static final String logTag = "JPush";
    private final String notificationReceivedAction = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String registrationAction = "cn.jpush.android.intent.REGISTRATION";
    private static final String messageReceivedAction = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String notificationOpenedAction = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String richPushCallbackAction = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    private static final String connectionAction = "cn.jpush.android.intent.CONNECTION";
    private static String unregistrationAction = "cn.jpush.android.intent.UNREGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (intent.getAction().equals(messageReceivedAction)) {
            // Logging happens before parsing, so a message that is dropped below still shows up in
            // the log.
            LogUtil.d(describeBundle(bundle));
            Message message = parseMessage(bundle);
            // parseMessage returns null for an empty or incomplete extra; a message with an
            // empty msgid is unusable too.
            if (message == null || TextUtils.isEmpty(message.getMsgid())) {
                return;
            }
            showNotification(context, message);
        }
    }

    private void showNotification(Context context, Message message) {
        LogUtil.d("sendNotification" + DeviceUtils.isAppVisible(context));
        PendingIntent pendingIntent;
        if (!DeviceUtils.isAppVisible(context)) {
            LogUtil.d("NotificationReceiver", "the app process is alive");
            //back stack=main+detail
            Intent main = new Intent(context, MainActivity.class);
            // The first intent of an activity stack started from a receiver needs a new task. The
            // array then puts DetailActivity on top of MainActivity.
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent detail = new Intent(context, DetailActivity.class);
            detail.putExtra("message", message);
            Intent[] intents = {main, detail};
            // The request code is the current time cut to an int, so each notification gets its
            // own PendingIntent. With a fixed code, FLAG_UPDATE_CURRENT would overwrite the
            // message extra of an earlier notification still on screen.
            pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(),
                    intents, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            LogUtil.d("NotificationReceiver", "the app process is dead");
            //back stack=detail
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("message", message);
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The notification text comes from the "title" and "desc" fields read in parseMessage.
        String title = message.getTitle();
        String content = message.getDescription();
        NotifyUtil notifyUtil = new NotifyUtil(context, 2);
        LogUtil.d("sendNotification=" + message.toString());
        notifyUtil.notify_normail_moreline(pendingIntent, R.mipmap.logo, null, title
                , content, false, false, false);
    }

    // 打印所有的 intent extra 数据
    private static String describeBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra. Known keys are read with their typed
        // getters because not every extra is a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra JSON string adds nothing to the result, only a log line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(logTag, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // Each member of the extra JSON becomes its own line, all labelled with the
                    // outer key. optString renders nested values as text.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and the loop moves on to the next key, so the
                    // result is partial rather than failed.
                    Log.e(logTag, "Get message extra JSON error!");
                }

            } else {
                // Other keys are read as strings. A value stored under another type comes back as
                // null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the extra is null or empty, or when a field is missing or mistyped.
     * The "url" value is stored as the summary.
     */
    private Message parseMessage(Bundle bundle) {
        Message message = null;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            message = new Message();
            try {
                // All seven keys are required. For example, an extra of {"title":"a"} throws at
                // "url", and the catch below discards the whole message. getLong also accepts a
                // numeric string such as "42".
                JSONObject jsonObject = new JSONObject(extra);
                message.setTitle(jsonObject.getString("title"));
                message.setSummary(jsonObject.getString("url"));
                message.setMsgid(jsonObject.getString("msgid"));
                message.setImages(jsonObject.getString("image"));
                message.setChannelid(jsonObject.getString("channelid"));
                message.setSendtime(jsonObject.getLong("time"));
                message.setDescription(jsonObject.getString("desc"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Reset so that a half-filled Message is never returned.
                message = null;
            }
        }
        return message;
    }

}
