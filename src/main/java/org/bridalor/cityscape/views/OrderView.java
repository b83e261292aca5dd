/*
 * Order list screen: a two-column grid inside a SwipeRefreshLayout, wrapped by a MultiStateView
 * for loading, error and content states, under a title bar. created sets the title and the grid
 * once the views are bound. The presenter then supplies the adapter and refresh listener, receives
 * title-arrow and error clicks, switches states and calls refreshFinished to stop the swipe
 * spinner.
 */
package org.bridalor.cityscape.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class OrderView extends ViewImpl {
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.order_recycle_view)
    RecyclerView orderRecycleView;
    @BindView(R.id.order_swipe_refresh_widget)
    SwipeRefreshLayout orderSwipeRefreshWidget;
    @BindView(R.id.order_root)
    MultiStateView mOrderRoot;

    /**
     * Built in created(), so getLayoutManager returns null before that runs.
     */
    private GridLayoutManager gridLayoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void created() {
        tvTitleName.setText(getContext().getString(R.string.order));

        orderSwipeRefreshWidget.setColorSchemeResources(R.color.refresh_color0);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        orderRecycleView.setLayoutManager(gridLayoutManager);
        // Turns off the overscroll effect at the list edges.
        orderRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        orderRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    public GridLayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        orderSwipeRefreshWidget.setOnRefreshListener(listener);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // The arrow in the title bar and the message view inside the error state both send their
        // clicks to the presenter.
        EventHelper.click(mPresenter, ivTitleArrow, mOrderRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refreshFinished() {
        // Only stops the swipe spinner; the MultiStateView state is changed separately through
        // showLoading, showError and restore.
        orderSwipeRefreshWidget.setRefreshing(false);
    }

    public void showLoading() {
        mOrderRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mOrderRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public boolean isRestore() {
        return mOrderRoot.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        mOrderRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void fetchAdapter(SmartRecyclerAdapter adapter) {
            orderRecycleView.setAdapter(adapter);
    }
}
