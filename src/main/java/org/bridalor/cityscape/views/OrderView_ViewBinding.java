/*
 * Fills OrderView's title, arrow, grid, swipe layout and state view from the source by id and
 * class, and nulls them in unbind. Each lookup throws if its view is missing or of another type,
 * and a second unbind throws because the first clears the target.
 */
package org.bridalor.cityscape.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class OrderView_ViewBinding<T extends OrderView> implements Unbinder {
  protected T target;

  public OrderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.orderRecycleView = finder.findRequiredViewAsType(source, R.id.order_recycle_view, "field 'orderRecycleView'", RecyclerView.class);
    target.orderSwipeRefreshWidget = finder.findRequiredViewAsType(source, R.id.order_swipe_refresh_widget, "field 'orderSwipeRefreshWidget'", SwipeRefreshLayout.class);
    target.mOrderRoot = finder.findRequiredViewAsType(source, R.id.order_root, "field 'mOrderRoot'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // OrderView's methods use these fields without null checks, so none of them may run once this
    // has cleared them.
    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.orderRecycleView = null;
    target.orderSwipeRefreshWidget = null;
    target.mOrderRoot = null;

    this.target = null;
  }
}
