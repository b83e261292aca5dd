package cc.brabetia.ribao.chsn.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.bridalor.cityscape.application.App;

/**
 * Reads the application's meta-data from the manifest, such as the release channel
 * (UMENG_CHANNEL).
 */
public class ChannelUtil {

    /**
     * @return the value under key, or null when the manifest has none
     */
    public static String getMetaData(String key) {
        Context context = App.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
