/*
 * Creates the HistoryView binding, which fills the annotated view fields and returns the object
 * that clears them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HistoryView_ViewBinder implements ViewBinder<HistoryView> {
  @Override
  public Unbinder bind(Finder finder, HistoryView target, Object source) {
    return new HistoryView_ViewBinding<>(target, finder, source);
  }
}
