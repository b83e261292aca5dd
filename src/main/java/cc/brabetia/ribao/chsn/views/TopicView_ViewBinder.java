/*
 * Creates the binding that fills a TopicView's view fields from the given source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicView_ViewBinder implements ViewBinder<TopicView> {
  @Override
  public Unbinder bind(Finder finder, TopicView target, Object source) {
    return new TopicView_ViewBinding<>(target, finder, source);
  }
}
