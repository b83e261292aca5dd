package cc.brabetia.ribao.chsn.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Window helpers for the swipe-back activities.
 */
public class SwipeBackUtils {

    /**
     * Makes the activity's window translucent, so the activity below shows while this one slides
     * away. Before API 30 only the hidden convertToTranslucent does this.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener,
                        android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable ignored) {
            // Without the hidden method the window stays opaque; the slide still finishes.
        }
    }
}
