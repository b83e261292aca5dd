package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Factory that builds the binding filling LargeView's pager and text fields.
 */
public final class LargeView_ViewBinder implements ViewBinder<LargeView> {
  @Override
  public Unbinder bind(Finder finder, LargeView target, Object source) {
    return new LargeView_ViewBinding<>(target, finder, source);
  }
}
