/*
 * Hosts the daily page: a MultiStateView that switches between loading, error and content states,
 * and a DragLayout holding two fragments. The presenter gets clicks on the error message and
 * supplies the fragments and the next-page listener. It drives the state switches through
 * showLoading, showError and restore.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.app.FragmentManager;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.ui.fragments.HistoryFragment;
import cc.brabetia.ribao.chsn.ui.fragments.LargeFragment;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.DragLayout;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class BlogDayView extends ViewImpl {
    @BindView(R.id.day_root)
    MultiStateView mDayRoot;
    @BindView(R.id.drag_layout)
    DragLayout mDragLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    public void bindEvent() {
        // Unlike its sibling views it skips super.bindEvent. Only the message inside the
        // error-state layout is clickable, so this relies on getView returning that layout.
        EventHelper.click(mPresenter, mDayRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById
                (R.id.error_layout_msg));
    }

    @Override
    public void created() {

    }

    public void showFragment(FragmentManager fragmentManager, LargeFragment
            largeFragment, HistoryFragment historyFragment) {
        // Adds both fragments in one transaction. commitAllowingStateLoss lets it commit even
        // after the host has saved its state, at the risk of the additions being lost on restore.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_large, largeFragment)
                .add(R.id.fragment_history, historyFragment)
                .commitAllowingStateLoss();
    }

    public void scrollTop() {
        mDragLayout.smoothScrollTop();
    }

    /**
     * The listener is stored in the DragLayout, which decides when to call it.
     */
    public void fetchListener(DragLayout.ShowNextPageNotifier nextPage) {
        mDragLayout.setNextPageListener(nextPage);
    }

    public void showLoading() {
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void restore() {
        // Content state brings the fragment area back after a loading or error state.
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
}
