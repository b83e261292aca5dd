/*
 * Message list screen: a RecyclerView wrapped by a pull-to-refresh frame, inside a MultiStateView
 * that switches between loading, error and content. created builds the layout manager and the
 * refresh header and footer, so fetchListAdapter and the position queries must come after it. The
 * presenter supplies the adapter, scroll listener and refresh handler and drives the state and
 * footer methods. A lazily created refresh task is posted with a short delay and removed in
 * onDestroyView.
 */
package org.bridalor.cityscape.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.MessageAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.DiscoverFooter;
import cc.brabetia.ribao.chsn.widgets.DiscoverHeader;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class MessageListView extends ViewImpl {
    @BindView(R.id.msg_multi)
    MultiStateView mMsgMulti;
    @BindView(R.id.message_recycler_view)
    RecyclerView mMessageRecyclerView;
    @BindView(R.id.message_ptr_frame)
    PtrFrameLayout mMessagePtrFrame;

    /**
     * Set in initRecyclerView, and the two position queries use it directly, so they need created
     * to have run.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in initHeader and attached below the list by fetchListAdapter. While it is null, the
     * footer methods do nothing and the size getters return 0.
     */
    private DiscoverFooter footer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending autoRefresh post so it cannot run after the view is destroyed.
        mMessagePtrFrame.removeCallbacks(refreshTask);
        super.onDestroyView();
    }

    @Override
    public void created() {
        initRecyclerView();
        // initHeader creates the footer, so it must run before fetchListAdapter wraps the adapter.
        initHeader();

        ((FrameLayout) mMsgMulti.getView(MultiStateView.VIEW_STATE_ERROR)).setPadding(0, 0, 0, DeviceUtils.dp2px(getContext(), 136.0F));
        ((FrameLayout) mMsgMulti.getView(MultiStateView.VIEW_STATE_LOADING)).setPadding(0, 0, 0, DeviceUtils.dp2px(getContext(), 136.0F));
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // A tap on the message view inside the error state is routed to the presenter.
        EventHelper.click(mPresenter, mMsgMulti.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    private void initHeader() {
        DiscoverHeader header = new DiscoverHeader(getContext());
        footer = new DiscoverFooter(getContext());
        mMessagePtrFrame.setHeaderView(header);
        // The header is both the header view and a UI handler, so it receives the frame's pull and
        // refresh callbacks.
        mMessagePtrFrame.addPtrUIHandler(header);
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        mMessageRecyclerView.setLayoutManager(linearLayoutManager);
        mMessageRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void fetchListAdapter(MessageAdapter adapter) {
        if (mMessageRecyclerView != null) {
            // The caller's adapter is wrapped so the footer follows its items, and the list holds
            // the wrapper rather than the given adapter.
            SmartRecyclerAdapter smartAdapter = new SmartRecyclerAdapter(adapter);
            smartAdapter.setFooterView(footer);
            mMessageRecyclerView.setAdapter(smartAdapter);
        }
    }

    /**
     * The scroll listener is added rather than replaced, so each call registers one more, while
     * the refresh handler replaces any earlier one.
     */
    public void fetchListener(RecyclerView.OnScrollListener scrollListener, PtrHandler headerHander) {
        if (mMessageRecyclerView != null) {
            mMessageRecyclerView.addOnScrollListener(scrollListener);
        }

        if (mMessagePtrFrame != null) {
            mMessagePtrFrame.setPtrHandler(headerHander);
        }
    }

    public int getFooterHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    public int getFooterBottom() {
        return footer == null ? 0 : footer.getBottom();
    }

    public int findLastCompletelyVisibleItemPosition() {
        return linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return linearLayoutManager.findLastVisibleItemPosition();
    }

    public void setRefreshEnable(boolean enable) {
        mMessagePtrFrame.setPullToRefresh(enable);
    }

    public boolean canScrollVertically(int direction) {
        return mMessageRecyclerView != null && mMessageRecyclerView.canScrollVertically(direction);
    }

    /**
     * duration is not used; the list smooth-scrolls y pixels with RecyclerView's own timing.
     */
    public void onFlingOver(int y, long duration) {
        if (mMessageRecyclerView != null) {
            mMessageRecyclerView.smoothScrollBy(0, y);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 状态
    ///////////////////////////////////////////////////////////////////////////

    public void loading() {
        LogUtil.d("showLoadingshowLoadingshowLoading");
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void error() {
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public boolean isRestore() {
        return mMsgMulti.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void scroll(int position) {
        mMessageRecyclerView.scrollToPosition(position);
    }

    public void refreshComplete() {
        mMessagePtrFrame.refreshComplete();
    }

    private Runnable refreshTask;

    /**
     * The runnable is built once and reused, so onDestroyView can remove it. Each call queues
     * another run 100 ms later, and that run tells the frame to start a refresh.
     */
    public void autoRefresh() {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    mMessagePtrFrame.autoRefresh(true);
                }
            };
        }
        mMessagePtrFrame.postDelayed(refreshTask, 100);
    }

    public void footerLoading() {
        if (footer != null) {
            footer.onUILoadingBegin();
        }
    }

    public void footerLoadingFinish(boolean isLoadSuccess, int footerHeight) {
        if (footer != null) {
            footer.onUIReset();
        }

        // When the load failed, the list moves by footerHeight pixels after the footer resets.
        if (!isLoadSuccess) {
            mMessageRecyclerView.smoothScrollBy(0, footerHeight);
        }
    }
}
