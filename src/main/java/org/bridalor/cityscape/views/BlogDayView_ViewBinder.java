/*
 * Butter Knife entry point for BlogDayView: bind returns a BlogDayView_ViewBinding that fills its
 * view fields and later clears them.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlogDayView_ViewBinder implements ViewBinder<BlogDayView> {
  @Override
  public Unbinder bind(Finder finder, BlogDayView target, Object source) {
    return new BlogDayView_ViewBinding<>(target, finder, source);
  }
}
