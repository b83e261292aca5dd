/*
 * Lets the user pick a city from an indexed list and a hot-city list, and offers the device's
 * current city as a choice too. On creation, both adapters get one shared click listener, and
 * requestData fills them. Offline, it loads them from the local database. Online, it fetches the
 * list from the network, then sorts and stores it before display. Once a non-empty list is shown,
 * startLocation runs a location client whose listener looks up the result's city code among the
 * stored cities and hands that City to the view. Choosing a city, from a list or from the location
 * row, saves its code, posts it on the bus and closes the screen.
 */
package org.bridalor.cityscape.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;
import com.hwangjr.rxbus.RxBus;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.CityAdapter;
import org.bridalor.cityscape.adapter.HotAdpter;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.views.CityView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 城市页面
 */

public class CityActivity extends SwipeBackActivityPresenterImpl<CityView> implements View.OnClickListener {

    /**
     * Current-location city: first the "location" intent extra, then replaced by each successful
     * location lookup. While it is null, tapping the location row starts a new lookup instead of
     * selecting a city.
     */
    private City location;

    private CityAdapter cityAdapter;

    private HotAdpter hotAdapter;

    /**
     * Shared by both adapters and the location row. Selecting needs a connection; offline, only a
     * hint dialog appears and the screen stays open.
     */
    private OnItemClick itemClickListener = new OnItemClick() {
        @Override
        public void click(City city) {
            if (NetworkUtils.isConnectedByState(CityActivity.this)) {
                SPUtils.putString(CityActivity.this, "current_city", city.getCitycode());
                RxBus.get().post("select_city", city);
                finish();
            } else DialogUtils.showHintDialog(CityActivity.this, false,
                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    };

    private EasyRecyclerViewSidebar.OnTouchSectionListener sectionTouchListener = new EasyRecyclerViewSidebar.OnTouchSectionListener() {
        @Override
        public void onTouchLetterSection(int index, EasySection section) {
            LogUtil.d("onTouchLetterSection" + index + "  " + section.letter);
            // getSectionPostion returns -1 when the touched letter has no section in the list, and
            // then nothing scrolls.
            int pos = cityAdapter.getSectionPostion(section.letter);
            if (-1 != pos) mView.scrollTo(pos);
        }

        @Override
        public void onTouchImageSection(int index, EasyImageSection section) {

        }
    };

    @Override
    protected void onDestroy() {
        // The client exists only after startLocation has run at least once, so it can still be
        // null here.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        super.onDestroy();
    }

    @Override
    public void created(Bundle instance) {
        super.created(instance);
        initData();
    }

    private void initData() {
        LogUtil.d("initData");
        // Null when the caller passed no extra, so the first tap on the location row starts a
        // lookup.
        location = getIntent().getParcelableExtra("location");
        cityAdapter = new CityAdapter();
        hotAdapter = new HotAdpter();
        cityAdapter.setOnItemClick(itemClickListener);
        hotAdapter.setOnItemClick(itemClickListener);
        // The view gets the adapters and the touch listener before requestData fills the adapters.
        mView.fetchAdapter(cityAdapter, hotAdapter);
        mView.fetchTouchListener(sectionTouchListener);
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil reports as too quick are ignored entirely.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                this.finish();
                break;
            // Tapping the error message retries the whole load, showing the loading view again.
            case R.id.error_layout_msg:
                requestData();
                break;
            case R.id.ll_location:
                if (null == location) startLocation();
                else itemClickListener.click(location);
                break;
            default:
                break;
        }
    }

    private void updateErrorView(boolean isError) {
        if (isError) mView.showError();
        else mView.restore();
    }

    public void requestData() {
        LogUtil.d("requestData");
        mView.showLoading();
        // Offline path: the lists hold only what the database already has, such as rows written by
        // sortAndSave on an earlier load. An empty result shows the error view and skips location.
        if (!NetworkUtils.isConnectedByState(this)) {//没连网络
            List<City> cities = DBHelper.getCityManager().queryAll();
            cityAdapter.addAll(cities);
            hotAdapter.addAll(DBHelper.getCityManager().selectHot());
            boolean isEmpty = isCityListEmpty(cities);
            updateErrorView(isEmpty);
            if (!isEmpty) startLocation();
            return;
        }
        // Online path: the fetch and the map step run on a new thread, and results arrive on the
        // main thread. bindUntilEvent drops the subscription when the activity is destroyed.
        RestNet.getCityList()
                .map(new Func1<List<City>, List<City>>() {
                    @Override
                    public List<City> call(List<City> cities) {
                        return sortAndSave(cities);
                    }

                    public List<City> sortAndSave(List<City> cities) {
                        // A null or empty list becomes null, so nothing is stored and showCities
                        // skips it. onCompleted then shows the error view if the adapter is still
                        // empty.
                        if (isCityListEmpty(cities)) cities = null;
                        else {//排序，并且存到数据库
                            // Sorting uses City's natural order. The database is written before
                            // the list reaches onNext, so selectHot in showCities reads the new
                            // rows.
                            Collections.sort(cities);
                            DBHelper.getCityManager().insertOrReplace(cities);
                        }
                        return cities;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CityActivity.this.<List<City>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<List<City>>() {
                    @Override
                    public void onNext(List<City> cities) {
                        showCities(cities);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d("getCityList   onCompleted   ");
                        // The error state follows the adapter's contents, not the last emission,
                        // so cities already in the adapter keep the content visible after an empty
                        // fetch.
                        updateErrorView(cityAdapter.isEmpty());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("getCityList   onError   " + e.toString());
                        updateErrorView(true);
                    }

                    public void showCities(List<City> cities) {
                        LogUtil.d("getCityList   onNext   " + cities);
                        if (!isCityListEmpty(cities)) {
                            cityAdapter.addAll(cities);
                            hotAdapter.addAll(DBHelper.getCityManager().selectHot());//选出热门城市
                            // Location starts only once a non-empty list is shown, because the
                            // listener matches its result against the stored cities.
                            startLocation();
                        }
                    }
                });
    }

    private boolean isCityListEmpty(List<City> cities) {
        return cities == null || cities.size() == 0;
    }

    /**
     * Public, and read by the listener so it can stop itself. Null until the first startLocation.
     */
    public AMapLocationClient mLocationClient = null;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                LogUtil.d("location " + amapLocation.getErrorCode() + "   " + amapLocation.getErrorInfo());
                // Error code 0 means success. Any other code clears the location row by passing
                // null to the view.
                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    LogUtil.d("location == " + amapLocation.toString());
                    String cityName = amapLocation.getCity();
                    // The name is only logged, with its last character dropped when it contains
                    // the given marker string. The lookup below uses the city code, not the name.
                    LogUtil.d("location sub" + (cityName.contains("\u5e02") ? cityName.substring(0, cityName.length() - 1) : cityName));
                    // This replaces location, so a later tap on the location row selects this city
                    // instead of locating again.
                    location = DBHelper.getCityManager().selectCityByCode(amapLocation.getCityCode());
                    mView.fetchLocation(location);
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    mView.fetchLocation(null);
                    LogUtil.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
            // Stops updates after the first callback, whether it succeeded, failed or carried
            // null, even though the options set continuous mode at a 2000 ms interval.
            if (null != mLocationClient) mLocationClient.stopLocation();//只定位一次
        }
    };

    private void startLocation() {
        // Each call releases the client held here and replaces it with a new one; onDestroy
        // releases the last.
        if (null != mLocationClient) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Asks for high-accuracy mode with address info and refuses mock locations.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true);//设置返回地址信息
        mLocationOption.setOnceLocation(false);//设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);//设置强制刷新WIFI
        mLocationOption.setMockEnable(false);//不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    /**
     * Callback through which both adapters and the location row hand a chosen City to this
     * activity.
     */
    public interface OnItemClick {
        void click(City city);
    }
}
