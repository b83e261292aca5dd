/*
 * Shows the history list as a two-column grid with pull-to-refresh, a load-more footer and a
 * MultiStateView for the loading, error and content states. created() builds the footer, the grid
 * layout manager and the refresh handler, and fetchAdater needs that footer when it wraps the
 * adapter it is given. Pulling down at the top does not reload anything here: the refresh finishes
 * at once and TAG_ACTION_SCROLL is posted on RxBus. Other code, such as a listener added through
 * fetchListner, can measure the footer and switch it between its loading, end and reset states.
 */
package org.bridalor.cityscape.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.HistoryBlogDayAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import org.bridalor.cityscape.constants.RxAction;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.CityfunHeader;
import cc.brabetia.ribao.chsn.widgets.DiscoverFooter;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import cc.brabetia.ribao.chsn.wraper.GridSpacingItemDecoration;

public class HistoryView extends ViewImpl {

    @BindView(R.id.history_title)
    TextView mHistoryTitle;
    @BindView(R.id.history_recycler_view)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.history_ptr_frame)
    PtrFrameLayout mHistoryPtrFrame;
    @BindView(R.id.history_multi)
    MultiStateView mHistoryMulti;

    /**
     * Created in initViews and set as the footer of every adapter passed to fetchAdater. The
     * footer methods below treat null as having no footer.
     */
    private DiscoverFooter footer;
    /**
     * Kept so the find*Position methods can query the grid. They fail if they are called before
     * created().
     */
    private GridLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void created() {
        initViews();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // view state 1: error
        EventHelper.click(mPresenter, mHistoryMulti.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    private void initViews() {
        footer = new DiscoverFooter(getContext());
        layoutManager = new GridLayoutManager(getContext(), 2);
        mHistoryRecyclerView.setLayoutManager(layoutManager);
        mHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHistoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        mHistoryRecyclerView.setHasFixedSize(true);
        mHistoryRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        CityfunHeader header = new CityfunHeader(getContext());
        mHistoryPtrFrame.setHeaderView(header);
        mHistoryPtrFrame.addPtrUIHandler(header);
        mHistoryPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list cannot scroll up any further, that is,
                // when it sits at its top.
                return !mHistoryRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is released right away. Posting true under TAG_ACTION_SCROLL is the
                // only effect the pull has.
                mHistoryPtrFrame.refreshComplete();
                RxBus.get().post(RxAction.TAG_ACTION_SCROLL, true);
            }
        });
    }

    public void fetchAdater(HistoryBlogDayAdapter historyBlogDayAdapter) {
        // This field is null after unbinding, so a late call is ignored instead of failing.
        if (mHistoryRecyclerView != null) {
            SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(historyBlogDayAdapter);
            adapter.setFooterView(footer);
            mHistoryRecyclerView.setAdapter(adapter);
        }
    }

    public void fetchListner(RecyclerView.OnScrollListener onScrollListener) {
        if (mHistoryRecyclerView != null) {
            mHistoryRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    public void updateTitle(String dateTitle) {
        mHistoryTitle.setText(dateTitle);
    }

    public void showLoading() {
        mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public boolean isRestore() {
        return mHistoryMulti.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void scrollStart() {
        mHistoryRecyclerView.smoothScrollToPosition(0);
    }

    public int getFooterHeight() {
        // Returns 0 while no footer exists, so the callers' arithmetic still works before
        // created().
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    public int getFooterBottom() {
        return footer == null ? 0 : footer.getBottom();
    }

    public void showFooterLoading() {
        if (footer != null) {
            footer.onUILoadingBegin();
        }
    }

    public void noMore() {
        if (footer != null) {
            // Shows the end-of-list image in the footer.
            footer.setImageResource(R.drawable.order_end);
        }
    }

    /**
     * The footer is always reset. When the load failed, the list is scrolled by scrolly px.
     */
    public void footerLoadingFinish(boolean isLoadSuccess, int scrolly) {
        if (footer != null) {
            footer.onUIReset();
        }
        if (!isLoadSuccess) {
            // scrolly goes straight to smoothScrollBy, so its sign picks the scroll direction.
            mHistoryRecyclerView.smoothScrollBy(0, scrolly);
        }
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) when no item is visible.
     */
    public int findLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public int findLastCompletelyVisibleItemPosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }
}
