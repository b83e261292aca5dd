/*
 * Assigns LargeView's @BindView fields by looking each id up in the source through the Finder,
 * each as a required view of the stated type; unbind() clears both fields so the target no longer
 * holds the views.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.VerticalViewPager;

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
    // A second unbind() finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVerticalViewPager = null;
    target.mNewestTxt = null;

    this.target = null;
  }
}
