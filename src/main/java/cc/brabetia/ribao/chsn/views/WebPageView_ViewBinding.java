/*
 * Assigns the arrow, title and web view fields of a WebPageView from the source tree when
 * constructed, and sets them back to null on unbind. Keeping target only until unbind is how a
 * repeated unbind is detected.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

import org.bridalor.cityscape.widgets.ProgressWebView;

public class WebPageView_ViewBinding<T extends WebPageView> implements Unbinder {
  protected T target;

  public WebPageView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    // Needs a ProgressWebView under web_page_view; a missing or differently typed view throws and
    // stops construction.
    target.webPageView = finder.findRequiredViewAsType(source, R.id.web_page_view, "field 'webPageView'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitleArrow = null;
    target.tvTitleName = null;
    target.webPageView = null;

    this.target = null;
  }
}
