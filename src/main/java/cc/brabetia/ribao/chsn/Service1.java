/*
 * Empty Android service; onBind returns null, so clients cannot bind to it.
 */
package cc.brabetia.ribao.chsn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service1 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
