/*
 * Creates a SettingView_ViewBinding per bind for ButterKnife; that binding serves as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingView_ViewBinder implements ViewBinder<SettingView> {
  @Override
  public Unbinder bind(Finder finder, SettingView target, Object source) {
    return new SettingView_ViewBinding<>(target, finder, source);
  }
}
