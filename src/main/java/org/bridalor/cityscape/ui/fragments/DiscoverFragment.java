/*
 * Drives the discover screen. It loads the current city from preferences and the city table,
 * falling back to code "0755" with the name 深圳. It fills a tab adapter and a pager adapter first
 * with locally ordered categories, then with the server's ordered list. Each list is led by a
 * featured tab whose cid joins every subscribed cid. RxBus events for order changes, login and
 * city selection edit the same two adapters in step. The city code is pushed to JPush as a tag,
 * with delayed retries on timeout. Six seconds after creation an AMap location fix is taken. If
 * the located city differs from the current one, the server city list is fetched and cached, and a
 * dialog is shown on a name match.
 */
package org.bridalor.cityscape.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.PagerAdapter;
import cc.brabetia.ribao.chsn.adapter.TabAdapter;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.User;
import org.bridalor.cityscape.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import org.bridalor.cityscape.ui.activities.CityActivity;
import org.bridalor.cityscape.ui.activities.OrderActivity;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.JpushUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.SPUtils;
import org.bridalor.cityscape.views.DiscoverView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoverFragment extends FragmentPresenterImpl<DiscoverView>
        implements View.OnClickListener {

    /**
     * The view's vertical scroll offset is stored under this key when instance state is saved.
     */
    private static final String lastScrollYKey = "arg.LastScrollY";
    /**
     * Set by loadCurrentCity and replaced by select_city events. The tag retry and the location
     * listener read it, so both rely on loadCurrentCity having run.
     */
    private City currentCity;
    private City locatedCity;
    /**
     * Both adapters are built in loadCurrentCity. Every later category change goes to tabAdapter
     * and pagerAdapter together, so tabs and pages stay aligned by index.
     */
    private TabAdapter tabAdapter;
    private PagerAdapter pagerAdapter;
    /**
     * Code 6002 is a timeout. When the network is up it retries after 60 s with the city current
     * then, and each further timeout triggers another call. A fragment already detached has no
     * context and retries nothing.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtil.d( "gotResult code= " + code + " logs=" + logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtil.d( "gotResult code= " + code + " logs=" + logs);
                    if (getContext() == null) {
                        break;
                    }
                    if (JpushUtil.isConnected(getContext().getApplicationContext())) {
                        // The timer is bound to DESTROY, so a retry still pending when the
                        // fragment is destroyed never fires.
                        Observable.timer(60, TimeUnit.SECONDS)
                                .compose(DiscoverFragment.this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long tick) {
                                        syncJpushTags(currentCity.getCitycode());
                                    }
                                });
                    } else {
                        LogUtil.d("No network");
                    }
                    break;
                // Codes other than 0 and 6002 are only logged and never retried.
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.d( "gotResult code= " + code + " logs=" + logs);
            }
        }
    };
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    public static DiscoverFragment newInstance() {
        LogUtil.d("newInstance");
        return new DiscoverFragment();
    }

    @Override
    public void created(Bundle state) {
        super.created(state);
        // Registering first makes the order, login and select_city subscriptions live before any
        // data loads. onDestroy undoes this.
        RxBus.get().register(this);
        // loadCurrentCity must come before initLocation, because the location listener
        // dereferences currentCity. The six-second delay in initLocation leaves that margin as
        // well.
        loadCurrentCity();
        initLocation();
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case (R.id.tv_title_city):
                case (R.id.iv_title_city):
                    startCityActivity();
                    break;
                case (R.id.iv_add):
                    startOrderActivity();
                    break;
                // The error view retries only the server request for ordered categories. The local
                // list is already in the adapters.
                case (R.id.error_layout_msg):
                    loadOrderedCategories();
                    break;
            }
        }
    }

    private void startCityActivity() {
        Intent intent = new Intent(getContext(), CityActivity.class);
        // locatedCity stays null until a location lookup has matched a city from the server list.
        intent.putExtra("location", locatedCity);
        getContext().startActivity(intent);
    }

    private void startOrderActivity() {
        getContext().startActivity(new Intent(getContext(), OrderActivity.class));
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        // mLocationClient stays null if the fragment is destroyed before the six-second delay
        // starts location. In that case there is nothing to release.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.onDestroy();
            mLocationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Reads the scroll offset from the view at save time.
        state.putInt(lastScrollYKey, mView.getScrollY());
        super.onSaveInstanceState(state);
    }

    private void loadCurrentCity() {
        // With no saved preference, the code "0755" is looked up.
        String citycode = SPUtils.getString(getContext(), "current_city", "0755");
        currentCity = DBHelper.getCityManager().selectCityByCode(citycode);
        // If the code is missing from the city table, a City is built in code. This guarantees
        // currentCity is non-null from here on.
        if (currentCity == null) {
            currentCity = new City("11");
            currentCity.setCityname("深圳");
            currentCity.setCitycode("0755");
        }
        // The adapters must exist before applyCity, because loadCategories adds to them straight
        // away. TabAdapter is bound to the view's pager.
        tabAdapter = new TabAdapter(mView.getViewpager());
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), currentCity.getCitycode());
        mView.fetchPagerAdapter(pagerAdapter);
        mView.fetchTabAdapter(tabAdapter);
        applyCity(currentCity);
    }

    private void applyCity(City city) {
        // A null city is ignored. Otherwise the steps run in this order: JPush tag, title, local
        // categories, and then the network request, whose results arrive later on the main thread.
        if (city != null) {
            syncJpushTags(city.getCitycode());
            mView.fetchCity(city);
            loadCategories();
            loadOrderedCategories();
        }
    }

    private void loadCategories() {
        // Locally ordered categories fill the tabs before the network answers. The featured tab
        // always goes at index 0 of a copy, since an empty result is immutable.
        List<Category> data = new java.util.ArrayList<>(DBHelper.getCategoryManager().selectOrderedCategorys());
        // The featured cid is built from the local list before the featured entry itself is
        // inserted, so it never contains its own id.
        data.add(0, createFeaturedCategory(data));
        tabAdapter.addAll(data);
        pagerAdapter.addAll(data);
    }

    private void loadOrderedCategories() {
        // "0" stands for no logged-in user. The request is keyed by the device UUID together with
        // this uid.
        String uid = "0";
        User user = SPUtils.getCurrentUser(getContext());
        if (user != null) {
            uid = user.getUid();
        }
        String deviceId = DeviceUtils.getUUID(getContext());
        // subscribeOn applies to the whole chain above observeOn. The map step, including the
        // database write, therefore runs on a new thread, while the subscriber runs on the main
        // thread.
        RestNet.getOrderedCategory(deviceId, uid)
                .map(new Func1() {
                    @Override
                    public List<Category> call(Object data) {
                        return processOrdered((List<Category>) data);
                    }
                    public List<Category> processOrdered(List<Category> data) {
                        LogUtil.d("map" + data.size());
                        // The list is persisted before sorting and before the featured entry is
                        // added, so the featured entry is never stored.
                        DBHelper.getCategoryManager().orderCategorys(data);
                        // Sorting uses Category's own compareTo.
                        Collections.sort(data);
                        // The featured entry has pos Integer.MAX_VALUE, but it is inserted after
                        // sorting at index 0, so it leads the tabs whatever the sort order.
                        data.add(0, createFeaturedCategory(data));
                        return data;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("order onCompleted");
                        // The restore runs only if the view is not already restored, so repeated
                        // successes do not redo it.
                        if (!mView.isRestore()) {
                            mView.restore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("onError  ORDER--" + e.toString());
                        // A count of one or less means only the featured tab, or nothing, is
                        // showing. With local tabs present, a failed request leaves them in place
                        // with no error screen.
                        if (pagerAdapter.getCount() <= 1) {
                            mView.showError();
                        }
                    }

                    @Override
                    public void onNext(Object ordered) {
                        addOrderedCategories((List<Category>)ordered);
                    }

                    public void addOrderedCategories(List<Category> ordered) {
                        LogUtil.d("onNext" + ordered.size());
                        tabAdapter.addAll(ordered);
                        pagerAdapter.addAll(ordered);
                        // Jumps back to the first tab after the adapters change.
                        mView.scroll(0);
                    }
                });
    }

    /**
     * 精选category
     *
     * @param data 用户已定阅的category
     * @return 精选category
     */
    private Category createFeaturedCategory(List<Category> data) {
        Category category = new Category();
        category.setName("精选推荐");
        // pos is the largest int, so this entry sorts after every real category by position. Its
        // place at index 0 comes only from explicit inserts.
        category.setPos(Integer.MAX_VALUE);
        // The cid holds every subscribed id in one string rather than a single id.
        category.setCid(buildCategoryIds(data));
        return category;
    }

    /**
     * 根据定阅分类信息获取拼接分类ids的字符串
     *
     * @param categorys 已订阅的分类
     */
    private String buildCategoryIds(List<Category> categorys) {
        String tids;
        // Both a null list and an empty list yield a lone comma.
        if (categorys == null || categorys.size() == 0) {
            tids = ",";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Category c : categorys) {
                // Each cid is followed by a comma, trailing one included. For example, cids 3 and
                // 7 give "3,7,".
                builder.append(c.getCid()).append(",");
            }
            tids = builder.toString();
            LogUtil.d("updateTids-->" + tids);
        }
        return tids;
    }

    @Subscribe(tags = { @Tag("order"), @Tag("unorder") })
    public void orderEvent(OrderEvent event) {
        // Events reporting failure leave the tabs untouched.
        if (event.isSuccess()) {
            Category category = event.getCategory();
            if (1 == category.getIsorder()) {
                // The tab adapter chooses where the new category belongs. A result of -1 means it
                // has no slot, and nothing is added to either adapter.
                int pos = tabAdapter.getPropertyPosition(category);
                LogUtil.d("getPropertyPosition" + pos);
                if (pos != -1) {
                    tabAdapter.addItem(pos, category);
                    pagerAdapter.addItem(pos, category);
                }
            }
            // isorder 0 removes the category from both adapters. Values other than 0 and 1 change
            // nothing, but the view still scrolls to the first tab.
            if (category.getIsorder() == 0) {
                tabAdapter.removeItem(category);
                pagerAdapter.removeItem(category);
            }
            mView.scroll(0);
        }
    }

    @Subscribe(tags = { @Tag("login"), @Tag("login_out") })
    public void userLogin(User user) {
        // Login and logout both refetch ordered categories. The uid is read again from SPUtils, so
        // the request reflects the new user or "0".
        loadOrderedCategories();
    }

    @Subscribe(tags = { @Tag("select_city") })
    public void selectCityEvent(City city) {
        if (city != null) {
            // Selecting the city already shown does nothing. A new city updates the tag, the title
            // and the pager's city code. Categories are not reloaded here.
            if (!city.getCitycode().equals(currentCity.getCitycode())) {
                currentCity = city;
                syncJpushTags(city.getCitycode());
                mView.fetchCity(city);
                pagerAdapter.setCityCode(city.getCitycode());
                mView.scroll(0);
            }
        }
    }

    @Subscribe(tags = { @Tag("net_changed") })
    public void netEvent(Boolean connected) {
    }

    /**
     * Invalid codes are filtered out, so setTags is never called for them.
     */
    private void syncJpushTags(final String citycode) {
        // The chain has no scheduler, so it runs synchronously on the calling thread. The filter
        // lets at most the one code through.
        Observable.just(citycode)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String cityCode) {
                        return isValidTag(cityCode);
                    }

                    private Boolean isValidTag(String cityCode) {
                        return JpushUtil.isValidTagAndAlias(cityCode);
                    }
                })
                .map(new Func1<String, Set<String>>() {
                    @Override
                    public Set<String> call(String cityCode) {
                        return toTagSet(cityCode);
                    }

                    private Set<String> toTagSet(String cityCode) {
                        // The tag set always holds exactly one entry, the city code.
                        Set<String> tagSet = new LinkedHashSet<>();
                        tagSet.add(cityCode);
                        return tagSet;
                    }
                }).subscribe(new Action1() {
            @Override
            public void call(Object tags) {
                //调用JPush API设置Tag
                setJpushTags((Set<String>)tags);
            }

            public void setJpushTags(Set<String> tags) {
                // The outcome is reported later to tagAliasCallback, which handles the timeout
                // retry.
                JPushInterface.setTags(getContext(), tags, tagAliasCallback);
            }
        });
    }

    public void initLocation() {
        // A one-shot delay of six seconds bound to DESTROY_VIEW. If the view is destroyed first,
        // location is never started and mLocationClient stays null.
        Observable.just(null)
                .delay(6, TimeUnit.SECONDS)
                .compose(DiscoverFragment.this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        startLocation();
                    }
                });
    }

    private void startLocation() {
        // The client is built on the application context rather than the fragment's.
        mLocationClient = new AMapLocationClient(getContext().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result skips straight to stopping the client.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功回调信息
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
                    // Any name containing 市 loses its last character. For example, 深圳市 becomes 深圳,
                    // which matches the form of the fallback city name.
                    if (cityName.contains("市")) {
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }
                    LogUtil.d("location sub" + cityName);
                    // When the located name equals the current city's name, no city list is
                    // fetched.
                    if (!cityName.equals(currentCity.getCityname())) {
                        checkCity(cityName);
                    }
                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    LogUtil.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
            // The client is stopped after every callback, whether it succeeded or failed. Despite
            // the continuous two-second setting above, each start therefore yields a single
            // result.
            if(null != mLocationClient){
                mLocationClient.stopLocation();
            }
        }
    };

    private void checkCity(final String cityName) {
        // Only the network call runs on the new thread. doOnNext and map come after observeOn, so
        // caching and matching run on the main thread.
        RestNet.getCityList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object citys) {
                        cacheCities((List<City>) citys);
                    }

                    public void cacheCities(List<City> citys) {
                        // The full server list is cached before matching, whether or not a match
                        // is found.
                        DBHelper.getCityManager().insertOrReplace(citys);
                    }
                })
                .map(new Func1() {
                    @Override
                    public City call(Object citys) {
                        return findCityByName((List<City>) citys);
                    }

                    public City findCityByName(List<City> citys) {
                        for (City city : citys) {
                            // Names must match exactly. The first match is returned, and null is
                            // returned when there is none.
                            if (city.getCityname().equals(cityName)) {
                                return city;
                            }
                        }
                        return null;
                    }
                }).compose(this.<City>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<City>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("checkCity   onCompleted   ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. locatedCity keeps its previous value.
                        LogUtil.d("checkCity   onError   " + e.toString());
                    }

                    @Override
                    public void onNext(City city) {
                        showCityIfMatched(city);
                    }

                    public void showCityIfMatched(City city) {
                        LogUtil.d("checkCity onNext =  " + city);
                        // locatedCity is set, and the dialog shown, only for a match.
                        if (city != null) {
                            if (cityName.equals(city.getCityname())) {
                                locatedCity = city;
                                DialogUtils.showNoCurrCity(getActivity(), cityName);
                            }
                        }
                    }
                });
    }
}
