/*
 * Builds and drives a history screen: a two-column grid list inside a pull-to-refresh frame,
 * wrapped in a multi-state container that switches between loading, error and content views.
 * created() runs setupViews, which creates the shared footer and the grid layout manager. The
 * position queries need that to have happened, because layoutManager is only set there. The
 * presenter supplies the adapter and scroll listener, and drives paging through the footer
 * helpers. footerLoadingFinish resets the footer after each page load.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import org.bridalor.cityscape.adapter.HistoryBlogDayAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.constants.RxAction;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.CityfunHeader;
import cc.brabetia.ribao.chsn.widgets.DiscoverFooter;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import cc.brabetia.ribao.chsn.wraper.GridSpacingItemDecoration;

import com.hwangjr.rxbus.RxBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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
     * Shared footer appended after the items of every adapter given to fetchAdater. It is null
     * until setupViews runs, which is why the footer getters and helpers check it first.
     */
    private DiscoverFooter footer;
    private GridLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void created() {
        setupViews();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Sends clicks on the message view inside the error state to the presenter. The error view
        // must already exist in the multi-state container when this runs.
        EventHelper.click(mPresenter, mHistoryMulti.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg)); //错误状态点击
    }

    private void setupViews() {
        footer = new DiscoverFooter(getContext());
        // Two spans, and GridSpacingItemDecoration below is also given 2, so change both counts
        // together.
        layoutManager = new GridLayoutManager(getContext(), 2);
        mHistoryRecyclerView.setLayoutManager(layoutManager);

        mHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHistoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));

        // Lets the list skip re-measuring its own size when adapter contents change.
        mHistoryRecyclerView.setHasFixedSize(true);
        mHistoryRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The header is registered both as the drawn header view and as a UI handler, so it
        // follows pull progress.
        CityfunHeader header = new CityfunHeader(getContext());
        mHistoryPtrFrame.setHeaderView(header);
        mHistoryPtrFrame.addPtrUIHandler(header);
        mHistoryPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up (direction -1),
                // meaning it already shows its top.
                return !mHistoryRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No data is reloaded here. The refresh ends at once, and TAG_ACTION_SCROLL with
                // true is posted on RxBus for whichever subscriber handles it.
                mHistoryPtrFrame.refreshComplete();
                RxBus.get().post(RxAction.TAG_ACTION_SCROLL, true);
            }
        });
    }

    /**
     * Wraps the adapter so the shared footer follows its items. Does nothing if the recycler field
     * is still null.
     */
    public void fetchAdater(HistoryBlogDayAdapter adapter) {
        if (mHistoryRecyclerView != null) {
            SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(adapter);
            smartRecyclerAdapter.setFooterView(footer);
            mHistoryRecyclerView.setAdapter(smartRecyclerAdapter);
        }
    }

    /**
     * Adds rather than replaces, so two calls attach two listeners.
     */
    public void fetchListner(RecyclerView.OnScrollListener listener) {
        if (mHistoryRecyclerView != null) {
            mHistoryRecyclerView.addOnScrollListener(listener);
        }
    }

    public void updateTitle(String str) {
        mHistoryTitle.setText(str);
    }

    /**
     * 显示loading状态
     */
    public void showLoading() {
        this.mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    /**
     * 显示Error状态
     */
    public void showError() {
        this.mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public boolean isRestore() {
        // True only when the container is in the content state; loading or error gives false.
        return this.mHistoryMulti.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        this.mHistoryMulti.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void scrollStart() {
        mHistoryRecyclerView.smoothScrollToPosition(0);
    }

    public int getFooterHeight() {
        // Returns 0 before setupViews creates the footer. Otherwise returns the height from the
        // footer's last measure pass.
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
            footer.setImageResource(R.drawable.order_end);
        }
    }

    /**
     * Resets the footer after a page load. On failure it scrolls the list by scrolly pixels: for
     * example, -120 moves it 120 px up and a positive value moves it down.
     */
    public void footerLoadingFinish(boolean isLoadSuccess, int scrolly) {
        if (footer != null) {
            footer.onUIReset();
        }

        if (!isLoadSuccess) {
            this.mHistoryRecyclerView.smoothScrollBy(0, scrolly);
        }
    }

    /**
     * The position queries below need created() to have run first, because layoutManager stays
     * null until setupViews sets it.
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
