/*
 * Creates the LargeImageBrowseView binding, which fills its five annotated views and returns the
 * object that clears them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LargeImageBrowseView_ViewBinder implements ViewBinder<LargeImageBrowseView> {
  @Override
  public Unbinder bind(Finder finder, LargeImageBrowseView target, Object source) {
    return new LargeImageBrowseView_ViewBinding<>(target, finder, source);
  }
}
