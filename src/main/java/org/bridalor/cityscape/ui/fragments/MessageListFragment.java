/*
 * Shows a paged message list for one city, either a category feed or, when type is 1, a push feed,
 * and reads pages from the local database before falling back to the network. initData reads the
 * arguments and asks for the first 15 rows. loadMessages then chooses between a local page, a
 * pull-to-refresh and a network page. The scroll listener starts the next page when scrolling
 * stops at the bottom; loadingMore guards this and showLoadResult clears it, while the refresh
 * handler fetches items newer than the adapter's newest id. Network results are written to the
 * database before they reach the main thread and the adapter, and local pages also get their view
 * counts fetched and stored.
 */
package org.bridalor.cityscape.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.MessageAdapter;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.ViewCount;
import org.bridalor.cityscape.database.DBHelper;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.LazyFragmentPresenterImpl;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import org.bridalor.cityscape.views.MessageListView;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息列表
 */
public class MessageListFragment extends LazyFragmentPresenterImpl<MessageListView> implements View.OnClickListener,
        CanScrollVerticallyDelegate
    ,OnFlingOverListener
{
    /**
     * Argument keys shared by newInstance, which writes them, and initData, which reads them back
     * into the three fields below.
     */
    private static final String CITY_ID_KEY = "current_city_id";
    private static final String CATEGORY_ID_KEY = "current_category_id";
    private static final String TYPE_KEY = "current_type";
    private String categoryId;
    private String cityCode;
    /**
     * 1 selects the push feed: the adapter's push mode, a city-only database query and the type
     * sent to the server. Any other value queries by city plus category.
     */
    private int type;


    /**
     * The values go into the argument bundle rather than fields, so initData can read them again
     * when the system recreates the fragment.
     */
    public static MessageListFragment newInstance(String cityCode, String cid, int type) {
        MessageListFragment listFragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString(CITY_ID_KEY, cityCode);
        args.putString(CATEGORY_ID_KEY, cid);
        args.putInt(TYPE_KEY, type);
        listFragment.setArguments(args);
        return listFragment;
    }

    /**
     * Created once in setupList. Every loader, listener and click path below reads or writes it,
     * so it must exist before initData runs.
     */
    private MessageAdapter adapter;
    @Override
    public void onDestroyView() {
        // Clears the Glide requests tied to this fragment before the view is torn down, so image
        // loads for list rows stop with it.
        Glide.with(this).onDestroy();
        super.onDestroyView();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        setupList();
    }

    @Override
    public void initData() {
        // Without arguments the fields keep their defaults (null ids, type 0), so the category
        // query path is taken.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID_KEY);
            cityCode = getArguments().getString(CITY_ID_KEY);
            type = getArguments().getInt(TYPE_KEY);
        }

        adapter.setPush(type == 1);
        // Offset 0 with a page size of 15. The same 15 also decides, in the refresh path, whether
        // a result replaces the stored list.
        loadMessages(0, 15);

    }

    /**
     * Builds the adapter with this fragment's Glide manager, then hands the adapter, the scroll
     * listener and the refresh handler to the view.
     */
    private void setupList() {
        RequestManager manager = Glide.with(this);
        adapter = new MessageAdapter(manager);
        mView.fetchListAdapter(adapter);
        mView.fetchListener(scrollListener, refreshHandler);
        adapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                LogUtil.d("------------------------- go detailActivity");
                // Each row view carries its Message as its tag, and the whole object is sent to
                // DetailActivity under the key message.
                Message message = (Message) view.getTag();
                Context context = getContext();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("message", message);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Inserts at the given adapter position, so a page lands after the rows already shown and a
     * refresh batch can go in at 0.
     */
    private void addMessages(int start, List<Message> messages) {
        adapter.addAll(start, messages);
    }
//先从本地加载消息，本地没有时从网络获取
    private void loadMessages(int offset, int numbers) {
        // Example: at offset 30, any local rows found are added at 30 and the footer closes. If
        // none are found and there is a connection, the adapter's last id goes to the network with
        // order 0 when that id is "0" and 1 otherwise.
        List<Message> messages = null;
        if (type == 1) {
            messages = DBHelper.getMessageManager().selectMessagesByCityCode(offset, numbers, cityCode);

        }else {
            messages = DBHelper.getMessageManager().selectMessagesByCityAndCategory(offset, numbers, cityCode, categoryId);
        }
        // A local hit on the first page also scrolls to the top and asks the view to auto-refresh.
        // Every local hit then fetches view counts for just the rows it loaded.
        if (messages != null && messages.size() > 0) {
            addMessages(offset, messages);
            showLoadResult(offset == 0, true);
            if (offset == 0) {
                mView.scroll(0);
                mView.autoRefresh();
            }
            fetchViewCounts(messages);
        } else {
            // With no local rows, the first page is left to the view's autoRefresh, while later
            // pages go straight to loadMoreFromNetwork.
            if (NetworkUtils.isConnectedByState(getContext())) {
                if (offset == 0) {
                    mView.autoRefresh();
                } else {
                    String lastMsgId = adapter.getLastItemMsgId();
                    int order = "0".equals(lastMsgId) ? 0 : 1;
                    loadMoreFromNetwork(categoryId, lastMsgId, order, cityCode, type);
                }
            } else {
                // Offline: shows a hint dialog plus the failure state, which for a later page also
                // clears loadingMore.
                DialogUtils.showHintDialog(getContext(), false, "网络异常,请稍后重试");
                showLoadResult(offset == 0, false);
            }
        }

    }

    /**
     * First-page outcomes switch the whole view between content and error. Later pages only close
     * the footer and clear loadingMore, so the scroll listener may start another page.
     */
    private void showLoadResult(boolean currentIsFirstPage, boolean success) {
        if (success) {
            if (currentIsFirstPage) {
                mView.restore();
            } else {
                mView.footerLoadingFinish(true, -mView.getFooterHeight());
                loadingMore = false;
            }
        } else {
            if (currentIsFirstPage) {
                mView.error();
            } else {
                mView.footerLoadingFinish(false, -mView.getFooterHeight());
                loadingMore = false;
            }
        }
    }

    /**
     * Fetches items newer than msgId with order 0. firstPage is taken before the request, so a
     * fetch into an empty list turns its result into content or error, while a refresh over
     * existing rows only ends the pull indicator.
     */
    private void refreshFromNetwork(String categoryId, String msgId, String cityCode, int type) {
        final boolean firstPage = adapter.isEmpty();
        RestNet.getMessage(categoryId, msgId, 0, cityCode, type)
                .doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        // Runs upstream of observeOn, so the database write happens before the
                        // batch reaches the main thread and the adapter.
                        saveMessages(messages);
                    }

                    public void saveMessages(List<Message> messages) {
                        // Null or empty results leave the database untouched. A batch of 15 or
                        // more first calls deleteAll, so the stored list is replaced rather than
                        // extended.
                        if (messages == null || messages.size() == 0) {
                            return;
                        }

                        if (messages.size() >= 15) { // 如果获取数量不少于 15
                            // 删除数据库中所有数据
                            DBHelper.getMessageManager().deleteAll();
                        }

                        // 保存获取的数据
                        DBHelper.getMessageManager().insertOrReplace(messages);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onNext(List<Message> messages) {
                        applyRefreshed(messages);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d("refresh onCompleted   ");
                        // Completion and error both end the pull indicator; only a fetch that
                        // started on an empty list changes the page state.
                        mView.refreshComplete();
                        if (firstPage) {
                            mView.restore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("refresh onError   " + e.toString());
                        mView.refreshComplete();
                        if (firstPage) {
                            mView.error();
                        }
                    }

                    public void applyRefreshed(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            return;
                        }

                        LogUtil.d("refresh OnNext" + messages.size());

                        if (messages.size() >= 15) { // 如果获取数量不少于 15
                            adapter.setList(messages); // 重新设置适配器数据
                        } else {
                            // A smaller batch is put in front of the rows already shown. A full
                            // batch replaces the list, which mirrors the deleteAll done in
                            // doOnNext.
                            addMessages(0, messages);
                        }

                        mView.scroll(0);
                    }
                });
    }

    private void loadMoreFromNetwork(String cid, final String msgId, final int pOrder, final String cityCode, final int type) {
        // The insertion point is captured when the request starts, so the page lands after the
        // rows present at that moment.
        final int offset = adapter.getItemCount();
        final boolean firstPage = offset == 0;
        RestNet.getMessage(cid, msgId, pOrder, cityCode, type)
                .doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        saveLoadedMessages(messages);
                    }

                    // Unlike the refresh path, this never clears stored rows; it only inserts or
                    // replaces.
                    public void saveLoadedMessages(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            return;
                        }

                        // 保存获取的数据
                        DBHelper.getMessageManager().insertOrReplace(messages);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onNext(List<Message> messages) {
                        applyLoadedMessages(messages);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d("net onCompleted   " + pOrder);
                        // Completion and error both go through showLoadResult. It ends the page or
                        // footer state and releases loadingMore for later pages.
                        showLoadResult(firstPage, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("net onError   " + e.toString());
                        showLoadResult(firstPage, false);
                    }

                    public void applyLoadedMessages(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            return;
                        }
                        LogUtil.d("net OnNext" + messages.size());
                        addMessages(offset, messages);
                        // A page fetched into an empty list is scrolled to its top.
                        if (firstPage) {
                            mView.scroll(0);
                        }
                    }
                });
    }

    /**
     * Runs on a new thread: joins the ids, requests the counts, copies them onto the same Message
     * objects and stores them, then passes them to the adapter on the main thread. Errors are only
     * logged, and the list stays as it was.
     */
    private void fetchViewCounts(final List<Message> messages) {
        Observable.just(messages)
                .map(new Func1<List<Message>, String>() {
                    @Override
                    public String call(List<Message> messages) {
                        return buildIdsString(messages);
                    }

                    public String buildIdsString(List<Message> messages) {
                        StringBuilder builder = new StringBuilder();
                        for (Message message : messages) {
                            builder.append(message.getMsgid()).append(",");
                        }
                        // Drops the trailing comma. Ids 5 and 7 give "5,7," and then "5,7"; an
                        // empty list gives an empty string.
                        if (builder.length() > 1) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        return builder.toString();
                    }
                })
                .concatMap(new Func1<String, Observable<List<ViewCount>>>() {
                    @Override
                    public Observable<List<ViewCount>> call(String ids) {
                        return fetchViewCountsFor(ids);
                    }

                    public Observable<List<ViewCount>> fetchViewCountsFor(String ids) {
                        return RestNet.getMessageViewCount(ids);
                    }
                })
                .map(new Func1<List<ViewCount>, List<Message>>() {
                    @Override
                    public List<Message> call(List<ViewCount> viewCounts) {
                        return applyViewCounts(viewCounts);
                    }

                    public List<Message> applyViewCounts(List<ViewCount> viewCounts) {
                        // Counts are matched by position rather than by id, so the i-th ViewCount
                        // is applied to the i-th message in the list.
                        for (int i = 0; i < viewCounts.size(); i++) {
                            messages.get(i).setNumber(viewCounts.get(i).getNumber());
                        }
                        return messages;
                    }
                })
                .doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        logAndSave(messages);
                    }

                    public void logAndSave(List<Message> messages) {
                        for (Message message : messages) {
                            LogUtil.d("insert " + message.getMsgid() + "   " + message.getNumber());
                        }
                        // The updated rows are written back, so later local loads carry the
                        // counts.
                        DBHelper.getMessageManager().insertOrReplace(messages);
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
                    public void onError(Throwable e) {
                        LogUtil.d("viewCount onError" + e.toString());
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        updateViewCounts(messages);
                    }

                    public void updateViewCounts(List<Message> messages) {
                        LogUtil.d("viewCount onNext" + messages.size());
                        adapter.updateViewCount(messages);
                    }
                });

    }


    /**
     * Loads the next page when scrolling stops at the bottom. When a drag ends with the footer
     * partly visible and no load running, it scrolls back to hide the footer.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // True from the start of a drag until the next idle state.
        private boolean dragging;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滑动(空闲模式)
                // Only at rest and unable to scroll further down; loadingMore blocks a second load
                // until showLoadResult clears it. An empty list loads its first page, which never
                // clears it, so it is not set then.
                if (!loadingMore && !recyclerView.canScrollVertically(1)) { // 已滑到底部
                    loadingMore = adapter.getItemCount() > 0;
                    loadMessages(adapter.getItemCount(), 15);
                } else if (dragging && mView.findLastVisibleItemPosition() == adapter.getItemCount()&&!loadingMore) {

                    // Scrolls up by the visible part of the footer. Example: footer height 100,
                    // footer bottom 1060 and list height 1000 leave 60 below the edge, so the list
                    // scrolls by -40.
                    recyclerView.smoothScrollBy(0,-(mView.getFooterHeight()-(mView.getFooterBottom()-recyclerView.getMeasuredHeight())));
                }
                dragging = false;
            }
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A last completely visible position equal to the item count means the slot after the
            // last counted item is fully on screen, so the footer switches to its loading state.
            if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                mView.footerLoading();
            }
        }
    };

    /**
     * Pull-to-refresh is allowed only when the list cannot scroll further up, and it always asks
     * for items newer than the adapter's newest id.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return !mView.canScrollVertically(-1);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LogUtil.d("onRefreshBegin");
            refreshFromNetwork(categoryId, adapter.getNewestId(), cityCode, type);
        }
    };
    /**
     * Set by the scroll listener when it starts a later page, and cleared by showLoadResult.
     */
    private boolean loadingMore;

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the view; before a view exists it reports that nothing can scroll.
        return mView != null &&mView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(final int y, final long duration) {
        // Hands a fling that ran past the end to the view, and ignores it when there is no view.
        if (mView != null) {
            mView.onFlingOver(y, duration);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the error layout: the view shows loading and the first page is requested
            // from the network with id "0" and order 0, skipping the database.
            case R.id.error_layout_msg:
                mView.loading();
                loadMoreFromNetwork(categoryId, "0", 0, cityCode, type);
                break;
        }
    }

}
