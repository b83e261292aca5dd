package cc.brabetia.ribao.chsn.utils;

import android.util.Log;

/**
 * Log lines of the app, under one tag unless the caller names its own.
 */
public final class LogUtil {

    private static final String TAG = "cityfun";

    private LogUtil() {

    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
