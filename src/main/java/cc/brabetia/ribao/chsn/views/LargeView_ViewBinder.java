/*
 * Butter Knife entry point for LargeView: bind() creates a LargeView_ViewBinding, which fills the
 * view fields and is returned as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LargeView_ViewBinder implements ViewBinder<LargeView> {
  @Override
  public Unbinder bind(Finder finder, LargeView target, Object source) {
    return new LargeView_ViewBinding<>(target, finder, source);
  }
}
