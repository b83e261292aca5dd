/*
 * Lets Butter Knife bind a MainView by returning a new MainView_ViewBinding for the target and
 * source.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainView_ViewBinder implements ViewBinder<MainView> {
  @Override
  public Unbinder bind(Finder finder, MainView target, Object source) {
    return new MainView_ViewBinding<>(target, finder, source);
  }
}
