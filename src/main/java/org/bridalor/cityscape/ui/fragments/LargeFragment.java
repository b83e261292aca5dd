/*
 * Shows a stack of blog day pages, first from up to five rows in the local database. It then loads
 * from the network whenever a "system_time" event on the RxBus supplies the current date. Each
 * non-empty result replaces the pager adapter with a new StackPageAdapter. Network results are
 * also stored in the database, and network errors are only logged.
 */
package org.bridalor.cityscape.ui.fragments;

import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;

import cc.brabetia.ribao.chsn.adapter.StackPageAdapter;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import org.bridalor.cityscape.database.DBHelper;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.views.LargeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LargeFragment extends LazyFragmentPresenterImpl<LargeView> {

    /**
     * Date of the most recent load; it is read from the arguments and then replaced by each system
     * time event.
     */
    private String date;

    /**
     * 本frgment创建
     *
     * @param date
     * @return
     */
    public static LargeFragment newInstance(String date) {
        LargeFragment fragment = new LargeFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }


    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        date = getArguments().getString("date");
        // Shows cached rows right away, before any server time arrives.
        loadLocalBlogDays(5);
    }

    private void loadLocalBlogDays(int num) {
        List<BlogDay> blogDays = DBHelper.getBlogDayManager().selectBlogDays(0, num);
        showBlogDays(blogDays);
    }

    /**
     * 从服务器加载
     */
    public void netBlogDays(final String date) {
        final String daysStr = DateUtil.getNextDaysStr(date, 5);
        LogUtil.d("netBlogDays " + daysStr);
        // observeOn comes before doOnNext, so the database write runs on the main thread. The
        // subscription ends when the view is destroyed.
        RestNet.getBlogDays(daysStr)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<BlogDay>>() {
                    @Override
                    public void call(List<BlogDay> list) {
                        saveBlogDays(list);
                    }

                    public void saveBlogDays(List<BlogDay> list) {
                        DBHelper.getBlogDayManager().insertOrReplace(list);
                    }
                })
                .compose(this.<List<BlogDay>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<List<BlogDay>>() {
                    @Override
                    public void call(List<BlogDay> list) {
                        onBlogDays(list);
                    }

                    public void onBlogDays(List<BlogDay> list) {
                        LogUtil.d("getBlogDays--" + list.size());
                        LargeFragment.this.showBlogDays(list);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        LogUtil.d("getBlogDays--" + throwable.toString());
                    }
                });
    }

    private void showBlogDays(List<BlogDay> blogDays) {
        // A null or empty result leaves the current adapter in place rather than showing an empty
        // stack.
        if (blogDays != null && blogDays.size() > 0) {
            StackPageAdapter adapter = new StackPageAdapter(getChildFragmentManager(), blogDays);
            mView.fetchAdapter(adapter);
        }
    }


    /**
     * Each system time event starts a new five-day network load beginning on that day.
     */
    @Subscribe(tags = @Tag("system_time"))
    public void proofreadTime(Long time) {
        date = DateUtil.getYMD(time);
        netBlogDays(date);
    }
}
