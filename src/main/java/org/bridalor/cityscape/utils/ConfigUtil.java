package org.bridalor.cityscape.utils;

import android.content.Context;

import cc.brabetia.ribao.chsn.database.DBCore;

/**
 * Start-up work of the application: the local database.
 */
public class ConfigUtil {

    public static void init(Context context) {
        DBCore.init(context);
    }
}
