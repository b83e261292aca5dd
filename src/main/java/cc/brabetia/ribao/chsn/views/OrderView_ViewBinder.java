/*
 * Hands back an OrderView_ViewBinding that fills the target's view fields from the source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderView_ViewBinder implements ViewBinder<OrderView> {
  @Override public Unbinder bind(Finder finder, OrderView target, Object source) {
    return new OrderView_ViewBinding<>(target, finder, source);
  }
}
