package cc.brabetia.ribao.chsn.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showShort(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /** Shows a code (such as a geocoder's result code) as it is. */
    public static void showShort(Context context, int code) {
        showShort(context, String.valueOf(code));
    }

    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
