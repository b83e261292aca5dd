/*
 * Fills SplashView's logo field from the source tree when constructed, and sets it back to null on
 * unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class SplashView_ViewBinding<T extends SplashView> implements Unbinder {
  protected T target;

  public SplashView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookup fails with an exception if iv_splash is missing or is not an ImageView.
    target.mIvSplash = finder.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvSplash = null;

    this.target = null;
  }
}
