/*
 * Binds DiscoverView's view fields to the ids under source in the constructor and clears them in
 * unbind. Every lookup is required, so an absent id or a view of another class makes the
 * constructor fail instead of leaving a field null.
 */
package org.bridalor.cityscape.views;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import cc.brabetia.ribao.chsn.widgets.RecyclerTabLayout;

import ru.noties.scrollable.ScrollableLayout;

/**
 * Fills DiscoverView's ten view fields. mVMb and mVLine are plain Views.
 */
public class DiscoverView_ViewBinding<T extends DiscoverView> implements Unbinder {
  protected T target;

  /**
   * The lookups all run against one source. target is kept so that unbind can reach the same
   * fields later.
   */
  public DiscoverView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitleCity = finder.findRequiredViewAsType(source, R.id.tv_title_city, "field 'mTvTitleCity'", TextView.class);
    target.mIvTitleCity = finder.findRequiredViewAsType(source, R.id.iv_title_city, "field 'mIvTitleCity'", ImageView.class);
    target.mDiscoverTitleLayout = finder.findRequiredViewAsType(source, R.id.discover_title_layout, "field 'mDiscoverTitleLayout'", RelativeLayout.class);
    target.mRecyclerTabLayout = finder.findRequiredViewAsType(source, R.id.recycler_tab_layout, "field 'mRecyclerTabLayout'", RecyclerTabLayout.class);
    target.mViewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mScrollableLayout = finder.findRequiredViewAsType(source, R.id.scrollable_layout, "field 'mScrollableLayout'", ScrollableLayout.class);
    target.mIvAdd = finder.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    target.mVMb = finder.findRequiredView(source, R.id.v_mb, "field 'mVMb'");
    target.mDiscoverRoot = finder.findRequiredViewAsType(source, R.id.discover_root, "field 'mDiscoverRoot'", MultiStateView.class);
    target.mVLine = finder.findRequiredView(source, R.id.v_line, "field 'mVLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitleCity = null;
    target.mIvTitleCity = null;
    target.mDiscoverTitleLayout = null;
    target.mRecyclerTabLayout = null;
    target.mViewpager = null;
    target.mScrollableLayout = null;
    target.mIvAdd = null;
    target.mVMb = null;
    target.mDiscoverRoot = null;
    target.mVLine = null;

    // With target gone, this binding no longer holds DiscoverView or any of its views.
    this.target = null;
  }
}
