package cc.brabetia.ribao.chsn.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Clears the app's caches (internal and external cache directories, where images are kept) and
 * reports their size.
 */
public class ClearUtil {

    /**
     * Deletes everything under the internal and the external cache directory; the directories
     * themselves stay.
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Size of both cache directories, e.g. "0.00M" or "1.25M".
     */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
