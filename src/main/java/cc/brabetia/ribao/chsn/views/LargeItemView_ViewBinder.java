/*
 * Creates the LargeItemView binding, which fills its six annotated views and returns the object
 * that clears them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LargeItemView_ViewBinder implements ViewBinder<LargeItemView> {
  @Override
  public Unbinder bind(Finder finder, LargeItemView target, Object source) {
    return new LargeItemView_ViewBinding<>(target, finder, source);
  }
}
