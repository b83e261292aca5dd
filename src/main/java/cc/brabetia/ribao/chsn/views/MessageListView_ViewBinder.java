/*
 * Hands back a MessageListView_ViewBinding that fills the target's view fields from the given
 * source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageListView_ViewBinder implements ViewBinder<MessageListView> {
  @Override public Unbinder bind(Finder finder, MessageListView target, Object source) {
    return new MessageListView_ViewBinding<>(target, finder, source);
  }
}
