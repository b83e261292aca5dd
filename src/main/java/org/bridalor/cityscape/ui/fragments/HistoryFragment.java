/*
 * Shows a day-by-day list of blog entries that grows page by page as the user scrolls to the
 * bottom. Each page request first tries the local database and falls through to the network only
 * when the local rows are not used. Network results are written to the database before they reach
 * the adapter. Loading starts lazily in initData, and restarts from five days before the server
 * time whenever a "system_time" event arrives on the RxBus. The loadingMore flag is shared by the
 * scroll listener, the result handler and the error handler, and stops the scroll listener from
 * starting a second page while one is loading.
 */
package org.bridalor.cityscape.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.Calendar;
import java.util.List;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.HistoryBlogDayAdapter;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Message;
import org.bridalor.cityscape.database.DBHelper;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.views.HistoryView;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class HistoryFragment extends LazyFragmentPresenterImpl<HistoryView> implements View.OnClickListener {
    private HistoryBlogDayAdapter adapter;
    /**
     * Number of days asked for per page, used both as the local query size and as the span passed
     * to DateUtil.getNextDaysStr.
     */
    private static int pageSize = 10;
    /**
     * Set when the scroll listener starts a page, and cleared by showBlogDays or the error
     * handler; while it is true, further bottom-of-list idle events are ignored.
     */
    private boolean loadingMore = false;
    /** The page request in flight, dropped when the server time restarts the list. */
    private Subscription request;
    private boolean scrollLoadEnabled = true;
    /**
     * Start date for the first page; proofreadTime may set it before initData runs, and then the
     * argument value is not used.
     */
    private String date;
    /**
     * Makes initData build the adapter and start the first load only once, and tells proofreadTime
     * whether a reload is needed.
     */
    private boolean initialized = false;
    /**
     * 本frgment创建
     *
     * @param date
     * @return
     */
    public static HistoryFragment newInstance(String date) {
        HistoryFragment fragment = new HistoryFragment();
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

    }

    @Override
    protected void initData() {
        super.initData();
        LogUtil.d("Lazy initData");
        if (!initialized) {
            initialized = true;
            // Fall back to the argument only when proofreadTime has not already supplied a date.
            if (TextUtils.isEmpty(date))
                date = getArguments().getString("date");
            LogUtil.d("Lazy initData");
            adapter = new HistoryBlogDayAdapter();
            adapter.setItemClickListener(itemClickListener);
            mView.fetchAdater(adapter);
            mView.fetchListner(scrollListener);
            netBlogDays(date, pageSize); //从网络向后加载
        }
    }

    /**
     * Reads num rows from the database on the calling thread and appends them, using the same
     * query arguments as the local branch of netBlogDays.
     */
    public void localBlogDays(int num) {
        List<BlogDay> list = DBHelper.getBlogDayManager().selectBlogDays(adapter.getItemCount() + 5, num);
        showBlogDays(list);
    }

    /**
     * 先从本地加载，本地没有时从服务器加载更多
     */
    public void netBlogDays(final String currentDate, final int num) {

        final String daysStr = DateUtil.getNextDaysStr(currentDate, num);
        LogUtil.d("netBlogDays " + num + "                        " + daysStr);
        //加载显示本地
        if (adapter.isEmpty()) {
            // The full-screen loading state is shown only for the first page; later pages rely on
            // the footer.
            mView.showLoading();
        }
        // concat subscribes to the network source only after the local source completes, and
        // first() keeps the first list emitted, so a usable local page means no network call. If
        // both sources complete with no value, first() fails with NoSuchElementException and the
        // error handler runs. subscribeOn moves the query and request off the main thread, and
        // observeOn brings results back for the UI.
        request = Observable.concat(Observable.defer(new Func0<Observable<List<BlogDay>>>() {
            @Override
            public Observable<List<BlogDay>> call() {
                return createLocalBlogDays();
            }

            public Observable<List<BlogDay>> createLocalBlogDays() {
                return Observable.create(new Observable.OnSubscribe<List<BlogDay>>() {
                    @Override
                    public void call(Subscriber<? super List<BlogDay>> subscriber) {
                        subscribeLocal(subscriber);
                    }

                    public void subscribeLocal(Subscriber<? super List<BlogDay>> subscriber) {
                        if (!subscriber.isUnsubscribed()) {

                            List<BlogDay> list = DBHelper.getBlogDayManager().selectBlogDays(adapter.getItemCount() + 5, num);
                            if (list != null && list.size() > 0) {
                                LogUtil.d("local  size=" + list.size());
                                // When the list already has items, any non-empty local page is
                                // used. When the list is empty, local data is used only if it has
                                // more than 10 rows. For example, 8 cached rows complete the
                                // source, so the network is asked instead.
                                if (!adapter.isEmpty()) {
                                    subscriber.onNext(list);
                                } else {
                                    if (adapter.isEmpty() && list != null && list.size() > 10) {
                                        subscriber.onNext(list);
                                    } else {
                                        subscriber.onCompleted();
                                    }
                                }
                            } else {
                                subscriber.onCompleted();
                            }
                        }
                    }
                });
            }
        }), RestNet.getBlogDays(daysStr).

                doOnNext(
                        new Action1<List<BlogDay>>() {
                            @Override
                            public void call(
                                    List<BlogDay> list) {
                                // Rows are stored before first() passes them on, so a later local
                                // query can serve them; null or empty lists are not written.
                                saveBlogDays(list);
                            }

                            public void saveBlogDays(List<BlogDay> list) {
                                if (list != null && list.size() > 0) {
                                    DBHelper.
                                            getBlogDayManager().
                                            insertOrReplace(list);
                                }
                            }
                        }

                ))
                .

                        first()

                .

                        subscribeOn(Schedulers.
                                newThread())

                .

                        observeOn(AndroidSchedulers.
                                mainThread())

                .

                        compose(

                                bindToLifecycle()

                        )

                .

                        subscribe(new Action1<List<BlogDay>>() {
                                      @Override
                                      public void call(List<BlogDay> list) {
                                          onBlogDays(list);
                                      }

                                      public void onBlogDays(List<BlogDay> list) {
                                          showBlogDays(list);
                                          // An empty page means there was nothing more, so after
                                          // the empty append the footer is switched to its no-more
                                          // state.
                                          if (list == null || list.size() == 0) {
                                              mView.noMore();
                                          }
                                      }
                                  }

                                ,

                                        new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                onNetError(throwable);
                                            }

                                            public void onNetError(Throwable throwable) {
                                                // Ends the footer load as failed and resets
                                                // loadingMore, so the next bottom-of-list idle event
                                                // can retry. The error page appears only when
                                                // nothing has been shown yet.
                                                mView.footerLoadingFinish(false, -mView.getFooterHeight());
                                                if (adapter.isEmpty()) {
                                                    mView.showError();
                                                }
                                                DialogUtils.showHintDialog(getContext() , false , "网络异常,请稍后重试");
                                                loadingMore = false;
                                            }

                                        }

                                )

        ;


    }

    /**
     * restore() runs before the append only while the list is still empty, which leaves the
     * loading or error state. After the append, an item count equal to the page size means this
     * was the first page. For example, 0 + 10 rows gives 10 == 10, so the view scrolls to the
     * start.
     */
    private void showBlogDays(List<BlogDay> list) {
        if (adapter.isEmpty()) {
            mView.restore();
        }
        adapter.addAll(list);
        if (adapter.getItemCount() == list.size()) {
            mView.scrollStart();
        }
        mView.footerLoadingFinish(true, 0);
        loadingMore = false;
    }

    /**
     * Turns a tapped row into a Message and opens the detail screen with it.
     */
    private OnItemClickListener<BlogDay> itemClickListener = new OnItemClickListener<BlogDay>() {
        @Override
        public void onItemClick(BlogDay blogDay) {
            openDay(blogDay);
        }

        public void openDay(BlogDay blogDay) {
            openDetail(toMessage(blogDay));
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private boolean wasDragging;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LogUtil.d("onScrolled" + dy);
            //--title 发生变化
            BlogDay firstVisibleBlog = adapter.getItem(mView.findFirstVisibleItemPosition());
            if (firstVisibleBlog != null) {
                mView.updateTitle(DateUtil.getMM(firstVisibleBlog.getDay()) + "月");

                // A position equal to the item count is one past the last row index, so the footer
                // is fully on screen and its loading state is shown.
                if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                    mView.showFooterLoading();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // At the bottom, load the page starting the day after the last row, unless a load
                // is already running.
                if (!recyclerView.canScrollVertically(1)) {

                    if (loadingMore) {
                        return;
                    }
                    loadingMore = true;
                    netBlogDays(DateUtil.getNextDay(adapter.getLastItemDay()), pageSize);
                } else {
                    if (wasDragging) {
                        // After a drag that stopped with the footer partly visible, scroll up by
                        // the visible part of the footer. For example, footer height 100, footer
                        // bottom 1060 and list height 1000 give 100 - 60 = 40, so the list scrolls
                        // by -40 and the footer just leaves the screen.
                        if (mView.findLastVisibleItemPosition() == adapter.getItemCount()) {
                            recyclerView.smoothScrollBy(0, -(mView.getFooterHeight() - (mView.getFooterBottom() - recyclerView.getMeasuredHeight())));
                        }
                    }
                }
                // Reset on every idle, so the flag only covers the gesture that has just ended.
                wasDragging = false;
            }

            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                wasDragging = true;
            }
        }
    };

    /**
     * 5天前
     *
     * @param time
     * @return
     */
    private String getDateFiveDaysBefore(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.add rolls the month and year back when needed, so the 3rd of a month gives a
        // day late in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -5);
        return DateUtil.getYMD(calendar.getTimeInMillis());
    }

    /**
     * The start date becomes five days before the broadcast time. Before initialization only the
     * date is stored, for initData to use. Afterwards the in-flight request is cancelled and the
     * list cleared before reloading, so late results from the old request are not appended.
     */
    @Subscribe(tags = @Tag("system_time"))
    public void proofreadTime(Long time) {
        LogUtil.d("proofreadTime" + time);
        date = getDateFiveDaysBefore(time);
        if (initialized) {
            request.unsubscribe();
            adapter.clear();
            netBlogDays(date, pageSize);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the error page reloads from the current start date.
            case R.id.error_layout_msg:
                netBlogDays(date, pageSize);
                break;
        }
    }

    private void openDetail(Message message) {
        IntentUtil.openDetail(getContext(), message, 1);
    }

    /**
     * Copies the display fields into a Message for the detail screen, with the URL put in summary
     * and the source in top_name. A null day gives null.
     */
    private Message toMessage(final BlogDay day) {
        if (day == null) {
            return null;
        }
        Message message = new Message();
        message.setMsgid(day.getMsgid());
        message.setChannelid(day.getChannelid());
        message.setSummary(day.getUrl());
        message.setTitle(day.getTitle());
        message.setDescription(day.getDescription());
        message.setImages(day.getImages());
        message.setDocid(day.getDocid());
        message.setAuthor(day.getAuthor());
        message.setTop_name(day.getSource());
        message.setTags(day.getTags());
        message.setAuthor(day.getAuthor());
        message.setSendtime(day.getSendtime());
        return message;
    }
}
