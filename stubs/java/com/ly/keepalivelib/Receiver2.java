/*
 * Stand-in for keepalivelib's Receiver2 (a daemon process's receiver; not served by any registry).
 * Plain stand-in: it does nothing when it receives.
 */
package com.ly.keepalivelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
