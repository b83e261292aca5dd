package cc.brabetia.ribao.chsn.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cc.brabetia.ribao.chsn.BuildConfig;

import java.util.List;
import java.util.UUID;

/**
 * Device facts: screen size, density, the device id the server knows this install by, the phone
 * number, the app's version and whether the app is in the foreground.
 */
public class DeviceUtils {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * A random id made on first use and kept for this install under SPUtils.KEY_UUID, in a
     * preferences file of its own that logout (SPUtils.clear) leaves alone.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences install = context.getSharedPreferences(SPUtils.KEY_UUID, Context.MODE_PRIVATE);
        String uuid = install.getString(SPUtils.KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            install.edit().putString(SPUtils.KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The SIM's line number, or "" when it is unknown or may not be read.
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Whether this app's process is the one in the foreground.
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
