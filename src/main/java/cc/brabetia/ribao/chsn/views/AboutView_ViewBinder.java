/*
 * Binds an AboutView by building an AboutView_ViewBinding, which returns the Unbinder that later
 * releases the widgets.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutView_ViewBinder implements ViewBinder<AboutView> {
  @Override
  public Unbinder bind(Finder finder, AboutView target, Object source) {
    return new AboutView_ViewBinding<>(target, finder, source);
  }
}
