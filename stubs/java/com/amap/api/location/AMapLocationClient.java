/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. There is
 * no positioning device here: the client reports the location it is given with
 * setDeviceLocation (the device's current fix), on the main thread, once per start and then every
 * interval until stopped or once-only. Given none, it reports an error fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
            if (listener != null) listener.onLocationChanged(currentLocation());
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * Sets the fix that every client reports from now on; null means no fix can be had.
     */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    private static AMapLocation currentLocation() {
        if (deviceLocation != null) {
            deviceLocation.setTime(System.currentTimeMillis());
            return deviceLocation;
        }
        AMapLocation error = new AMapLocation("lbs");
        error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        error.setErrorInfo("no location available");
        return error;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
