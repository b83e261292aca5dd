/*
 * Binds a BlogDayView by building a BlogDayView_ViewBinding and returning it as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlogDayView_ViewBinder implements ViewBinder<BlogDayView> {
  @Override
  public Unbinder bind(Finder finder, BlogDayView target, Object source) {
    return new BlogDayView_ViewBinding<>(target, finder, source);
  }
}
