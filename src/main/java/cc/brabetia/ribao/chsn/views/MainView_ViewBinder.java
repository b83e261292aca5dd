/*
 * Butter Knife entry point for MainView: bind() returns a MainView_ViewBinding, which fills the
 * four bound views and can later clear them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainView_ViewBinder implements ViewBinder<MainView> {
  @Override
  public Unbinder bind(Finder finder, MainView target, Object source) {
    return new MainView_ViewBinding<>(target, finder, source);
  }
}
