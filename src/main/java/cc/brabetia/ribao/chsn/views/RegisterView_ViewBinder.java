/*
 * Gives ButterKnife a new RegisterView_ViewBinding on each bind, and that object acts as the
 * Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterView_ViewBinder implements ViewBinder<RegisterView> {
  @Override
  public Unbinder bind(Finder finder, RegisterView target, Object source) {
    return new RegisterView_ViewBinding<>(target, finder, source);
  }
}
