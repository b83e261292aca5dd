/*
 * Looks up MainView's three tab icons and its bottom menu container from the source by id and
 * class, and nulls them on unbind. A missing or mistyped view makes the constructor throw, and a
 * second unbind throws because the first one drops the target.
 */
package org.bridalor.cityscape.views;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;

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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // created and selectMenu use these fields without null checks, so they must not run after this
    // point.
    target.mIvMainRecommend = null;
    target.mIvMainDiscover = null;
    target.mIvMainProfile = null;
    target.mActivityMainBottomMenuLayout = null;

    this.target = null;
  }
}
