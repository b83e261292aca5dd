/*
 * Fills BlogDayView's two Butter Knife fields from a source hierarchy when constructed and clears
 * them again on unbind.
 */
package org.bridalor.cityscape.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.DragLayout;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class BlogDayView_ViewBinding<T extends BlogDayView> implements Unbinder {
  protected T target;

  public BlogDayView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or has another type. The
    // quoted field name is used in that error message.
    target.mDragLayout = finder.findRequiredViewAsType(source, R.id.drag_layout, "field 'mDragLayout'", DragLayout.class);
    target.mDayRoot = finder.findRequiredViewAsType(source, R.id.day_root, "field 'mDayRoot'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind throws here instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDragLayout = null;
    target.mDayRoot = null;

    this.target = null;
  }
}
