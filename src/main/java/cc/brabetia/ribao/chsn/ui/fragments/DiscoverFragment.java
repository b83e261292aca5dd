/*
 * Drives a city-scoped tab strip and pager of categories. On creation it resolves the shown city
 * from preferences and the database, falling back to a built-in default. It fills both adapters
 * from locally stored subscribed categories, then refreshes them from the server, each time
 * prepending a synthetic recommend category whose cid is the comma-joined ids of the others. RxBus
 * events for subscribing, unsubscribing, login, logout and city selection adjust the adapters or
 * re-fetch, and each city change sets the JPush tag to the city code, with timed retries on
 * timeout. Six seconds after creation it starts AMap location. A located city name that differs
 * from the shown one is looked up in the server city list and, if found, offered through a dialog.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.PagerAdapter;
import cc.brabetia.ribao.chsn.adapter.TabAdapter;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import org.bridalor.cityscape.ui.activities.CityActivity;
import cc.brabetia.ribao.chsn.ui.activities.OrderActivity;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.JpushUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import org.bridalor.cityscape.views.DiscoverView;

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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoverFragment extends FragmentPresenterImpl<DiscoverView>
        implements View.OnClickListener {
    /**
     * The scroll position is written under this key when state is saved; the code here never reads
     * it back.
     */
    private static final String LAST_SCROLL_Y_KEY = "arg.LastScrollY";
    private TabAdapter tabAdapter;
    private PagerAdapter pagerAdapter;
    /**
     * Set only when verifyCurrentCity matches a located name, and handed to CityActivity as the
     * "location" extra; it is null until then.
     */
    private City locatedCity;       //当前定位城市
    /**
     * Never null after loadCurrentCity; city selection compares against it, and the JPush retry
     * reads its code when the timer fires.
     */
    private City currentCity;       //显示城市

    public static DiscoverFragment newInstance() {
        LogUtil.d("newInstance");
        return new DiscoverFragment();
    }

    @Override
    public void created(Bundle args) {
        super.created(args);
        RxBus.get().register(this);
        loadCurrentCity();
        initLocation();
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops rapid repeat taps, so none of the three actions starts twice in
        // quick succession.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_title_city:
                case R.id.tv_title_city:
                    openCityPicker();
                    break;
                case R.id.error_layout_msg:
                    // Tapping the error layout re-requests the subscribed categories for the
                    // current user and device.
                    refreshOrderedCategories();
                    break;
                case R.id.iv_add:
                    openOrderPage();
                    break;
            }

        }
    }

    private void openCityPicker() {
        Intent intent = new Intent(getContext(), CityActivity.class);
        // May still be null here if no located city has been matched yet.
        intent.putExtra("location", locatedCity);
        getContext().startActivity(intent);
    }

    private void openOrderPage() {
        Intent intent = new Intent(getContext(), OrderActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        // The client exists only once initLocation's six-second delay has fired, so a fragment
        // destroyed earlier skips this block.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.onDestroy();
            mLocationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the superclass saves its own state; mView must still exist at this point.
        outState.putInt(LAST_SCROLL_Y_KEY, mView.getScrollY());
        super.onSaveInstanceState(outState);
    }

    private void loadCurrentCity() {
        // Without a stored preference the code "0755" is used, and if the database lacks that city
        // an in-memory City is built, so currentCity is never null afterwards.
        String citycode = SPUtils.getString(getContext(), "current_city", "0755");
        currentCity = DBHelper.getCityManager().selectCityByCode(citycode);
        if (currentCity == null) {
            currentCity = new City("11");
            currentCity.setCityname("深圳");
            currentCity.setCitycode("0755");
        }
        // Both adapters must exist before applyCity, since loading stored categories and the
        // server refresh both fill them.
        tabAdapter = new TabAdapter(mView.getViewpager());
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), currentCity.getCitycode());
        mView.fetchPagerAdapter(pagerAdapter);
        mView.fetchTabAdapter(tabAdapter);
        applyCity(currentCity);
    }

    private void applyCity(City city) {
        if (city != null) {
            // Order matters: stored categories fill the tabs first so something shows at once, and
            // the server refresh then updates them when it arrives.
            updateJpushTags(city.getCitycode());
            mView.fetchCity(city);
            loadCategories();
            refreshOrderedCategories();
        }
    }

    private void refreshOrderedCategories() {
        User user = SPUtils.getCurrentUser(getContext());
        String uid = user != null ? user.getUid() : "0";    //未登录时按未注册处理 uid==0
        RestNet.getOrderedCategory(DeviceUtils.getUUID(getContext()), uid)
                .map(new Func1<List<Category>, List<Category>>() {
                    @Override
                    public List<Category> call(List<Category> categories) {
                        // Runs before observeOn switches to the main thread, so the database write
                        // and sort happen off it and only the finished list reaches the UI.
                        LogUtil.d("map" + categories.size());
                        // Stored before sorting and before the recommend entry is inserted, so the
                        // synthetic category never reaches the database.
                        DBHelper.getCategoryManager().orderCategorys(categories);     //保存到数据库
                        // Uses Category's natural ordering, and the recommend entry built next
                        // lists the ids in this sorted order.
                        Collections.sort(categories);
                        categories.add(0, createRecommendCategory(categories));
                        return categories;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DiscoverFragment.this.<List<Category>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        LogUtil.d("onNext" + categories.size());
                        tabAdapter.addAll(categories);
                        pagerAdapter.addAll(categories);
                        mView.scroll(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("onError  ORDER--" + e.toString());
                        // A count of one or less means at most the recommend page exists, so the
                        // error layout appears only when no real category page is showing;
                        // otherwise the stored tabs stay visible.
                        if (pagerAdapter.getCount() <= 1) {
                            mView.showError();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d("order onCompleted");
                        // Rx does not call onCompleted after onError, so an error layout shown
                        // there is not cleared here.
                        if (!mView.isRestore()) {
                            mView.restore();
                        }
                    }
                });
    }

    private void loadCategories() {
        // Copied into a new list so that inserting the recommend entry at index 0 leaves the list
        // returned by the manager untouched.
        List<Category> typeCategories = new java.util.ArrayList<>(DBHelper.getCategoryManager().selectOrderedCategorys());

        typeCategories.add(0, createRecommendCategory(typeCategories));
        tabAdapter.addAll(typeCategories);
        pagerAdapter.addAll(typeCategories);
    }

    /**
     * Callers pass the list before inserting this entry, so its cid lists every other category and
     * never its own.
     */
    private Category createRecommendCategory(List<Category> typeCategories) {
        Category category = new Category();
        category.setName("精选推荐");
        category.setPos(Integer.MAX_VALUE);
        category.setCid(buildCategoryIds(typeCategories));
        return category;
    }

    private String buildCategoryIds(List<Category> categorys) {
        String tids;
        // Null or empty input gives ","; categories with cids 3 and 7 give "3,7," with a trailing
        // comma.
        if (categorys == null || categorys.size() == 0) {
            tids = ",";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Category category : categorys) {
                builder.append(category.getCid()).append(",");
            }
            tids = builder.toString();
            LogUtil.d("updateTids-->" + tids);
        }
        return tids;
    }

    @Subscribe(tags = {
            @Tag("order"),
            @Tag("unorder")
    })
    public void orderEvent(OrderEvent orderEvent) {
        if (orderEvent.isSuccess()) {
            Category category = orderEvent.getCategory();

            // isorder 1 puts the category back at the position tabAdapter reports and skips it
            // when that is -1; isorder 0 removes it from both adapters; any other value only
            // scrolls.
            if (1 == category.getIsorder()) {
                int pos = tabAdapter.getPropertyPosition(category);
                LogUtil.d("getPropertyPosition" + pos);
                if (pos != -1) {
                    tabAdapter.addItem(pos, category); //恢复原来的位置
                    pagerAdapter.addItem(pos, category); //恢复到指定位置
                }
            }
            if (category.getIsorder() == 0) {
                tabAdapter.removeItem(category);
                pagerAdapter.removeItem(category);
            }
            // Runs for every successful event and returns the pager to its first page.
            mView.scroll(0);
        }
    }

    @Subscribe(tags = {
            @Tag("login"),
            @Tag("login_out")
    })
    public void userLogin(User user) {
        // The user argument is not read; both login and logout re-fetch using whatever user is
        // stored in preferences.
        refreshOrderedCategories(); //用户改变后刷新订阅分类
    }

    @Subscribe(tags = {
            @Tag("select_city")
    })
    public void selectCityEvent(City city) {
        // Selecting the city already shown does nothing; otherwise only the pager's city code,
        // push tag and title change, and the category tabs stay as they are.
        if (city != null && !city.getCitycode().equals(currentCity.getCitycode())) {
            currentCity = city;
            updateJpushTags(city.getCitycode());
            mView.fetchCity(city);
            pagerAdapter.setCityCode(city.getCitycode());
            mView.scroll(0);
        }
    }

    @Subscribe(tags = {
            @Tag("net_changed")
    })
    public void netEvent(Boolean connected) {

    }

    private void updateJpushTags(String citycode) {

        // The filter drops codes JpushUtil rejects, so setTags is called only with a valid code,
        // wrapped in a one-element set.
        Observable.just(citycode)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return JpushUtil.isValidTagAndAlias(s);
                    }
                })
                .map(new Func1<String, Set<String>>() {
                    @Override
                    public Set<String> call(String s) {
                        Set<String> tagSet = new LinkedHashSet<String>();
                        tagSet.add(s);
                        return tagSet;
                    }
                })
                .subscribe(new Action1<Set<String>>() {
                    @Override
                    public void call(Set<String> tagSet) {
                        JPushInterface.setTags(getContext(), tagSet, tagAliasCallback);
                    }
                });
    }

    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Code 0 means success and is only logged.
                case 0:
                    LogUtil.d("gotResult code= " + code + " logs=Set tag and alias success");
                    break;
                // Retries after 60 s with currentCity's code at retry time, not the code that
                // failed, and keeps retrying on each further 6002 while connected. A fragment
                // already detached has no context and retries nothing.
                case 6002:
                    LogUtil.d("gotResult code= " + code + " logs=Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (getContext() == null) {
                        break;
                    }
                    if (JpushUtil.isConnected(getContext().getApplicationContext())) {
                        // Bound to DESTROY, so a fragment destroyed within the 60 seconds never
                        // re-sends its tags.
                        Observable.timer(60, TimeUnit.SECONDS)
                                .compose(DiscoverFragment.this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long tick) {
                                        updateJpushTags(currentCity.getCitycode());
                                    }
                                });
                    } else {
                        LogUtil.d("No network");
                    }
                    break;
                // Any other code is logged and not retried.
                default:
                    String logs = "Failed with errorCode = " + code;
                    LogUtil.d("gotResult code= " + code + " logs=" + logs);
            }

        }
    };
    /**
     * Created in startLocation and released in onDestroy; null before the delayed start.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Handles one callback per start: whatever the outcome, it stops the client at the end, so
     * continuous mode yields a single handled result.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间
                    aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码

                    LogUtil.d("location == " + aMapLocation.toString());
                    // Drops the last character whenever the name contains 市, e.g. 深圳市 becomes 深圳,
                    // so it can be compared with cityname values such as the built-in default.
                    String city = aMapLocation.getCity();
                    if (city.contains("市")) {
                        city = city.substring(0, city.length() - 1);
                    }

                    LogUtil.d("location sub" + city);
                    // Only a name that differs from the shown city triggers the server lookup.
                    if (!city.equals(currentCity.getCityname())) {
                        verifyCurrentCity(city);
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    LogUtil.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
            // Stopping here even after an error means a failed fix is not retried by the client.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
        }
    };

    public void initLocation() {
        // Location starts six seconds after creation; the DESTROY_VIEW binding cancels the start
        // if the view is destroyed first.
        Observable
                .just(null)
                .delay(6, TimeUnit.SECONDS)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        startLocation();
                    }
                });
    }

    private void startLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);


        // Sets continuous high-accuracy mode at a 2000 ms interval, with address lookup on and
        // mock locations off; the listener still stops the client after its first callback.
        mLocationOption = new AMapLocationClientOption();

        //选择高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);

        //该方法默认为false，true表示单次定位；false表示连续定位
        mLocationOption.setOnceLocation(false);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置是否主动刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位，最终需要调用stopLocation()
        mLocationClient.startLocation();
    }

    private void verifyCurrentCity(final String localCityname) {
        RestNet.getCityList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> cities) {
                        // doOnNext sits after observeOn, so the full server city list is written
                        // to the database on the main thread.
                        saveCities(cities);
                    }

                    private void saveCities(List<City> cities) {
                        DBHelper.getCityManager().insertOrReplace(cities);
                    }
                })
                .map(new Func1<List<City>, City>() {
                    @Override
                    public City call(List<City> cities) {
                        // Picks the first city whose name equals the located one exactly, or null
                        // when none matches.
                        City city = null;
                        for (City c : cities) {
                            if (c.getCityname().equals(localCityname)) {
                                city = c;
                                break;
                            }
                        }
                        return city;
                    }
                })
                .compose(this.<City>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<City>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("checkCity   onCompleted   ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("checkCity   onError   " + e.toString());
                    }

                    @Override
                    public void onNext(City city) {
                        LogUtil.d("checkCity onNext =  " + city);
                        // A match sets locatedCity for the picker and shows a dialog; currentCity
                        // is not changed here, so the shown city stays until the user selects one.
                        if (city != null && localCityname.equals(city.getCityname())) {
                            locatedCity = city;
                            DialogUtils.showNoCurrCity(getActivity(), localCityname);
                        }
                    }

                });
    }

}
