/*
 * Creates the ImageDetailView binding, which fills its annotated views and returns the object that
 * clears them.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageDetailView_ViewBinder implements ViewBinder<ImageDetailView> {
  @Override
  public Unbinder bind(Finder finder, ImageDetailView target, Object source) {
    return new ImageDetailView_ViewBinding<>(target, finder, source);
  }
}
