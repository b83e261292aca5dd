package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class HistoryView_ViewBinder implements ViewBinder<HistoryView> {
  /**
   * The returned Unbinder clears the four bound fields and may be unbound only once.
   */
  @Override
  public Unbinder bind(Finder finder, HistoryView target, Object source) {
    return new HistoryView_ViewBinding<>(target, finder, source);
  }
}
