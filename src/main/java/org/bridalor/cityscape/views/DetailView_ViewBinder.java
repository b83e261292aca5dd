/*
 * Binds a DetailView by creating a DetailView_ViewBinding, which finds its views and returns the
 * Unbinder clearing them.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DetailView_ViewBinder implements ViewBinder<DetailView> {
  @Override
  public Unbinder bind(Finder finder, DetailView target, Object source) {
    return new DetailView_ViewBinding<>(target, finder, source);
  }
}
