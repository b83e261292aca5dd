/*
 * Assigns the cancel, ok, text and logo fields of a WeiBoEditView from the source tree when
 * constructed, and sets them back to null on unbind. Keeping target only until unbind is how a
 * second unbind is detected.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class WeiBoEditView_ViewBinding<T extends WeiBoEditView> implements Unbinder {
  protected T target;

  public WeiBoEditView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has the wrong class, which stops
    // construction.
    target.tvTitleCancel = finder.findRequiredViewAsType(source, R.id.tv_title_cancel, "field 'tvTitleCancel'", TextView.class);
    target.tvTitleOk = finder.findRequiredViewAsType(source, R.id.tv_title_ok, "field 'tvTitleOk'", TextView.class);
    target.etWeiboText = finder.findRequiredViewAsType(source, R.id.et_weibo_text, "field 'etWeiboText'", EditText.class);
    target.ivWeiboLogo = finder.findRequiredViewAsType(source, R.id.iv_weibo_logo, "field 'ivWeiboLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleCancel = null;
    target.tvTitleOk = null;
    target.etWeiboText = null;
    target.ivWeiboLogo = null;

    this.target = null;
  }
}
