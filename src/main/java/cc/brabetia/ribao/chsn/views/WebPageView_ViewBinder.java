/*
 * Creates the binding that fills a WebPageView's three view fields from the given source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebPageView_ViewBinder implements ViewBinder<WebPageView> {
  @Override
  public Unbinder bind(Finder finder, WebPageView target, Object source) {
    return new WebPageView_ViewBinding<>(target, finder, source);
  }
}
