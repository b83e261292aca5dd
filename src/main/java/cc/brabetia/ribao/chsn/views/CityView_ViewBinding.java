/*
 * Assigns CityView's six layout widgets from the given source and clears them in unbind. The
 * header views that CityView inflates itself are not touched here, so unbind leaves hotRecycler,
 * locationText and the other header fields in place.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;

public class CityView_ViewBinding<T extends CityView> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required and typed, so a missing id or a widget of the wrong class in the city
   * layout fails at bind time.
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
    // After the first unbind the target is null, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitleName = null;
    target.mIvTitleArrow = null;
    target.mCityList = null;
    target.mSectionSidebar = null;
    target.mSectionFloatingTv = null;
    target.mCityRoot = null;

    // Dropping the reference ends the binding's hold on the view.
    this.target = null;
  }
}
