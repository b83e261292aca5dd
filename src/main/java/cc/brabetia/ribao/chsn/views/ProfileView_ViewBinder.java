/*
 * Returns a fresh ProfileView_ViewBinding for every bind ButterKnife asks for; that object also
 * performs the unbind.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileView_ViewBinder implements ViewBinder<ProfileView> {
  @Override
  public Unbinder bind(Finder finder, ProfileView target, Object source) {
    return new ProfileView_ViewBinding<>(target, finder, source);
  }
}
