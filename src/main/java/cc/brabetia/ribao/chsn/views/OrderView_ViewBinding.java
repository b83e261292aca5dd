/*
 * Fills OrderView's five bound view fields from a source by id and type, and unbind sets them back
 * to null.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class OrderView_ViewBinding<T extends OrderView> implements Unbinder {
  protected T target;

  public OrderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not of
    // the given class.
    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.orderRecycleView = finder.findRequiredViewAsType(source, R.id.order_recycle_view, "field 'orderRecycleView'", RecyclerView.class);
    target.orderSwipeRefreshWidget = finder.findRequiredViewAsType(source, R.id.order_swipe_refresh_widget, "field 'orderSwipeRefreshWidget'", SwipeRefreshLayout.class);
    target.mOrderRoot = finder.findRequiredViewAsType(source, R.id.order_root, "field 'mOrderRoot'", MultiStateView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, OrderView methods that use these fields, such as showLoading or refreshFinished,
    // would throw.
    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.orderRecycleView = null;
    target.orderSwipeRefreshWidget = null;
    target.mOrderRoot = null;

    this.target = null;
  }
}
