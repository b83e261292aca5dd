/*
 * Map screen that locates the device once and geocodes a typed address onto a marker. created()
 * builds the map, one reusable marker and the geocoder, and registers this object as location
 * source, marker-click and camera listener. The map calls activate(), which starts a high-accuracy
 * location client; its first callback stores currentPoint and city, passes a good fix to the map
 * and tears the client down. fetchData() starts an asynchronous geocode whose first result becomes
 * targetPoint and moves camera and marker, after which tapping the marker replays a bounce drop
 * onto that point. The host must forward onCreate, onSaveInstanceState, onResume, onPause and
 * onDestroy so the MapView follows its lifecycle.
 */
package cc.brabetia.ribao.chsn.views;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.wraper.WeakHandler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class LocationView extends ViewImpl implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.location_loading)
    ImageView mLocationLoading;
    @BindView(R.id.location_map_view)
    MapView locationMapView;


    private LatLonPoint currentPoint = null;  //当前位置坐标
    private LatLonPoint targetPoint = null;  //地址解析得到的坐标
    private String province;//省
    private String city;//城市
    private String district;//城区
    private String street;//街道

    private AMap aMap;
    private Marker locationMarker;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private GeocodeSearch geocodeSearch;
    /**
     * Callback handed over by the map in activate(); it is set back to null in deactivate().
     */
    private OnLocationChangedListener locationChangedListener;

    /**
     * True while the loading image is fading out, so another camera-finish event does not start a
     * second fade.
     */
    private boolean animatingLoading;


    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, tvTitleRight);
    }

    @Override
    public void created() {
        initMap();
    }

    /**
     * The marker title changes at once, but its position only moves when onGeocodeSearched gets a
     * result. geocodeSearch is created in initMap(), so this must run after created().
     */
    public void fetchData(String city, String addressStr) {
        if (locationMarker != null) {
            locationMarker.setTitle(addressStr);
        }

        // The city narrows the search for addressStr; the answer arrives later in
        // onGeocodeSearched, not as a return value.
        GeocodeQuery query = new GeocodeQuery(addressStr, city);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Null until a geocode has succeeded.
     */
    public LatLonPoint getSearchPoint() {
        return targetPoint;
    }

    /**
     * Null until the first successful location fix.
     */
    public LatLonPoint getLocationPoint() {
        return currentPoint;
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The map and marker are only created once; a repeated call reuses them but still makes a
        // new geocoder.
        if (aMap == null) {
            aMap = locationMapView.getMap();
            // Anchored at the icon's centre (0.5, 0.5), so the marker position is the middle of
            // the icon, and the user cannot drag it.
            locationMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.icon_location)))
                    .draggable(false));
        }
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);


        // With this object as location source and my-location enabled, the map drives activate()
        // and deactivate(); the built-in scale control and locate button are hidden.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * 缩放地图
     */
    private void zoomToLatLng(LatLng latLng) {
        // Bounds built from a single point have no extent, so this centres the camera on that
        // point with 10 px padding.
        LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Before a geocode has succeeded there is no point to drop the marker onto.
        if (aMap != null && targetPoint != null) {
            jumpPoint(marker);
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    /**
     * 动画移动
     */
    public void jumpPoint(final Marker marker) {
        // Animates the marker dropping onto targetPoint: the start is the screen point 100 px
        // above the target, turned back into a coordinate, and each frame blends start and target
        // by a bounce-interpolated fraction of 1500 ms. It needs targetPoint set, which
        // onMarkerClick checks first.
        final WeakHandler handler = new WeakHandler();
        final long startTime = SystemClock.uptimeMillis();
        final Projection proj = aMap.getProjection();
        Point pt = proj.toScreenLocation(toLatLng(targetPoint));
        // Negative y moves up on screen, so the start lies 100 px above the target at the current
        // zoom.
        pt.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(pt);

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // At 0 ms t is 0 and the marker sits at the start. The bounce curve comes close to
                // 1 at each bounce, but the loop only stops once it reaches 1, near the 1500 ms
                // mark.
                float t = interpolator.getInterpolation((float) elapsed / 1500);
                // Linear blend: t = 0 gives the start point and t = 1 the target, so t = 0.5 puts
                // the marker halfway.
                double lng = t * targetPoint.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * targetPoint.getLatitude() + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                aMap.invalidate();// 刷新地图
                if (t < 1.0) {
                    // Reposts this same Runnable on the handler about every 16 ms, roughly 60
                    // frames per second, until the drop finishes.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public void onCreate(final Bundle savedInstanceState) {
        // The MapView needs the host's creation call, with its saved state, to work at all.
        locationMapView.onCreate(savedInstanceState);
    }

    /**
     * 保存地图当前的状态
     */
    public void onSaveInstanceState(Bundle outState) {
        locationMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        locationMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationMapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationMapView != null) {
            locationMapView.onDestroy();
        }
        // The location client is also destroyed here in case deactivate() never ran.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only rCode 1000 takes the result path; any other code is shown to the user in a toast.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; further candidates are ignored.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                LatLng latLng = toLatLng(address.getLatLonPoint());
                targetPoint = address.getLatLonPoint();
                // The camera animates to zoom 15 here, and zoomToLatLng below moves it again to
                // the same point with bounds padding.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                // The snippet puts the coordinate text into the marker's info window, which is
                // opened just after.
                locationMarker.setSnippet(latLng.toString());
                locationMarker.setPosition(latLng);
                locationMarker.showInfoWindow();
                zoomToLatLng(toLatLng(targetPoint));
            } else {
                ToastUtil.showShort(getContext(), "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showShort(getContext(), rCode);
        }
    }

    private LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored on every call, but a new client is only started when none is
        // running.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext().getApplicationContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位，收到结果后在onLocationChanged中停止
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A single fix is enough. The client is torn down after the first callback, even when the
        // location is null or an error. A good fix sets currentPoint and city and goes to the map.
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            currentPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            city = aMapLocation.getCity();
            locationChangedListener.onLocationChanged(aMapLocation);

        }
        deactivate();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogUtil.d("onCameraChange " + cameraPosition.toString());
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtil.d("onCameraChangeFinish " + cameraPosition.toString());
        // The fade runs at most once at a time: it is skipped while one is running and once the
        // image is GONE.
        if (mLocationLoading.getVisibility() != View.GONE && !animatingLoading) {
            animatingLoading = true;
            // Fades the loading image out linearly over 2000 ms, then hides it and clears the
            // flag.
            ViewPropertyAnimator.animate(mLocationLoading).alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(2000L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLocationLoading.setVisibility(View.GONE);
                    animatingLoading = false;
                }
            });
        }
    }
}
