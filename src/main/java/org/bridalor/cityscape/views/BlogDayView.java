/*
 * Builds a day page on the fragment_day layout. It puts two fragments into their containers and
 * hands scroll-to-top and the next-page listener to a DragLayout. It also switches a
 * MultiStateView between loading, error and content states.
 */
package org.bridalor.cityscape.views;

import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindView;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import org.bridalor.cityscape.ui.fragments.HistoryFragment;
import org.bridalor.cityscape.ui.fragments.LargeFragment;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.DragLayout;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class BlogDayView extends ViewImpl {

    @BindView(R.id.drag_layout) DragLayout mDragLayout;
    @BindView(R.id.day_root) MultiStateView mDayRoot;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    public void created() {

    }

    @Override
    public void bindEvent() {
        // state 1: error view
        View errorView = mDayRoot.getView(MultiStateView.VIEW_STATE_ERROR);
        // Only the message inside the error state is made clickable, and its clicks are routed to
        // the presenter through EventHelper.
        EventHelper.click(mPresenter, errorView.findViewById(R.id.error_layout_msg));
    }

    public void showFragment(FragmentManager supportFragmentManager,
                             LargeFragment largeFragment,
                             HistoryFragment historyFragment) {
        // Both fragments go in one transaction. commitAllowingStateLoss lets the commit run even
        // after state was saved, at the cost of losing it if the state is later restored.
        supportFragmentManager.beginTransaction().add(R.id.fragment_large, largeFragment).
                add(R.id.fragment_history, historyFragment).commitAllowingStateLoss();
    }

    public void scrollTop() {
        mDragLayout.smoothScrollTop();
    }

    /**
     * The notifier is stored on the DragLayout, which calls it when the next page should be shown.
     */
    public void fetchListener(DragLayout.ShowNextPageNotifier showNextPageNotifier) {
        mDragLayout.setNextPageListener(showNextPageNotifier);
    }

    /**
     * These three methods only change which child of the MultiStateView is visible, so they can be
     * called in any order and repeated.
     */
    public void showLoading() {
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void restore() {
        mDayRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
}
