/*
 * Runs the daily blog screen. It picks the date to show from the newest stored entry, then hands
 * the view a large fragment for that date and a history fragment that starts five days earlier. It
 * also asks the server for its clock. The time is posted on RxBus under "system_time" when its
 * date is later than the one shown, or whenever the local store is empty. The time request repeats
 * on each reconnect until one reply succeeds, and also on a tap of the error message. RxBus
 * registration opens in created and closes in onDestroy.
 */
package org.bridalor.cityscape.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.Calendar;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.database.DBHelper;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.views.BlogDayView;
import cc.brabetia.ribao.chsn.widgets.DragLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlogDayFragment extends FragmentPresenterImpl<BlogDayView>
        implements View.OnClickListener {

    private LargeFragment largeFragment;
    private HistoryFragment historyFragment;
    private String currentDate;
    /**
     * Stays true until a server reply carries result true. While it is true, each net_changed
     * event with connected true requests the time again.
     */
    private boolean needTimeSync = true;

    public static BlogDayFragment newInstance() {
        return new BlogDayFragment();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in created, so the bus stops delivering events to a
        // destroyed fragment.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle state) {
        super.created(state);
        RxBus.get().register(this);
        // initFragments must run before syncServerTime, because it sets currentDate, which
        // isNewerThanCurrent compares against.
        initFragments();
        syncServerTime();
    }

    private void initFragments() {
        currentDate = DBHelper.getBlogDayManager().selectNewestDate();
        // TextUtils.isEmpty catches both null and "". A store with no dates therefore still leaves
        // a value for str2long and for the later string comparison.
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = DateUtil.getYMD(0L);
        }
        // The null checks keep the existing child fragments if created runs again, so only the
        // first call builds them.
        if (largeFragment == null) {
            largeFragment = LargeFragment.newInstance(currentDate);
        }
        if (historyFragment == null) {
            historyFragment = HistoryFragment
                    .newInstance(getHistoryDate(DateUtil.str2long(currentDate)));
        }
        mView.showFragment(getChildFragmentManager(), largeFragment, historyFragment);
        mView.fetchListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                // History data is loaded only when the user drags to the next page, not when the
                // fragment is built.
                historyFragment.initData();
            }
        });
    }

    private void syncServerTime() {
        if (DBHelper.getBlogDayManager().isEmpty()) {
            // The loading view appears only when nothing is stored. Otherwise the old content
            // stays visible while the request runs.
            mView.showLoading();
        }
        RestNet.getTime()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                mView.restore();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("getTime  onError" + e.toString());
                // The error screen appears only when there is nothing stored to fall back on.
                if (DBHelper.getBlogDayManager().isEmpty()) {
                    mView.showError();
                } else {
                    mView.restore();
                }
            }

            @Override
            public void onNext(Object obj) {
                handleTime((JsonObject) obj);
            }

            public void handleTime(JsonObject obj) {
                LogUtil.d("getTime  onNext" + obj.toString());
                if (obj.get("result").getAsBoolean()) {
                    needTimeSync = false;
                    // The server value is in seconds and is scaled to milliseconds. For example,
                    // 1,500,000,000 becomes 1,500,000,000,000.
                    long time = obj.get("data").getAsLong() * 1000L;
                    // The post happens only for a later date than the one shown, or when the store
                    // has no entries.
                    if (isNewerThanCurrent(time) || DBHelper.getBlogDayManager().isEmpty()) {
                        RxBus.get().post("system_time", Long.valueOf(time));
                    }
                }
            }
        });
    }

    private String getHistoryDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.add rolls over month and year limits. For example, the 3rd of March in a
        // non-leap year becomes the 26th of February.
        calendar.add(Calendar.DATE, -5);
        return DateUtil.getYMD(calendar.getTimeInMillis());
    }

    @Subscribe(tags = {@Tag("net_changed")})
    public void netEvent(Boolean connected) {
        LogUtil.d("netEvent   " + connected + " " + needTimeSync);
        // Reconnects trigger a retry only until one sync has succeeded.
        if (connected && needTimeSync) {
            syncServerTime();
        }
    }

    @Subscribe(tags = {@Tag("scroll")})
    public void scrollTop(Boolean isScroll) {
        LogUtil.d("    scrollTop   " + isScroll + " ");
        if (isScroll) mView.scrollTop();
    }

    private boolean isNewerThanCurrent(long time) {
        String dateStr = DateUtil.getYMD(time);
        // Compares the formatted strings, not numbers. The result follows date order only if
        // getYMD yields fixed-width text with the year first.
        return dateStr.compareTo(currentDate) > 0;
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops taps that come too soon after the previous one.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.error_layout_msg:
                    syncServerTime();
                    break;
            }
        }
    }
}
