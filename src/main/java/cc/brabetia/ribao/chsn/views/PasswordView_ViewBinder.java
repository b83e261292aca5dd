/*
 * Hands back a PasswordView_ViewBinding that fills the target's view fields from the source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PasswordView_ViewBinder implements ViewBinder<PasswordView> {
  @Override public Unbinder bind(Finder finder, PasswordView target, Object source) {
    return new PasswordView_ViewBinding<>(target, finder, source);
  }
}
