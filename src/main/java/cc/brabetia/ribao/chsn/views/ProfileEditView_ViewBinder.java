/*
 * Gives ButterKnife a ProfileEditView_ViewBinding for every bind; that object fills the fields and
 * is returned as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileEditView_ViewBinder implements ViewBinder<ProfileEditView> {
  @Override
  public Unbinder bind(Finder finder, ProfileEditView target, Object source) {
    return new ProfileEditView_ViewBinding<>(target, finder, source);
  }
}
