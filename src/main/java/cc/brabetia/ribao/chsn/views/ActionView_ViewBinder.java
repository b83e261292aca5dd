/*
 * Binds an ActionView by building an ActionView_ViewBinding and returning it as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActionView_ViewBinder implements ViewBinder<ActionView> {
  @Override
  public Unbinder bind(Finder finder, ActionView target, Object source) {
    return new ActionView_ViewBinding<>(target, finder, source);
  }
}
