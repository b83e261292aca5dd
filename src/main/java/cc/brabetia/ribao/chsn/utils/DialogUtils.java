package cc.brabetia.ribao.chsn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cc.brabetia.ribao.chsn.R;

/**
 * The app's dialogs: hints, one-button messages, the permission notice and the map chooser.
 */
public class DialogUtils {

    /**
     * How long a hint dialog stays before it closes by itself.
     */
    private static final long HINT_DURATION = 1500;

    /**
     * The three choices of a three-item menu, in order.
     */
    public interface OnThirdDialogListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }

    /**
     * A short hint that closes by itself; success picks the icon.
     */
    public static void showHintDialog(Context context, boolean success, String text) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(success ? R.drawable.ic_hint_success : R.drawable.ic_hint_fail)
                .setTitle(text)
                .create();
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, HINT_DURATION);
    }

    public static void showOneButtonDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Tells why a permission is needed; the dialog can only be left through its button.
     */
    public static void showPermission(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, listener)
                .show();
    }

    /**
     * Tells the user which city they were located in.
     */
    public static void showNoCurrCity(Activity activity, String cityName) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.dialog_located_city, cityName))
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Lets the user choose the map app: Baidu (first), Gaode (second) or cancel (third).
     */
    public static void showMapMenu(View view, final OnThirdDialogListener listener) {
        Context context = view.getContext();
        String[] items = {context.getString(R.string.map_baidu), context.getString(R.string.map_gaode),
                context.getString(R.string.dialog_cancel)};
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onFirstClick();
                        } else if (which == 1) {
                            listener.onSecondClick();
                        } else {
                            listener.onThirdClick();
                        }
                    }
                })
                .show();
    }
}
