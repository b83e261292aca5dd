/*
 * Assigns the pager, back arrow, indicator text, save icon and root layout of LargeImageBrowseView
 * from the source, and nulls all five on unbind. Each lookup is required and type-checked, so a
 * missing id fails at bind time.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class LargeImageBrowseView_ViewBinding<T extends LargeImageBrowseView> implements Unbinder {
  protected T target;

  public LargeImageBrowseView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.large_image_browse_view_pager, "field 'mViewPager'", ViewPager.class);
    target.imgLeftArrow = finder.findRequiredViewAsType(source, R.id.img_left_arrow, "field 'imgLeftArrow'", ImageView.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
    target.imgRightSave = finder.findRequiredViewAsType(source, R.id.img_right_save, "field 'imgRightSave'", ImageView.class);
    target.root = finder.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.imgLeftArrow = null;
    target.indicator = null;
    target.imgRightSave = null;
    target.root = null;

    this.target = null;
  }
}
