/*
 * Binds MessageListView's list, refresh frame and state view by id and class, and clears them on
 * unbind, after which a second unbind throws.
 */
package org.bridalor.cityscape.views;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class MessageListView_ViewBinding<T extends MessageListView> implements Unbinder {
  protected T target;

  public MessageListView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mMessageRecyclerView = finder.findRequiredViewAsType(source, R.id.message_recycler_view, "field 'mMessageRecyclerView'", RecyclerView.class);
    target.mMessagePtrFrame = finder.findRequiredViewAsType(source, R.id.message_ptr_frame, "field 'mMessagePtrFrame'", PtrFrameLayout.class);
    target.mMsgMulti = finder.findRequiredViewAsType(source, R.id.msg_multi, "field 'mMsgMulti'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, MessageListView methods that null-check the list, such as fetchListAdapter and
    // canScrollVertically, do nothing, while loading, error and scroll use fields directly.
    target.mMessageRecyclerView = null;
    target.mMessagePtrFrame = null;
    target.mMsgMulti = null;

    this.target = null;
  }
}
