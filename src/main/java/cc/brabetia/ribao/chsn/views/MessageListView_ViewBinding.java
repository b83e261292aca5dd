/*
 * Fills MessageListView's three bound view fields from a source by id, and on unbind sets them
 * back to null.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MessageListView_ViewBinding<T extends MessageListView> implements Unbinder {
  protected T target;

  public MessageListView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mMessageRecyclerView = finder.findRequiredViewAsType(source, R.id.message_recycler_view, "field 'mMessageRecyclerView'", RecyclerView.class);
    target.mMessagePtrFrame = finder.findRequiredViewAsType(source, R.id.message_ptr_frame, "field 'mMessagePtrFrame'", PtrFrameLayout.class);
    target.mMsgMulti = finder.findRequiredViewAsType(source, R.id.msg_multi, "field 'mMsgMulti'", MultiStateView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the null-checked MessageListView methods do nothing, while methods that use
    // these fields directly would throw.
    target.mMessageRecyclerView = null;
    target.mMessagePtrFrame = null;
    target.mMsgMulti = null;

    this.target = null;
  }
}
