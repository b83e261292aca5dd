/*
 * Creates the binding that finds and assigns a SplashView's logo field from the given source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashView_ViewBinder implements ViewBinder<SplashView> {
  @Override
  public Unbinder bind(Finder finder, SplashView target, Object source) {
    return new SplashView_ViewBinding<>(target, finder, source);
  }
}
