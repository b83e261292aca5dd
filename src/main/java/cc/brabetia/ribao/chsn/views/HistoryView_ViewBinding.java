/*
 * Looks up the four views HistoryView declares with @BindView and assigns them to its fields, then
 * nulls them again on unbind. Each lookup is required, so a missing id or a wrong view type fails
 * at bind time instead of later.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
    // unbind works once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHistoryTitle = null;
    target.mHistoryRecyclerView = null;
    target.mHistoryPtrFrame = null;
    target.mHistoryMulti = null;

    this.target = null;
  }
}
