/*
 * Shows a lazily set-up list of daily blog entries that pages forward by date, ten days per
 * request. The first call to initData fixes the start date, hands the adapter and scroll listener
 * to the view and loads the first page. Each page request first tries the local database and falls
 * back to the network, caching network results in the database. Reaching the bottom of the list
 * requests the days after the last shown item, and the loadingMore flag stops overlapping
 * requests. A "system_time" bus event moves the start date to five days before that time and, once
 * the list is set up, reloads it from scratch.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import org.bridalor.cityscape.adapter.HistoryBlogDayAdapter;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.views.HistoryView;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class HistoryFragment extends LazyFragmentPresenterImpl<HistoryView> implements View.OnClickListener {

    private String currentDate;
    /**
     * Number of days asked for per page, passed as num to both the date-range builder and the
     * local query.
     */
    private static int pageSize = 10;
    private HistoryBlogDayAdapter adapter;
    /**
     * Set by the scroll listener before it starts a page request and cleared by both showBlogDays
     * and the error handler, so a failed load still lets the next scroll try again.
     */
    private boolean loadingMore = false;
    /** The page request in flight, dropped when the server time restarts the list. */
    private Subscription request;
    private boolean scrollLoadEnabled = true;
    /**
     * Guards the one-time setup in initData and tells proofreadTime whether a list already exists
     * that must be cleared and reloaded.
     */
    private boolean initialized = false;

    /**
     * Turns a tapped BlogDay into a Message and opens the detail screen with it.
     */
    private OnItemClickListener<BlogDay> itemClickListener = new OnItemClickListener<BlogDay>() {
        @Override
        public void onItemClick(BlogDay blogDay) {
            openBlogDay(blogDay);
        }
    };

    /**
     * The date stored under "date" is read by initData only when proofreadTime has not already set
     * currentDate.
     */
    public static HistoryFragment newInstance(String date) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregistering from the bus before the fragment goes away stops proofreadTime from
        // touching the adapter and view after destruction.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Registering here lets a "system_time" event arrive before initData, in which case it
        // only sets currentDate for the first load to use.
        RxBus.get().register(this);
    }

    @Override
    protected void initData() {
        //初始化页面
        super.initData();
        LogUtil.d("Lazy initData");
        if (!initialized) {
            initialized = true;
            // A server time received earlier takes priority over the date from the arguments.
            if (TextUtils.isEmpty(currentDate)) {
                currentDate = getArguments().getString("date");
            }
            LogUtil.d("Lazy initData");
            adapter = new HistoryBlogDayAdapter();
            adapter.setItemClickListener(itemClickListener);
            mView.fetchAdater(adapter);
            mView.fetchListner(scrollListener);
            netBlogDays(currentDate, pageSize);
        }
    }

    // 加载本地
    public void localBlogDays(int num) {
        // Reads cached days straight into the list on the calling thread, without the network
        // fallback used by netBlogDays.
        List<BlogDay> blogDays = DBHelper.getBlogDayManager().selectBlogDays(adapter.getItemCount()+5, num);
        showBlogDays(blogDays);
    }

    public void netBlogDays(final String date, final int num) {

        // Builds the list of days starting at date for the network call, e.g. date plus pageSize
        // 10 gives ten consecutive days.
        String daysStr = DateUtil.getNextDaysStr(date, num);
        LogUtil.d("netBlogDays " + num + "                        " + daysStr);

        // The full-page loading state is shown only for the first page; later pages rely on the
        // footer instead.
        if (adapter.isEmpty()) {
            mView.showLoading();
        }
        // concat only subscribes to the network source if the local source completes without
        // emitting, and first() keeps the first list, so cached data wins when localObservable
        // accepts it. If both complete empty, first() signals an error and the error handler runs.
        // The subscription is kept in request so proofreadTime can cancel it, and bindToLifecycle
        // ends it with the fragment's lifecycle.
        request = Observable.concat(Observable.defer(new Func0<Observable<List<BlogDay>>>() {
            @Override
            public Observable<List<BlogDay>> call() {
                // defer runs the database read only at subscription time, on the new thread, and
                // against the adapter size at that moment.
                return localObservable(num);
            }
        }), RestNet.getBlogDays(daysStr).doOnNext(new Action1<List<BlogDay>>() {
            @Override
            public void call(List<BlogDay> blogDays) {
                saveBlogDays(blogDays);
            }

            private void saveBlogDays(List<BlogDay> blogDays) {
                // Empty or missing network results are not written, so the cache keeps its
                // previous rows.
                if (blogDays != null && blogDays.size() > 0) {
                    DBHelper.getBlogDayManager().insertOrReplace(blogDays);
                }
            }
        })).first()                  //先取本地缓存，本地没有数据时再请求网络，只取第一个结果
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) //在UI线程中处理返回结果
                .compose(this.<List<BlogDay>>bindToLifecycle())
                .subscribe(new Action1<List<BlogDay>>() {
                    @Override
                    public void call(List<BlogDay> blogDays) {
                        onBlogDaysLoaded(blogDays);
                    }

                    private void onBlogDaysLoaded(List<BlogDay> blogDays) {
                        showBlogDays(blogDays);
                        // An empty page tells the view that no further days are available.
                        if (blogDays == null || blogDays.size() == 0) {
                            mView.noMore();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    private void onLoadError(Throwable e) {
                        // Hides the footer by moving it up by its own height, and reports the load
                        // as not successful.
                        mView.footerLoadingFinish(false, -mView.getFooterHeight());
                        // The full error layout replaces the list only when nothing has been shown
                        // yet; otherwise the rows stay and only the dialog appears.
                        if (adapter.isEmpty()) {
                            mView.showError();
                        }
                        DialogUtils.showHintDialog(getContext(), false, "网络异常,请稍后重试");
                        loadingMore = false;
                    }
                });
    }

    /**
     * 读取本地缓存
     */
    private Observable<List<BlogDay>> localObservable(final int num) {
        return Observable.create(new Observable.OnSubscribe<List<BlogDay>>() {
            @Override
            public void call(Subscriber<? super List<BlogDay>> subscriber) {
                emitLocal(subscriber);
            }

            private void emitLocal(Subscriber<? super List<BlogDay>> subscriber) {
                // Skips the query if the subscriber was already cancelled, for example by
                // proofreadTime.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<BlogDay> blogDays = DBHelper.getBlogDayManager().selectBlogDays(adapter.getItemCount()+5, num);
                if (blogDays != null && blogDays.size() > 0) {
                    LogUtil.d("local  size=" + blogDays.size());
                    // With rows already on screen, any non-empty cached result is used. With an
                    // empty list, the cache is used only when it returns more than 10 rows.
                    // Otherwise completing without a value hands over to the network request in
                    // concat.
                    if (!adapter.isEmpty()) {
                        /// emit local data
                        subscriber.onNext(blogDays);
                    } else if (adapter.isEmpty() && blogDays.size() > 10) {
                        /// emit local data
                        subscriber.onNext(blogDays);
                    } else {
                        subscriber.onCompleted();
                    }
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Callers must pass a non-null list, because size() is read after adding.
     */
    private void showBlogDays(List<BlogDay> blogDays) {

        if (adapter.isEmpty()) {
            mView.restore();
        }
        adapter.addAll(blogDays);
        // Equal counts mean the adapter was empty before this call. For example, with 0 rows
        // before and 10 added, the count is 10 and the list jumps to its start.
        if (adapter.getItemCount() == blogDays.size()) {
            mView.scrollStart();
        }

        mView.footerLoadingFinish(true, 0);
        loadingMore = false;
    }

    /**
     * Loads the next page when a scroll settles at the bottom, and otherwise springs back a partly
     * shown footer after a drag.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean dragging;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The list cannot scroll further down, so the next page starts the day after the
                // last shown item.
                if (!recyclerView.canScrollVertically(1)) {
                    if (loadingMore) {
                        return;
                    } else {
                        loadingMore = true;
                    }
                    netBlogDays(DateUtil.getNextDay(adapter.getLastItemDay()), pageSize);
                } else if (dragging) {
                    // Matching the item count means the footer is the last visible position. The
                    // scroll moves up by the part of the footer on screen: footer height 100,
                    // footer bottom 1050 and list height 1000 leave 50 px below the edge, so it
                    // scrolls by -(100 - 50) = -50.
                    if (mView.findLastVisibleItemPosition() == adapter.getItemCount()) {
                        recyclerView.smoothScrollBy(0, -(mView.getFooterHeight() - (mView.getFooterBottom() - recyclerView.getMeasuredHeight())));
                    }
                }
                // dragging is reset on every idle state, so only a scroll that began with a drag
                // triggers the spring-back.
                dragging = false;
            }
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LogUtil.d("onScrolled" + dy);
            // The title follows the month of the first visible day; getItem returning null skips
            // both the title and footer updates.
            BlogDay blogDay = adapter.getItem(mView.findFirstVisibleItemPosition());
            if (blogDay != null) {
                mView.updateTitle(DateUtil.getMM(blogDay.getDay()) + "月");
                if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                    mView.showFooterLoading();
                }
            }
        }
    };

    /**
     * Returns the day five days before the given epoch milliseconds, in the format produced by
     * DateUtil.getYMD.
     */
    private String getDateBefore(long day) {
        Calendar c = Calendar.getInstance();//获得一个日历的实例
        c.setTimeInMillis(day);
        c.add(Calendar.DAY_OF_MONTH, -5); //日期减五天
        return DateUtil.getYMD(c.getTimeInMillis());
    }

    @Subscribe(
            tags = {
                    @Tag("system_time")
            }
    )
    public void proofreadTime(Long time) {
        LogUtil.d("proofreadTime" + time);
        currentDate = getDateBefore(time);
        if (initialized) {
            // Cancels the page still in flight so its result is not added after the list is
            // cleared and restarted from the new date.
            request.unsubscribe();
            adapter.clear();
            netBlogDays(currentDate, pageSize);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout_msg:
                // Retry from the error layout reloads the first page from currentDate.
                netBlogDays(currentDate, pageSize);
                break;
            default:
                break;
        }
    }

    private void openBlogDay(BlogDay blogDay) {
        openMessage(toMessage(blogDay));
    }

    private void openMessage(Message message) {
        IntentUtil.openDetail(getContext(), message, 1);
    }

    /**
     * The BlogDay URL goes into the summary field and its source into top_name; a null BlogDay
     * gives null.
     */
    private Message toMessage(BlogDay blogDay) {
        if (blogDay == null) return null;
        Message message = new Message();
        message.setMsgid(blogDay.getMsgid());
        message.setChannelid(blogDay.getChannelid());
        message.setSummary(blogDay.getUrl());
        message.setTitle(blogDay.getTitle());
        message.setDescription(blogDay.getDescription());
        message.setImages(blogDay.getImages());
        message.setDocid(blogDay.getDocid());
        message.setAuthor(blogDay.getAuthor());
        message.setTop_name(blogDay.getSource());
        message.setTags(blogDay.getTags());
        message.setAuthor(blogDay.getAuthor());
        message.setSendtime(blogDay.getSendtime());
        return message;
    }

}
