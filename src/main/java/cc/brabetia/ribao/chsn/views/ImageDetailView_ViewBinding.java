/*
 * Assigns the zoom image, progress bar and failure text of ImageDetailView from the source, and
 * nulls them on unbind. Every lookup is required and checked for its view type.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.ZoomImageView;

public class ImageDetailView_ViewBinding<T extends ImageDetailView> implements Unbinder {
  protected T target;

  public ImageDetailView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivZoomImage = finder.findRequiredViewAsType(source, R.id.iv_zoom_image, "field 'ivZoomImage'", ZoomImageView.class);
    target.pbLargeImageLoading = finder.findRequiredViewAsType(source, R.id.pb_large_image_loading, "field 'pbLargeImageLoading'", ProgressBar.class);
    target.tvLoadingFailed = finder.findRequiredViewAsType(source, R.id.tv_loading_failed, "field 'tvLoadingFailed'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivZoomImage = null;
    target.pbLargeImageLoading = null;
    target.tvLoadingFailed = null;

    this.target = null;
  }
}
