/*
 * Hands ButterKnife a new FavoriteView_ViewBinding for each bind, which fills the fields and
 * serves as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FavoriteView_ViewBinder implements ViewBinder<FavoriteView> {
  @Override
  public Unbinder bind(Finder finder, FavoriteView target, Object source) {
    return new FavoriteView_ViewBinding<>(target, finder, source);
  }
}
