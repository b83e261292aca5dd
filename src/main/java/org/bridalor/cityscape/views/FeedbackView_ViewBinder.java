/*
 * Binds a FeedbackView by creating a FeedbackView_ViewBinding, which finds its views and returns
 * the Unbinder clearing them.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackView_ViewBinder implements ViewBinder<FeedbackView> {
  @Override
  public Unbinder bind(Finder finder, FeedbackView target, Object source) {
    return new FeedbackView_ViewBinding<>(target, finder, source);
  }
}
