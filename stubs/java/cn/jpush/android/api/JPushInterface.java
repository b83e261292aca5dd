package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Plain stand-in for the push SDK's entry point (the Android push SDK is not served by a
 * registry, and its push service can't be had): the extra keys that push broadcasts carry, and
 * setTags, which accepts the device's tags and reports success (code 0) to the callback.
 */
public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
