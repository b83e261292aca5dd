/*
 * Binds a MessageListView by creating a MessageListView_ViewBinding, which finds its views and
 * returns the Unbinder clearing them.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageListView_ViewBinder implements ViewBinder<MessageListView> {
  @Override
  public Unbinder bind(Finder finder, MessageListView target, Object source) {
    return new MessageListView_ViewBinding<>(target, finder, source);
  }
}
