/*
 * Runs a pull-to-refresh message list: a RecyclerView inside a PtrFrameLayout, wrapped in a
 * MultiStateView that switches between loading, error and content. created() sets up the linear
 * layout manager and the header and footer. Callers then pass in the adapter and the scroll and
 * refresh handlers. The layout manager and footer made in created() back the later position and
 * footer queries. A delayed auto-refresh task is posted on the refresh frame and removed again in
 * onDestroyView.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.MessageAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.DiscoverFooter;
import cc.brabetia.ribao.chsn.widgets.DiscoverHeader;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MessageListView  extends ViewImpl {
    
    @BindView(R.id.message_recycler_view)
    RecyclerView mMessageRecyclerView;
    @BindView(R.id.message_ptr_frame)
    PtrFrameLayout mMessagePtrFrame;
    @BindView(R.id.msg_multi)
    MultiStateView mMsgMulti;
    
    /**
     * Made in setupPtrFrame but not added to the frame; fetchListAdapter adds it to the list as
     * its footer, and the footer queries return 0 while it is still null.
     */
    private DiscoverFooter footer;
    private LinearLayoutManager layoutManager;
    /**
     * Created on the first autoRefresh and reused after that, so onDestroyView can remove pending
     * posts by this same reference.
     */
    private Runnable autoRefreshTask;
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }
    
    
    @Override
    public void onDestroyView() {
        // Drops a pending auto-refresh so it cannot run after the view is torn down.
        mMessagePtrFrame.removeCallbacks(autoRefreshTask);
        super.onDestroyView();
    }
    
    @Override
    public void created() {
        setupRecyclerView();
        setupPtrFrame();
        ((FrameLayout)mMsgMulti.getView(MultiStateView.VIEW_STATE_ERROR)).setPadding(0, 0, 0, DeviceUtils.dp2px(getContext(), 136.0F));
        ((FrameLayout)mMsgMulti.getView(MultiStateView.VIEW_STATE_LOADING)).setPadding(0, 0, 0, DeviceUtils.dp2px(getContext(), 136.0F));
    
    }
    
    @Override
    public void bindEvent() {
        super.bindEvent();
        // Passes the error layout's message view to EventHelper.click along with mPresenter;
        // findViewById returns null if the error view lacks that id.
        EventHelper.click(mPresenter, mMsgMulti.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }
    
    private void setupPtrFrame() {
        DiscoverHeader header = new DiscoverHeader(getContext());
        footer = new DiscoverFooter(getContext());
        mMessagePtrFrame.setHeaderView(header);
        // The header is both the visible header and a UI handler, so it hears the frame's pull and
        // refresh events.
        mMessagePtrFrame.addPtrUIHandler(header);
    }
    
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        mMessageRecyclerView.setLayoutManager(layoutManager);
        mMessageRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    
    /**
     * Needs created() to have run first, because the footer it adds is made in setupPtrFrame; if
     * the list is not bound, it does nothing.
     */
    public void fetchListAdapter(MessageAdapter adapter) {
        if (mMessageRecyclerView != null) {
            SmartRecyclerAdapter smartAdapter = new SmartRecyclerAdapter(adapter);
            smartAdapter.setFooterView(footer);
            mMessageRecyclerView.setAdapter(smartAdapter);
        }
    }
    
    public void fetchListener(RecyclerView.OnScrollListener listener, PtrHandler handler) {
        if (mMessageRecyclerView != null) {
            mMessageRecyclerView.addOnScrollListener(listener);
        }
        if (mMessagePtrFrame != null) {
            // Replaces any earlier PtrHandler, while scroll listeners add up on each call.
            mMessagePtrFrame.setPtrHandler(handler);
        }
    }
    
    public int getFooterHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }
    
    public int getFooterBottom() {
        return footer == null ? 0 : footer.getBottom();
    }
    
    public int findLastCompletelyVisibleItemPosition() {
        // Uses the layout manager from created() and gives RecyclerView.NO_POSITION (-1) when no
        // item is fully visible.
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }
    
    public int findLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }
    
    
    public void setRefreshEnable(boolean enable) {
        mMessagePtrFrame.setPullToRefresh(enable);
    }
    
    public boolean canScrollVertically(int direction) {
        // False when the list is not bound; a negative direction checks upward scrolling and a
        // positive one checks downward.
        return mMessageRecyclerView != null && mMessageRecyclerView.canScrollVertically(direction);
    }
    
    public void onFlingOver(int y, long duration) {
        if (mMessageRecyclerView != null) {
            mMessageRecyclerView.smoothScrollBy(0, y);
        }
    }
    
    public void loading() {
        LogUtil.d("showLoadingshowLoadingshowLoading");
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }
    
    public void error() {
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }
    
    public boolean isRestore() {
        // True only in the content state, so false while loading or showing the error.
        return mMsgMulti.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }
    
    public void restore() {
        mMsgMulti.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
    
    public void scroll(int pos) {
        mMessageRecyclerView.scrollToPosition(pos);
    }
    
    public void refreshComplete() {
        mMessagePtrFrame.refreshComplete();
    }
    
    public void autoRefresh() {
        if (autoRefreshTask == null)
            autoRefreshTask = new Runnable() {
                @Override
                public void run() {
                    mMessagePtrFrame.autoRefresh(true);
                }
            };
        // Runs 100 ms later on the frame; two calls inside that window queue the same task twice.
        mMessagePtrFrame.postDelayed(autoRefreshTask, 100);
    }
    
    public void footerLoading() {
        if (footer != null) {
            footer.onUILoadingBegin();
        }
    }
    
    /**
     * The footer is always reset. Only when the load failed is the list scrolled by hide pixels.
     */
    public void footerLoadingFinish(boolean isLoadSuccess, int hide) {
        if (footer != null) {
            footer.onUIReset();
        }
        // Positive hide scrolls toward the list end by that many pixels, e.g. hide 120 moves the
        // content up 120 px.
        if (!isLoadSuccess) mMessageRecyclerView.smoothScrollBy(0, hide);
    }
}
