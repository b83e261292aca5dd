/*
 * Butter Knife entry point for LoginView: bind() returns a LoginView_ViewBinding, which fills the
 * eight bound views and can later clear them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginView_ViewBinder implements ViewBinder<LoginView> {
  @Override
  public Unbinder bind(Finder finder, LoginView target, Object source) {
    return new LoginView_ViewBinding<>(target, finder, source);
  }
}
