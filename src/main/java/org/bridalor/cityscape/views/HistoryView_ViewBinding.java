/*
 * Binds HistoryView's four view fields to the ids under source and clears them again. Each lookup
 * is required, so a missing view or one of the wrong class fails in the constructor.
 */
package org.bridalor.cityscape.views;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class HistoryView_ViewBinding<T extends HistoryView> implements Unbinder {
  protected T target;

  public HistoryView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mHistoryTitle = finder.findRequiredViewAsType(source, R.id.history_title, "field 'mHistoryTitle'", TextView.class);
    target.mHistoryRecyclerView = finder.findRequiredViewAsType(source, R.id.history_recycler_view, "field 'mHistoryRecyclerView'", RecyclerView.class);
    target.mHistoryPtrFrame = finder.findRequiredViewAsType(source, R.id.history_ptr_frame, "field 'mHistoryPtrFrame'", PtrFrameLayout.class);
    target.mHistoryMulti = finder.findRequiredViewAsType(source, R.id.history_multi, "field 'mHistoryMulti'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first sets target to null. After unbinding,
    // HistoryView's checks for a null mHistoryRecyclerView turn its adapter and listener setters
    // into no-ops.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHistoryTitle = null;
    target.mHistoryRecyclerView = null;
    target.mHistoryPtrFrame = null;
    target.mHistoryMulti = null;

    this.target = null;
  }
}
