/*
 * Uses the package manager to check whether certain packages are installed, and sends the user to
 * a market app's details page for any package. The four has checks differ only in the fixed
 * package name they pass to isInstalled; openAppMarket works on its own.
 */
package cc.brabetia.ribao.chsn.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Which other apps are installed, and opening the app market.
 */
public class AppUtil {

    public static boolean hasQQ(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean hasWeiXin(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean hasBaiDuMap(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean hasGaoDeMap(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    /**
     * Opens the market page of packageName.
     *
     * @return false when no market app can open it
     */
    public static boolean openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed when context is not an activity, such as the application context, because such a
        // context can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns false without starting anything when no app handles market links; the catch
        // below still covers a start that fails after this check.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra details, since only whether the lookup succeeds matters;
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
