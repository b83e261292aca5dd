/*
 * Fills FavoriteView's five bound fields from the source, one required lookup per id with a type
 * check, and nulls them again on unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

public class FavoriteView_ViewBinding<T extends FavoriteView> implements Unbinder {
  protected T target;

  /**
   * A missing id or a wrong view type fails here, and the quoted field name appears in the
   * message.
   */
  public FavoriteView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitleName'", TextView.class);
    target.mIvTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'mIvTitleArrow'", ImageView.class);
    target.mFavoriteList = finder.findRequiredViewAsType(source, R.id.favorite_list, "field 'mFavoriteList'", RecyclerView.class);
    target.mFavoriteRoot = finder.findRequiredViewAsType(source, R.id.favorite_root, "field 'mFavoriteRoot'", MultiStateView.class);
    target.mTvFavoriteEmpty = finder.findRequiredViewAsType(source, R.id.tv_favorite_empty, "field 'mTvFavoriteEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitleName = null;
    target.mIvTitleArrow = null;
    target.mFavoriteList = null;
    target.mFavoriteRoot = null;
    target.mTvFavoriteEmpty = null;

    // Dropping target ends this binding and releases its reference to the view.
    this.target = null;
  }
}
