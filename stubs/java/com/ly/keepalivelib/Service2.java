/*
 * Stand-in for keepalivelib's Service2 (the assistant daemon process's service; not served by
 * any registry). Plain stand-in: a service that does no work.
 */
package com.ly.keepalivelib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
