/*
 * Shows the daily-blog screen as two child fragments: one opened at the newest locally stored
 * date, and one five days earlier whose data loads only when the user drags to the next page.
 * After building them it asks the server for its time. If that time falls on a later day than the
 * newest stored one, or nothing is stored, the time is posted on RxBus under "system_time" for
 * other subscribers. needSyncTime stays true until a successful reply, so a "net_changed" event
 * reporting a connection repeats the request, while a tap on the error layout repeats it
 * regardless.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.views.BlogDayView;
import cc.brabetia.ribao.chsn.widgets.DragLayout;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 日报集合
 */
public class BlogDayFragment extends FragmentPresenterImpl<BlogDayView> implements View.OnClickListener {

    private LargeFragment largeFragment;
    private HistoryFragment historyFragment;
    /**
     * Cleared only by a reply whose result is true; netEvent checks it so that reconnects stop
     * triggering requests once the server time has been read.
     */
    private boolean needSyncTime = true;
    /**
     * Compared as a string in isAfterCurrentDate, so it must share DateUtil.getYMD's format with
     * the server-derived date for lexical order to match date order.
     */
    private String currentDate;         //本地最新日报日期

    public static BlogDayFragment newInstance() {
        return new BlogDayFragment();
    }

    @Override
    public void created(Bundle args) {
        super.created(args);
        // Undone in onDestroy; the subscriber methods below receive events only between the two
        // calls.
        RxBus.get().register(this);
        setupFragments();
        requestServerTime();
    }


    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    private void setupFragments() {
        currentDate = DBHelper.getBlogDayManager().selectNewestDate();
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = DateUtil.getYMD(0L);
        }
        // The null checks keep existing child instances if this object runs setup again, so their
        // state is not replaced.
        if (largeFragment == null) {
            largeFragment = LargeFragment.newInstance(currentDate);
        }
        if (historyFragment == null) {
            // Calendar.add rolls across month ends, so a newest date on the 3rd gives a history
            // date between the 26th and the 29th of the previous month, depending on that month's
            // length.
            historyFragment = HistoryFragment.newInstance(getHistoryDate(DateUtil.str2long(currentDate)));  //日期提前五天
        }
        mView.showFragment(getChildFragmentManager(), largeFragment, historyFragment);
        // History data is fetched only in this drag callback, so it stays unloaded until the user
        // reaches that page.
        mView.fetchListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                historyFragment.initData();
            }
        });
    }

    private void requestServerTime() {
        // The loading layout appears only when the store is empty; with cached blogs the existing
        // content stays visible during the check.
        if (DBHelper.getBlogDayManager().isEmpty()) {
            mView.showLoading();
        }
        // Bound to DESTROY_VIEW so none of these callbacks touch mView after the fragment's view
        // is gone.
        RestNet.getTime()           //通过时间接口，检查更新
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonObject>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        mView.restore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("getTime  onError" + e.toString());
                        //异常情况根据是否有缓存决定是否显示错误布局
                        if (DBHelper.getBlogDayManager().isEmpty()) {
                            mView.showError();
                        } else {
                            mView.restore();
                        }
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtil.d("getTime  onNext" + jsonObject.toString());
                        // When result is false nothing is posted and needSyncTime stays true, yet
                        // onCompleted still restores the layout.
                        if (jsonObject.get("result").getAsBoolean()) {
                            needSyncTime = false;
                            // data is in seconds; multiplying by 1000L in long arithmetic gives
                            // milliseconds, e.g. 86400 becomes 86400000.
                            long serverTime = jsonObject.get("data").getAsLong() * 1000L;
                            if (isAfterCurrentDate(serverTime) || DBHelper.getBlogDayManager().isEmpty()) {     //本地没有更新
                                RxBus.get().post("system_time", Long.valueOf(serverTime));
                            }
                        }
                    }
                });

    }

    private String getHistoryDate(long currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        calendar.add(Calendar.DATE, -5);        //拉取历史提前
        return DateUtil.getYMD(calendar.getTimeInMillis());
    }

    @Subscribe(tags = {
            @Tag("net_changed")
    })
    public void netEvent(Boolean connected) {
        LogUtil.d("netEvent   " + connected + " " + needSyncTime);
        // Both conditions are needed: a disconnect never retries, and after one successful sync
        // reconnects are ignored.
        if (connected && needSyncTime) {
            requestServerTime();
        }
    }

    @Subscribe(tags = {
            @Tag("scroll")
    })
    public void scrollTop(Boolean isScroll) {
        LogUtil.d("    scrollTop   " + isScroll + " ");
        if (isScroll) {
            mView.scrollTop();
        }
    }

    private boolean isAfterCurrentDate(long serverTime) {
        String lastDate = DateUtil.getYMD(serverTime);
        // Positive only for a strictly later day; a server date equal to currentDate posts nothing
        // unless the store is empty.
        return lastDate.compareTo(currentDate) > 0;
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops rapid repeat taps before any request is made.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.error_layout_msg:
                    requestServerTime();
                    break;
            }

        }
    }


}
