/*
 * Fills LocationView's title arrow, title action, loading image and map view from the source
 * through the Finder. Each lookup is required, so a layout lacking one of these ids fails at bind
 * time rather than leaving a null field. unbind() nulls the same four fields and drops the target.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

import com.amap.api.maps2d.MapView;

public class LocationView_ViewBinding<T extends LocationView> implements Unbinder {
  protected T target;

  public LocationView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.tvTitleRight = finder.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.mLocationLoading = finder.findRequiredViewAsType(source, R.id.location_loading, "field 'mLocationLoading'", ImageView.class);
    target.locationMapView = finder.findRequiredViewAsType(source, R.id.location_map_view, "field 'locationMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitleArrow = null;
    target.tvTitleRight = null;
    target.mLocationLoading = null;
    target.locationMapView = null;

    this.target = null;
  }
}
