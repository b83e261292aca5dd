/*
 * Butter Knife entry point for LocationView: bind() returns a LocationView_ViewBinding, which
 * fills the four bound views and later unbinds them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocationView_ViewBinder implements ViewBinder<LocationView> {
  @Override
  public Unbinder bind(Finder finder, LocationView target, Object source) {
    return new LocationView_ViewBinding<>(target, finder, source);
  }
}
