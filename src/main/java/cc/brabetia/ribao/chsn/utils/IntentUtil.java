package cc.brabetia.ribao.chsn.utils;

import android.content.Context;
import android.content.Intent;

import cc.brabetia.ribao.chsn.service.WorkService;

/**
 * Starts the app's screens and services.
 */
public class IntentUtil {

    /**
     * Hands action (WorkService.UPDATE_CHANNEL or UPDATE_MESSAGE) to the background WorkService.
     */
    public static void startWork(Context context, String action) {
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
