/*
 * Binds a CityView by building a CityView_ViewBinding and returning it as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CityView_ViewBinder implements ViewBinder<CityView> {
  @Override
  public Unbinder bind(Finder finder, CityView target, Object source) {
    return new CityView_ViewBinding<>(target, finder, source);
  }
}
