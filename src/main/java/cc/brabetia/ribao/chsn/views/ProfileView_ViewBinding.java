/*
 * Fills ProfileView's eight bound fields from the source and nulls them again on unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class ProfileView_ViewBinding<T extends ProfileView> implements Unbinder {
  protected T target;

  public ProfileView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the id to exist and to match the field's type, and names the field if
    // either fails.
    target.ivProfileHead = finder.findRequiredViewAsType(source, R.id.iv_profile_head, "field 'ivProfileHead'", ImageView.class);
    target.tvProfileNickname = finder.findRequiredViewAsType(source, R.id.tv_profile_nickname, "field 'tvProfileNickname'", TextView.class);
    target.tvProfileGender = finder.findRequiredViewAsType(source, R.id.tv_profile_gender, "field 'tvProfileGender'", TextView.class);
    target.tvProfileMessage = finder.findRequiredViewAsType(source, R.id.tv_profile_message, "field 'tvProfileMessage'", TextView.class);
    target.tvProfileFavorite = finder.findRequiredViewAsType(source, R.id.tv_profile_favorite, "field 'tvProfileFavorite'", TextView.class);
    target.tvProfileShare = finder.findRequiredViewAsType(source, R.id.tv_profile_share, "field 'tvProfileShare'", TextView.class);
    target.tvProfileSetting = finder.findRequiredViewAsType(source, R.id.tv_profile_setting, "field 'tvProfileSetting'", TextView.class);
    // mViewMb is a plain View, so findRequiredView checks only that the id exists, with no type
    // check.
    target.mViewMb = finder.findRequiredView(source, R.id.view_mb, "field 'mViewMb'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivProfileHead = null;
    target.tvProfileNickname = null;
    target.tvProfileGender = null;
    target.tvProfileMessage = null;
    target.tvProfileFavorite = null;
    target.tvProfileShare = null;
    target.tvProfileSetting = null;
    target.mViewMb = null;

    // Clearing target ends the binding and drops its reference to the view.
    this.target = null;
  }
}
