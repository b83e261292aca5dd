/*
 * Shows the cached blog days as a stack of pages, then refreshes them from the network once server
 * time is known. Creation reads the date argument and shows up to five days from the local
 * database. A "system_time" bus event turns the time into a date and fetches five days starting
 * there, saving them to the database. Each non-empty list replaces the pager adapter with a new
 * StackPageAdapter built from it, and network errors are only logged.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.os.Bundle;

import cc.brabetia.ribao.chsn.adapter.StackPageAdapter;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.views.LargeView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LargeFragment extends LazyFragmentPresenterImpl<LargeView> {

    private String date;

    public static LargeFragment newInstance(String date) {
        LargeFragment fragment = new LargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        // The fragment is registered on the bus before the local load, so a "system_time" event is
        // not missed while it shows cached pages.
        super.created(savedInstance);
        RxBus.get().register(this);
        date = getArguments().getString("date");
        loadLocalBlogDays(5);
    }

    // 加载本地
    private void loadLocalBlogDays(int num) {
        // Takes num rows with 0 as the first argument, so this read does not depend on what is
        // already shown.
        List<BlogDay> blogDays = DBHelper.getBlogDayManager().selectBlogDays(0,num);
        showBlogDays(blogDays);
    }

    public void netBlogDays(String date) {

        // Requests five consecutive days starting at date.
        String daysStr = DateUtil.getNextDaysStr(date, 5);

        LogUtil.d("netBlogDays " + daysStr);

        // The call runs on a new thread. The doOnNext save follows observeOn, so the database
        // write runs on the main thread before display. bindUntilEvent drops the result once the
        // view is destroyed, so mView is not used after that.
        RestNet.getBlogDays(daysStr)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<BlogDay>>() {
                    @Override
                    public void call(List<BlogDay> blogDays) {
                        saveBlogDays(blogDays);
                    }

                    private void saveBlogDays(List<BlogDay> blogDays) {
                        DBHelper.getBlogDayManager().insertOrReplace(blogDays);
                    }
                })
                .compose(this.<List<BlogDay>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<List<BlogDay>>() {
                    @Override
                    public void call(List<BlogDay> blogDays) {
                        onBlogDaysLoaded(blogDays);
                    }

                    private void onBlogDaysLoaded(List<BlogDay> blogDays) {
                        LogUtil.d("getBlogDays--" + blogDays.size());
                        showBlogDays(blogDays);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    private void onLoadError(Throwable e) {
                        LogUtil.d("getBlogDays--" + e.toString());
                    }
                });
    }


    private void showBlogDays(List<BlogDay> blogDays) {
        // An empty or missing list keeps the pages already on screen.
        if (blogDays != null && blogDays.size() > 0) {
            mView.fetchAdapter(new StackPageAdapter(getChildFragmentManager(), blogDays));
        }
    }


    @Subscribe(
            tags = {
                    @Tag("system_time")
            }
    )
    public void proofreadTime(Long time) {
        // The server time replaces the argument date as the start of the fetched range.
        date = DateUtil.getYMD(time);
        netBlogDays(date);
    }


}
