/*
 * Binds a CommentView by building a CommentView_ViewBinding and returning it as the Unbinder.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentView_ViewBinder implements ViewBinder<CommentView> {
  @Override
  public Unbinder bind(Finder finder, CommentView target, Object source) {
    return new CommentView_ViewBinding<>(target, finder, source);
  }
}
