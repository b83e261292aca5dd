package org.bridalor.cityscape.views;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.widgets.VerticalViewPager;

/**
 * Binds LargeView's vertical pager and newest text; both ids are required in the layout.
 */
public class LargeView_ViewBinding<T extends LargeView> implements Unbinder {
  protected T target;

  public LargeView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mVerticalViewPager = finder.findRequiredViewAsType(source, R.id.vertical_view_pager, "field 'mVerticalViewPager'", VerticalViewPager.class);
    target.mNewestTxt = finder.findRequiredViewAsType(source, R.id.newest_txt, "field 'mNewestTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, as with the other bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVerticalViewPager = null;
    target.mNewestTxt = null;

    this.target = null;
  }
}
