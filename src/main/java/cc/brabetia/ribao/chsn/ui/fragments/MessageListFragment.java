/*
 * Shows a paged list of messages for one city, narrowed to one category unless type is 1. Pages
 * come from the local database first, and the network is used only when the database has no rows
 * for the requested page. Scrolling to the bottom calls loadMessages with the current item count
 * as its offset, pull-to-refresh calls fetchMessages with the adapter's newest id, and network
 * pages after the first go through fetchMoreMessages. Network results are written to the database
 * before observeOn hands them to the main thread, where the adapter is updated. Each non-empty
 * database page also starts a view-count request whose numbers are merged back into the same
 * Message objects.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.MessageAdapter;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.ViewCount;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.views.MessageListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * CanScrollVerticallyDelegate and OnFlingOverListener are answered by forwarding to mView, so the
 * fragment can stand in as a scroll delegate.
 */
public class MessageListFragment extends LazyFragmentPresenterImpl<MessageListView> implements
        View.OnClickListener, CanScrollVerticallyDelegate, OnFlingOverListener {

    /**
     * Argument keys written by newInstance and read back by initData.
     */
    private static final String CATEGORY_ID_KEY = "current_category_id";
    private static final String CITY_ID_KEY = "current_city_id";
    private static final String TYPE_KEY = "current_type";

    private String cityCode;
    private String categoryId;
    /**
     * True while a bottom page load started by the scroll listener is pending; only the footer
     * branches of updateLoadState reset it, and while it is true the scroll listener neither
     * starts another load nor snaps the footer back.
     */
    private boolean loadingMore;
    private MessageAdapter adapter;
    /**
     * 1 selects the city-only database query and the adapter's push mode; any other value adds the
     * category to the query.
     */
    private int type;

    /**
     * Values go into the argument Bundle rather than fields, so they survive fragment re-creation
     * and are read back in initData.
     */
    public static MessageListFragment newInstance(String cityCode, String cid, int type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle b = new Bundle();
        b.putString(CITY_ID_KEY, cityCode);
        b.putString(CATEGORY_ID_KEY, cid);
        b.putInt(TYPE_KEY, type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The adapter was given this fragment's Glide request manager, which is torn down here
        // together with the view, before super runs.
        Glide.with(this).onDestroy();
        super.onDestroyView();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // initData calls adapter.setPush and loadMessages, so it needs the adapter built here
        // first; with a null adapter both calls would throw a NullPointerException.
        setupAdapter();
    }

    @Override
    public void initData() {
        // Without arguments the fields keep their defaults: null ids and type 0, so the category
        // query runs.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID_KEY);
            cityCode = getArguments().getString(CITY_ID_KEY);
            type = getArguments().getInt(TYPE_KEY);
        }
        adapter.setPush(type == 1);
        // The first page is offset 0 with 15 rows, the same page size the scroll listener uses.
        loadMessages(0, 15);
    }

    private void setupAdapter() {
        RequestManager glideRequestManager = Glide.with(this);
        adapter = new MessageAdapter(glideRequestManager);
        // The view receives both listeners here, so scroll-to-bottom loading and pull-to-refresh
        // only start working after setupAdapter has run.
        mView.fetchListAdapter(adapter);
        mView.fetchListener(scrollListener, refreshHandler);
        adapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                LogUtil.d("------------------------- go detailActivity");
                // The clicked view's tag supplies the Message; a tag of any other type fails this
                // cast.
                Message message = (Message) view.getTag();
                Context context = MessageListFragment.this.getContext();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("message", message);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Rows are inserted at position start, so 0 puts them at the top and the current item count
     * appends them.
     */
    private void addMessages(int start, List<Message> messages) {
        adapter.addAll(start, messages);
    }

    /**
     * Cache first: with offset 30 and limit 15 the database is asked for rows 30 to 44. Rows found
     * are shown at once. If none are found and there is a connection, offset 0 hands over to
     * auto-refresh and a later page is requested from the network after the last item's id.
     * Without a connection a hint is shown and failure is reported.
     */
    private void loadMessages(final int offset, final int limit) {
        List<Message> list;
        if (type == 1) {
            list = DBHelper.getMessageManager().selectMessagesByCityCode(offset, limit, cityCode);
        } else {
            list = DBHelper.getMessageManager().selectMessagesByCityAndCategory(offset, limit, cityCode, categoryId);
        }
        if (list != null && list.size() > 0) {
            addMessages(offset, list);
            updateLoadState(offset == 0, true);
            // Even a cached first page scrolls to the top and asks the view to auto-refresh, so
            // the cached rows appear and a refresh is still started.
            if (offset == 0) {
                mView.scroll(0);
                mView.autoRefresh();
            }
            // View counts are requested only for database pages; network pages skip this call.
            updateViewCounts(list);
        } else if (NetworkUtils.isConnectedByState(getContext())) {
            if (offset == 0) {
                mView.autoRefresh();
            } else {
                String lastItemMsgId = adapter.getLastItemMsgId();
                // A last id of "0" makes the flag passed as offset 0, any other id makes it 1;
                // onClick sends the same "0" and 0 pair.
                boolean isNext = !"0".equals(lastItemMsgId);
                fetchMoreMessages(categoryId, lastItemMsgId, isNext ? 1 : 0, cityCode, type);
            }
        } else {
            // The hint reports a network error and asks the user to retry later; the load is then
            // marked as failed.
            DialogUtils.showHintDialog(getContext(), false, "网络异常,请稍后重试");
            updateLoadState(offset == 0, false);
        }
    }

    /**
     * isFirst chooses between the whole-list states (restore or error) and the footer. Only the
     * footer branches clear loadingMore, which matches the scroll listener setting it only when
     * the list already had items. Both footer branches pass minus the footer height.
     */
    private void updateLoadState(boolean isFirst, boolean isSuccess) {
        if (isSuccess) {
            if (isFirst) {
                mView.restore();
            } else {
                mView.footerLoadingFinish(true, -mView.getFooterHeight());
                loadingMore = false;
            }
        } else {
            if (isFirst) {
                mView.error();
            } else {
                mView.footerLoadingFinish(false, -mView.getFooterHeight());
                loadingMore = false;
            }
        }
    }

    private void fetchMessages(String categoryId, String lastMsgId, String cityCode, int type) {
        /*
         * 在载入之前将adapter是否为空的状态保存起来，因为onNext会改变adapter中的数据
         */
        final boolean adapterEmpty = adapter.isEmpty();
        // lastMsgId is the adapter's newest id and the offset flag is fixed at 0.
        Observable<List<Message>> observable = RestNet.getMessage(categoryId, lastMsgId, 0, cityCode, type);
        // doOnNext sits before observeOn, so the database writes happen before results reach the
        // main-thread Subscriber; bindUntilEvent stops delivery once the view is destroyed.
        observable.doOnNext(new Action1<List<Message>>() {
            @Override
            public void call(List<Message> messages) {
                saveMessages(messages);
            }

            public void saveMessages(List<Message> messages) {
                if (messages == null || messages.size() == 0) {
                    return;
                }
                // A batch of 15 or more replaces the stored messages: deleteAll runs before the
                // insert, matching onNext, which replaces the adapter list at the same size.
                if (messages.size() >= 15) {
                    DBHelper.getMessageManager().deleteAll();
                }
                DBHelper.getMessageManager().insertOrReplace(messages);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d("refresh onCompleted   ");
                        mView.refreshComplete();
                        // adapterEmpty was captured before the request, so restore or error is
                        // shown only when the list had nothing to display; with rows already
                        // visible, only the refresh indicator is stopped.
                        if (adapterEmpty) {
                            mView.restore();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d("refresh onError   " + throwable.toString());
                        mView.refreshComplete();
                        if (adapterEmpty) {
                            mView.error();
                        }
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        applyRefreshedMessages(messages);
                    }

                    public void applyRefreshedMessages(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            return;
                        }
                        LogUtil.d("refresh OnNext" + messages.size());
                        // 返回满15条时替换整个列表，否则插入到列表顶部
                        if (messages.size() >= 15) {
                            adapter.setList(messages);
                        } else {
                            addMessages(0, messages);
                        }
                        mView.scroll(0);
                    }
                });
    }

    /**
     * offset here is the 0/1 flag from loadMessages or onClick, not a row index. itemCountBefore
     * is captured before the request, so onNext and the load-state calls use the list's size at
     * request time: with 30 items before and 15 arriving, rows go to positions 30 to 44 and
     * updateLoadState(false, true) clears loadingMore.
     */
    private void fetchMoreMessages(String categoryId, final String lastMsgId, final int offset, String cityCode, final int type) {

        final int itemCountBefore = adapter.getItemCount();

        Observable<List<Message>> observable = RestNet.getMessage(categoryId, lastMsgId, offset, cityCode, type);
        observable.doOnNext(new Action1<List<Message>>() {
            @Override
            public void call(List<Message> messages) {
                saveMessages(messages);
            }

            public void saveMessages(List<Message> messages) {
                if (messages == null || messages.size() == 0) {
                    return;
                }
                // Unlike a refresh, pages here are only upserted and never clear the table.
                DBHelper.getMessageManager().insertOrReplace(messages);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d("net onCompleted   " + offset);
                        // itemCountBefore 0 means this load filled an empty list, as the error
                        // layout's retry does, so the whole-list state is set instead of the
                        // footer.
                        updateLoadState(itemCountBefore == 0, true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d("net onError   " + throwable.toString());
                        updateLoadState(itemCountBefore == 0, false);
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        applyMoreMessages(messages);
                    }

                    public void applyMoreMessages(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            return;
                        }
                        LogUtil.d("net OnNext" + messages.size());
                        addMessages(itemCountBefore, messages);
                        if (itemCountBefore == 0) {
                            mView.scroll(0);
                        }
                    }
                });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Set when a drag starts and cleared at every idle, so the footer snap-back only happens
        // when the scroll that just stopped included a drag.
        private boolean dragging;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            /*
             * 停止滑动时：已到底部则加载更多；若拖动后停在部分显示的底部加载视图上，则将其滑回隐藏
             */

            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                // canScrollVertically(1) is false at the bottom. The next page starts at the
                // current item count. An empty list loads its first page, which never clears
                // loadingMore, so it does not set it.
                if (!loadingMore && !recyclerView.canScrollVertically(1)) {
                    loadingMore = adapter.getItemCount() > 0;
                    loadMessages(adapter.getItemCount(), 15);
                } else if (dragging && mView.findLastVisibleItemPosition() == adapter
                        .getItemCount() && !loadingMore) {
                    // Scrolls back by the footer's visible part: with footer height 100, footer
                    // bottom 1050 and list height 1000, 50 px lie below the edge and 50 show, so
                    // the list scrolls by -50 and the footer is hidden.
                    recyclerView.smoothScrollBy(0, -(mView.getFooterHeight()
                            - (mView.getFooterBottom() - recyclerView.getMeasuredHeight())));
                }
                dragging = false;
            }

            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The position equal to adapter.getItemCount() is treated as the footer's position;
            // once it is completely visible, the view shows the footer's loading state.
            if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                mView.footerLoading();
            }
        }
    };

    private PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh is allowed only when the list cannot scroll up, that is, when it is at its
            // top.
            return !mView.canScrollVertically(-1);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LogUtil.d("onRefreshBegin");
            // The adapter's newest id is passed as lastMsgId; fetchMessages then replaces or
            // prepends depending on the batch size.
            fetchMessages(categoryId, adapter.getNewestId(), cityCode, type);
        }
    };

    @Override
    public boolean canScrollVertically(int direction) {
        // mView is null before the view exists; then the fragment reports that it cannot scroll,
        // and onFlingOver drops the fling.
        return mView != null && mView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mView != null) {
            mView.onFlingOver(y, duration);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry from the error layout shows loading and requests a network page with id
            // "0" and flag 0, skipping the database; on an empty list the result fills it from
            // position 0.
            case R.id.error_layout_msg:
                mView.loading();
                fetchMoreMessages(categoryId, "0", 0, cityCode, type);
                break;
        }
    }

    /**
     * The message ids are joined into one string, the view counts are fetched, they are copied
     * onto the same Message objects and saved to the database, and then the adapter is updated on
     * the main thread; bindToLifecycle ends the chain with the fragment.
     */
    private void updateViewCounts(final List<Message> messages) {

        Observable.just(messages)
                .map(new Func1<List<Message>, String>() {
                    @Override
                    public String call(List<Message> messages) {
                        return joinMessageIds(messages);
                    }

                    public String joinMessageIds(List<Message> messages) {
                        StringBuilder sb = new StringBuilder();
                        for (Message msg : messages) {
                            sb.append(msg.getMsgid()).append(",");
                        }
                        // Drops the trailing comma: ids 12 and 34 give "12,34," and then "12,34";
                        // an empty list leaves an empty string because the length check fails.
                        if (sb.length() > 1) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        return sb.toString();
                    }
                })
                .concatMap(new Func1<String, Observable<List<ViewCount>>>() {
                    @Override
                    public Observable<List<ViewCount>> call(String msgIds) {
                        return requestViewCounts(msgIds);
                    }

                    public Observable<List<ViewCount>> requestViewCounts(String msgIds) {
                        return RestNet.getMessageViewCount(msgIds);
                    }
                })
                .map(new Func1<List<ViewCount>, List<Message>>() {
                    @Override
                    public List<Message> call(List<ViewCount> viewCounts) {
                        return attachViewCounts(viewCounts);
                    }

                    public List<Message> attachViewCounts(List<ViewCount> viewCounts) {
                        // Counts are matched by index, not by id, so the response must be in
                        // request order; a response longer than the message list throws
                        // IndexOutOfBoundsException, which ends in onError.
                        for (int i = 0; i < viewCounts.size(); i++) {
                            messages.get(i).setNumber(viewCounts.get(i).getNumber());
                        }
                        // Returns the same Message objects that were passed in, now with their
                        // numbers set.
                        return messages;
                    }
                })
                .doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        saveViewCounts(messages);
                    }

                    public void saveViewCounts(List<Message> list) {
                        for (Message m : list) {
                            LogUtil.d("insert " + m.getMsgid() + "   " + m.getNumber());
                        }
                        // This save runs upstream of observeOn, before the main-thread adapter
                        // update.
                        DBHelper.getMessageManager().insertOrReplace(list);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindToLifecycle())
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d("viewCount onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are only logged; the list keeps whatever numbers it already
                        // had.
                        LogUtil.d("viewCount onError" + throwable.toString());
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        applyViewCounts(messages);
                    }

                    public void applyViewCounts(List<Message> messages) {
                        LogUtil.d("viewCount onNext" + messages.size());
                        adapter.updateViewCount(messages);
                    }
                });
    }
}
