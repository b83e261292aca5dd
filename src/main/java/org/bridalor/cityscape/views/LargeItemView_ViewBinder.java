/*
 * Lets Butter Knife bind a LargeItemView by creating a LargeItemView_ViewBinding for the given
 * target and source.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LargeItemView_ViewBinder implements ViewBinder<LargeItemView> {
  @Override
  public Unbinder bind(Finder finder, LargeItemView target, Object source) {
    return new LargeItemView_ViewBinding<>(target, finder, source);
  }
}
