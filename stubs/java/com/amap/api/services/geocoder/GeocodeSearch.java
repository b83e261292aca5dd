/*
 * Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch): the
 * SDK and its map server are not to be had. It hands the query on to the platform's
 * android.location.Geocoder on a worker thread and answers on the main thread with AMap's codes:
 * 1000 with the matches (possibly none), or 1806 when the platform has no geocoder or it fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_ERROR = 1806;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = CODE_SUCCESS;
                List<GeocodeAddress> found = new ArrayList<>();
                try {
                    if (!Geocoder.isPresent()) {
                        code = CODE_ERROR;
                    } else {
                        List<Address> addresses =
                                new Geocoder(context).getFromLocationName(query.getLocationName(), 5);
                        if (addresses != null) {
                            for (Address a : addresses) {
                                found.add(new GeocodeAddress(a.getAddressLine(0),
                                        new LatLonPoint(a.getLatitude(), a.getLongitude())));
                            }
                        }
                    }
                } catch (Exception e) {
                    code = CODE_ERROR;
                }
                final int rCode = code;
                final GeocodeResult result = new GeocodeResult(query, found);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
