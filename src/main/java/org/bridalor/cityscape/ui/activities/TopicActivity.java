/*
 * Shows one topic category and its message list. The category id comes from the "cid" intent
 * extra. The category is fetched first, with the current user id and the device UUID. Its header
 * is then rendered, and the first page of messages is loaded with mode 0. After that, the scroll
 * listener pages in older messages with mode 1, keyed on the adapter's last message id. The
 * `loading` flag is shared by the listener and the message callbacks and keeps more than one page
 * request from running at a time. The activity registers on RxBus in created and unregisters in
 * onDestroy so it can receive "order" events and update the subscribe button.
 */
package org.bridalor.cityscape.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.MessageAdapter;
import org.bridalor.cityscape.application.App;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.TopicView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicActivity extends SwipeBackActivityPresenterImpl<TopicView> implements View.OnClickListener {

    /**
     * Raw id from the intent. The scroll listener reuses it for load-more requests.
     */
    private String categoryId;
    /**
     * Set only after a successful category fetch. Until then, orderTopic does nothing.
     */
    private Category category;

    private MessageAdapter adapter;

    //是否载入更多信息
    private boolean loading;


    @Override
    protected void onDestroy() {
        // Balances the register call in created, so the bus holds no reference to a destroyed
        // activity.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        initTopic();

    }

    private void initTopic() {
        categoryId = getIntent().getStringExtra("cid");
        // With an empty or missing "cid", nothing is wired up: the adapter stays null and no
        // request is made.
        if (!TextUtils.isEmpty(categoryId)) {
            adapter = new MessageAdapter(Glide.with(this));
            adapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    Message message = (Message) view.getTag();
                    // Each item view carries its Message in its tag. The adapter sets that tag,
                    // and it is read back here to open the detail screen.
                    IntentUtil.openDetail(TopicActivity.this, message, 1);
                }
            });
            // The adapter must exist before any load, because onNext in loadMessages adds straight
            // to it.
            mView.fetchAdapter(adapter, scrollListener);
            loadCategory(categoryId);
        }
    }


    @Override
    public void onClick(View v) {
        // Drops repeated taps that arrive within FastClickUtil's window.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_topic_footer_order:
            case R.id.tv_topic_head_order:
                orderTopic();
                break;
            case R.id.error_layout_msg:
                // Retry from the error layout shows the loading state and restarts the whole
                // chain: category, then the first page with mode 0.
                mView.loading();
                loadCategory(categoryId);
                break;
            case R.id.topic_fab_back:
                finish();
                break;
        }
    }

    private void orderTopic() {
        if (category == null) return;
        // The request is sent only when isorder is 0, meaning not yet subscribed. A tap while
        // already subscribed is ignored. The UI change happens later in orderEvent.
        if (category.getIsorder() == 0) {
            RestNet.order(this, 0, category, DeviceUtils.getUUID(this), getCurrentUserId());
        }
    }

    private void loadCategory(String cid) {
        String uuid = DeviceUtils.getUUID(App.getInstance().getApplicationContext());
        User user = SPUtils.getCurrentUser(this);
        // "0" stands in as the user id when no user is saved, so anonymous users can still load
        // the category.
        String uid = user == null ? "0" : user.getUid();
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
                        LogUtil.d("categoty onNext" + category.toString());
                        // Stored so that orderTopic and later taps act on the latest server state.
                        TopicActivity.this.category = category;
                        mView.fetchHead(category);
                        // Passes "0" as the last message id together with mode 0, which requests
                        // the first page. Later pages pass the adapter's last id with mode 1.
                        loadMessages(category.getCid(), "0", 0);
                    }
                });

    }

    private String getCurrentUserId() {
        User user = SPUtils.getCurrentUser(this);
        return user == null ? "0" : user.getUid();
    }

    private void loadMessages(String cid, String lastMsgId, final int mode) {
        // The city comes from preferences and falls back to "0755". The mode decides which view
        // state each callback restores.
        RestNet.getMessage(cid, lastMsgId, mode, SPUtils.getString(this, "current_city", "0755"), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Message>>bindToLifecycle())
                .subscribe(new Subscriber<List<Message>>() {

                    @Override
                    public void onCompleted() {
                        // Both onCompleted and onError clear `loading`. Without that, the scroll
                        // listener would never request another page after the first load-more.
                        loading = false;
                        if (mode == 0) {
                            mView.restore();
                        } else {
                            // In load-more mode, the footer is closed with a success flag. The
                            // negative footer height is passed as the offset used to slide it
                            // away.
                            mView.footerLoadingFinish(true, -mView.getFooterHeight());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("TopicView  getMessage onError " + e.toString());
                        loading = false;
                        if (mode == 0) {
                            mView.error();
                        } else {
                            mView.footerLoadingFinish(false, -mView.getFooterHeight());
                        }
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        // An empty page adds nothing, but onCompleted still runs, so the footer or
                        // the view state is restored normally.
                        if (messages == null || messages.size() == 0) {
                            return;
                        }
                        LogUtil.d("TopicView  getMessage onNext " + messages.size());
                        adapter.addAll(messages);
                    }

                });
    }


    /**
     * Starts the next page when scrolling settles at the bottom. Otherwise, after a drag that left
     * the footer partly showing, it scrolls back to hide the footer. The adapter position equal to
     * getItemCount marks the footer.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private boolean dragging;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    // Set before the request, so further idle events while that page is in flight
                    // do not send duplicate requests.
                    loading = true;
                    loadMessages(categoryId, adapter.getLastItemMsgId(), 1);
                } else if (dragging) {
                    if (mView.findLastVisibleItemPosition() == adapter.getItemCount() && !loading) {
                        // Scrolls up by the footer's visible part. For example, a footer 120 tall
                        // whose bottom is at 1980 in a 1920-tall list sticks out 60, so 120 - 60 =
                        // 60 is visible and the list scrolls by -60.
                        recyclerView.smoothScrollBy(0, -(mView.getFooterHeight() - (mView.getFooterBottom() - recyclerView.getMeasuredHeight())));
                    }
                }
                // Reset on every idle, so the snap-back applies only to a settle that directly
                // follows a user drag.
                dragging = false;
            }
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LogUtil.d("onScrolled" + dy);

            // Switches the footer to its loading look as soon as it becomes fully visible, before
            // the scroll settles and triggers the request.
            if (mView.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                mView.footerLoading();
            }
        }
    };


    /**
     * Receives "order" events posted on RxBus. Failed events are ignored, and the toast appears
     * only when the new state is subscribed (isorder 1).
     */
    @Subscribe(tags = {
            @Tag("order")
    })
    public void orderEvent(OrderEvent event) {
        if (event.isSuccess()) {
            Category category = event.getCategory();
            mView.switchState(category.getIsorder());
            if (1 == category.getIsorder()) {
                ToastUtil.showShort(this, "已订阅");
            }

        }
    }
}
