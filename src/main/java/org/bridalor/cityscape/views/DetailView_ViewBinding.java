/*
 * Wires DetailView's fourteen view fields to the views with matching ids under source, and later
 * clears them. The constructor does every lookup at once, so a missing id or a view of the wrong
 * class fails while binding, before DetailView uses any field. unbind then nulls each field and
 * drops the target reference, and it can succeed only once per binding.
 */
package org.bridalor.cityscape.views;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import org.bridalor.cityscape.widgets.ProgressWebView;

public class DetailView_ViewBinding<T extends DetailView> implements Unbinder {
  protected T target;

  /**
   * target must not be null. Each findRequiredViewAsType call finds one id inside source and casts
   * the view to the given class. The quoted field name goes into the failure message when the id
   * is absent.
   */
  public DetailView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBottomStar = finder.findRequiredViewAsType(source, R.id.iv_bottom_star, "field 'mIvBottomStar'", ImageView.class);
    target.mIvBottomLike = finder.findRequiredViewAsType(source, R.id.iv_bottom_like, "field 'mIvBottomLike'", ImageView.class);
    target.mTvBottomLike = finder.findRequiredViewAsType(source, R.id.tv_bottom_like, "field 'mTvBottomLike'", TextView.class);
    target.mIvBottomComment = finder.findRequiredViewAsType(source, R.id.iv_bottom_comment, "field 'mIvBottomComment'", ImageView.class);
    target.mTvBottomComment = finder.findRequiredViewAsType(source, R.id.tv_bottom_comment, "field 'mTvBottomComment'", TextView.class);
    target.mIvBottomShare = finder.findRequiredViewAsType(source, R.id.iv_bottom_share, "field 'mIvBottomShare'", ImageView.class);
    target.mRlBottomComment = finder.findRequiredViewAsType(source, R.id.rl_bottom_comment, "field 'mRlBottomComment'", RelativeLayout.class);
    target.mRlBottomLike = finder.findRequiredViewAsType(source, R.id.rl_bottom_like, "field 'mRlBottomLike'", RelativeLayout.class);
    target.mDetailWebView = finder.findRequiredViewAsType(source, R.id.detail_web_view, "field 'mDetailWebView'", ProgressWebView.class);
    target.mWebParent = finder.findRequiredViewAsType(source, R.id.web_parent, "field 'mWebParent'", MultiStateView.class);
    // This view is fetched without a type, so mViewMb is held as a plain View.
    target.mViewMb = finder.findRequiredView(source, R.id.view_mb, "field 'mViewMb'");
    target.mDetailFabBack = finder.findRequiredViewAsType(source, R.id.detail_fab_back, "field 'mDetailFabBack'", Button.class);
    target.mDetailBottomLayout = finder.findRequiredViewAsType(source, R.id.detail_bottom_layout, "field 'mDetailBottomLayout'", LinearLayout.class);
    target.mDetailRoot = finder.findRequiredViewAsType(source, R.id.detail_root, "field 'mDetailRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBottomStar = null;
    target.mIvBottomLike = null;
    target.mTvBottomLike = null;
    target.mIvBottomComment = null;
    target.mTvBottomComment = null;
    target.mIvBottomShare = null;
    target.mRlBottomComment = null;
    target.mRlBottomLike = null;
    target.mDetailWebView = null;
    target.mWebParent = null;
    target.mViewMb = null;
    target.mDetailFabBack = null;
    target.mDetailBottomLayout = null;
    target.mDetailRoot = null;

    // Dropping target means this binding no longer holds DetailView, and it arms the guard above.
    this.target = null;
  }
}
