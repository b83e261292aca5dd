/*
 * Topic page that shows one category's header and a paged list of its messages. created registers
 * on RxBus, and initView reads the "cid" extra. loadCategory then fetches the category and, on
 * success, loads the first page with id "0" and mode 0. The scroll listener loads later pages in
 * mode 1, using the last item's message id as the cursor. The loading flag is shared between the
 * listener and loadMessages; category is kept for orderTopic, whose result returns through the
 * "order" bus event.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.MessageAdapter;
import org.bridalor.cityscape.application.App;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.TopicView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述:专栏页面
 */
public class TopicActivity extends SwipeBackActivityPresenterImpl<TopicView>
        implements View.OnClickListener {
    /**
     * Category id from the intent, reused for retries and for load-more requests.
     */
    private String cid;
    private MessageAdapter adapter;
    /**
     * Set by the scroll listener before a load-more request and cleared in both terminal
     * callbacks, so only one page request runs at a time.
     */
    private boolean loading;
    /**
     * Null until the first category load succeeds; orderTopic does nothing while it is null.
     */
    private Category category;

    @Override
    protected void onDestroy() {
        // Pairs with the register in created; without it the bus would keep delivering "order"
        // events to a destroyed activity.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        initView();
    }


    private void initView() {
        cid = getIntent().getStringExtra("cid");
        // With an empty id the adapter is never created and never handed to the view, so nothing
        // is loaded.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        adapter = new MessageAdapter(Glide.with(this));

        adapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each item view carries its Message in its tag.
                Message message = (Message) view.getTag();
                IntentUtil.openDetail(TopicActivity.this, message, 1);
            }
        });

        mView.fetchAdapter(adapter, scrollListener);

        loadCategory(cid);


    }


    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.topic_fab_back:
                finish();
                break;
            case R.id.iv_topic_footer_order:
            case R.id.tv_topic_head_order:
                orderTopic();
                break;
            case R.id.error_layout_msg:
                // Retry from the error layout shows the loading state and restarts from the
                // category request, not just the message list.
                mView.loading();
                loadCategory(cid);
                break;
        }
    }

    /**
     * 订阅
     */
    private void orderTopic() {
        // Orders only when the category has loaded and is not yet ordered (isorder 0); the outcome
        // arrives later via orderEvent.
        if (category != null && category.getIsorder() == 0) {

            RestNet.order(this, 0, category, DeviceUtils.getUUID(this), currentUserId());

        }

    }

    private void loadCategory(String cid) {
        String uuid = DeviceUtils.getUUID(App.getInstance().getApplicationContext());
        User loginUser = SPUtils.getCurrentUser(this);
        // Anonymous users are sent as uid "0".
        String uid = loginUser == null ? "0" : loginUser.getUid();
        RestNet.categoty(uid, uuid, cid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Category>bindToLifecycle())
                .subscribe(new Subscriber<Category>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("categoty onError" + e.toString());
                        mView.error();
                    }

                    @Override
                    public void onNext(Category category) {
                        onCategoryLoaded(category);
                    }

                    public void onCategoryLoaded(Category category) {
                        LogUtil.d("categoty onNext" + category.toString());
                        // Stored so that orderTopic can act on it later.
                        TopicActivity.this.category = category;
                        mView.fetchHead(category);
                        // 0: 首次加载
                        loadMessages(category.getCid(), "0", 0);


                    }
                });
    }

    private String currentUserId() {
        User currentUser = SPUtils.getCurrentUser(this);
        return currentUser == null ? "0" : currentUser.getUid();
    }

    /**
     * @param mode 0 首次加载, 1 加载更多
     */
    private void loadMessages(String cid, String id, final int mode) {
        // The city comes from the "current_city" preference, defaulting to "0755" when unset.
        RestNet.getMessage(cid, id, mode, SPUtils.getString(this, "current_city", "0755"), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindToLifecycle())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared on both completion and error, so a later scroll to
                        // the bottom can try again.
                        loading = false;
                        if (mode == 0) {
                            mView.restore();
                        } else {
                            // For load-more, the footer is finished with success true and the
                            // footer height negated; a failure below passes false with the same
                            // offset.
                            mView.footerLoadingFinish(true, -mView.getFooterHeight());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("TopicView  getMessage onError " + e.toString());
                        loading = false;
                        if (mode == 0) {
                            // A failed first load shows the error layout, whose click retries
                            // through loadCategory.
                            mView.error();
                        } else {
                            mView.footerLoadingFinish(false, -mView.getFooterHeight());
                        }
                    }

                    @Override
                    public void onNext(List<Message> list) {
                        onMessagesLoaded(list);
                    }

                    public void onMessagesLoaded(List<Message> list) {
                        // An empty or null page adds nothing, but onCompleted still restores the
                        // view or closes the footer.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        LogUtil.d("TopicView  getMessage onNext " + list.size());
                        adapter.addAll(list);
                    }
                });
    }

    @Subscribe(
            tags = {
                    @Tag("order")
            }
    )
    public void orderEvent(OrderEvent event) {
        // Failed order events are ignored. On success the button follows the returned isorder, and
        // the toast appears only when it is now 1.
        if (event.isSuccess()) {
            Category category = event.getCategory();
            mView.switchState(category.getIsorder());
            if (1 == category.getIsorder()) {
                ToastUtil.showShort(this, "已订阅");
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // True from a drag start until the next idle state, so the footer snap-back below reacts
        // only to user drags, not flings started elsewhere.
        private boolean dragging;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false at the very bottom. Setting loading before the
                // request stops repeated idle events from sending duplicate page requests.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    loadMessages(cid, adapter.getLastItemMsgId(), 1);
                } else if (dragging
                        && mView.findLastVisibleItemPosition() == adapter.getItemCount()
                        && !loading) {
                    // When a drag leaves the footer partly in view without starting a load, the
                    // list scrolls up by the footer's visible part. For example, footer height
                    // 100, footer bottom 1050 and list height 1000 give a scroll of -(100 - 50) =
                    // -50.
                    recyclerView.smoothScrollBy(0, -(mView.getFooterHeight() - (mView.getFooterBottom() - recyclerView.getMeasuredHeight())));
                }
                dragging = false;
            }
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LogUtil.d("onScrolled" + dy);
            // The footer sits at the position equal to the adapter's item count, one past the last
            // message; once it is fully visible, it switches to its loading look.
            if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                mView.footerLoading();
            }
        }
    };
}
