/*
 * Posts expandable notifications through the system NotificationManager. Each instance keeps one
 * context, manager and notification id, so each post from an instance replaces its previous
 * notification rather than adding another. clearAll is static and removes all of the app's
 * notifications whatever their ids. On Android O and later the "messages" channel is created on
 * the first post, before the builder refers to it.
 */
package cc.brabetia.ribao.chsn.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the app's notifications; each NotifyUtil posts under its own notification id.
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "messages";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A notification whose content shows in several lines when expanded, opening intent on tap.
     */
    public void notify_normail_moreline(PendingIntent intent, int smallIcon, String ticker, String title,
                                        String content, boolean sound, boolean vibrate, boolean lights) {
        // From Android O a notification posted to a channel that does not exist is not shown, so
        // the channel is created here. The null check means this happens only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Builds a bitmask of the chosen defaults: with sound and lights true it is DEFAULT_SOUND
        // | DEFAULT_LIGHTS, and with all three false it is 0, so no default sound, vibration or
        // light is used.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // ContentText shows one line when collapsed; BigTextStyle shows the full content when
        // expanded. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setDefaults(defaults);
        // Reusing notifyId replaces any notification this id already shows.
        manager.notify(notifyId, builder.build());
    }

    /**
     * Removes every notification the app has posted.
     */
    public static void clearAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
