/*
 * Runs the order screen: a two-column grid list inside a SwipeRefreshLayout, wrapped in a
 * MultiStateView for loading, error and content states. created() sets the title and builds the
 * grid. The presenter supplies the adapter and the refresh listener, switches the states and ends
 * the refresh spinner.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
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
	 * Stays null until created() runs, so getLayoutManager returns null before then.
	 */
	private GridLayoutManager gridLayoutManager;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_order;
	}
	
	@Override
	public void created() {
		tvTitleName.setText(getContext().getString(R.string.order));
		// Sets the colour resource used by the refresh spinner.
		orderSwipeRefreshWidget.setColorSchemeResources(R.color.refresh_color0);

		// Two columns, so items at positions 0 and 1 share the first row.
		gridLayoutManager = new GridLayoutManager(getContext(), 2);
		orderRecycleView.setLayoutManager(gridLayoutManager);
        // Turns off the overscroll edge effect on the list.
        orderRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		orderRecycleView.setItemAnimator(new DefaultItemAnimator());
	}

    public GridLayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

	/**
	 * Replaces any earlier listener.
	 */
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
		orderSwipeRefreshWidget.setOnRefreshListener(listener);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
        // Passes the back arrow and the error layout's message view to EventHelper.click with
        // mPresenter.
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

	//刷新完成
	public void refreshFinished(){
		orderSwipeRefreshWidget.setRefreshing(false);
	}

	//展示Loading
	public void showLoading(){
		mOrderRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
	}

	//展示错误
	public void showError(){
		mOrderRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
	}

    public boolean isRestore() {
        // True only in the content state.
        return mOrderRoot.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
	}

	public void restore() {
        mOrderRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
	}

	//展示数据
	public void fetchAdapter(SmartRecyclerAdapter adapter){
		// Replaces any earlier adapter; the grid layout from created() decides where the items go.
		orderRecycleView.setAdapter(adapter);
	}
}
