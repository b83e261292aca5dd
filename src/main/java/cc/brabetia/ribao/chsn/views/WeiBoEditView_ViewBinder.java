/*
 * Creates the binding that fills a WeiBoEditView's four view fields from the given source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WeiBoEditView_ViewBinder implements ViewBinder<WeiBoEditView> {
  @Override
  public Unbinder bind(Finder finder, WeiBoEditView target, Object source) {
    return new WeiBoEditView_ViewBinding<>(target, finder, source);
  }
}
