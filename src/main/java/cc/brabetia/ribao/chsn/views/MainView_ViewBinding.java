/*
 * Assigns MainView's three menu icons and the bottom menu layout from the source through the
 * Finder, each as a required view of the stated type; unbind() sets the same four fields back to
 * null and drops the target.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class MainView_ViewBinding<T extends MainView> implements Unbinder {
  protected T target;

  public MainView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvMainRecommend = finder.findRequiredViewAsType(source, R.id.iv_main_recommend, "field 'mIvMainRecommend'", ImageView.class);
    target.mIvMainDiscover = finder.findRequiredViewAsType(source, R.id.iv_main_discover, "field 'mIvMainDiscover'", ImageView.class);
    target.mIvMainProfile = finder.findRequiredViewAsType(source, R.id.iv_main_profile, "field 'mIvMainProfile'", ImageView.class);
    target.mActivityMainBottomMenuLayout = finder.findRequiredViewAsType(source, R.id.activity_main_bottom_menu_layout, "field 'mActivityMainBottomMenuLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() after it has already run throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvMainRecommend = null;
    target.mIvMainDiscover = null;
    target.mIvMainProfile = null;
    target.mActivityMainBottomMenuLayout = null;

    this.target = null;
  }
}
