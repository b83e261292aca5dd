package org.bridalor.cityscape.views;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.widgets.MultiStateView;

public class CityView_ViewBinding<T extends CityView> implements Unbinder {
  protected T target;

  /**
   * Every field is required. A layout lacking any of these ids fails here at bind time, not later
   * at first use.
   */
  public CityView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitleName'", TextView.class);
    target.mIvTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'mIvTitleArrow'", ImageView.class);
    target.mCityList = finder.findRequiredViewAsType(source, R.id.city_list, "field 'mCityList'", RecyclerView.class);
    target.mSectionSidebar = finder.findRequiredViewAsType(source, R.id.section_sidebar, "field 'mSectionSidebar'", EasyRecyclerViewSidebar.class);
    target.mSectionFloatingTv = finder.findRequiredViewAsType(source, R.id.section_floating_tv, "field 'mSectionFloatingTv'", TextView.class);
    target.mCityRoot = finder.findRequiredViewAsType(source, R.id.city_root, "field 'mCityRoot'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the target's references to the view tree. After this, any use of
    // them throws NullPointerException.
    target.mTvTitleName = null;
    target.mIvTitleArrow = null;
    target.mCityList = null;
    target.mSectionSidebar = null;
    target.mSectionFloatingTv = null;
    target.mCityRoot = null;

    this.target = null;
  }
}
