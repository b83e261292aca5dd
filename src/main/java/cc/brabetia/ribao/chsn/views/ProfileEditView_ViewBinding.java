/*
 * Fills ProfileEditView's eight bound fields from the source with one required, type-checked
 * lookup each, and nulls them all on unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class ProfileEditView_ViewBinding<T extends ProfileEditView> implements Unbinder {
  protected T target;

  /**
   * Each call fails on an id that is missing from the layout or bound to another view type, naming
   * the field in the message.
   */
  public ProfileEditView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.rlEditHead = finder.findRequiredViewAsType(source, R.id.rl_edit_head, "field 'rlEditHead'", RelativeLayout.class);
    target.ivEditHead = finder.findRequiredViewAsType(source, R.id.iv_edit_head, "field 'ivEditHead'", ImageView.class);
    target.rlEditNickname = finder.findRequiredViewAsType(source, R.id.rl_edit_nickname, "field 'rlEditNickname'", RelativeLayout.class);
    target.tvEditNickname = finder.findRequiredViewAsType(source, R.id.tv_edit_nickname, "field 'tvEditNickname'", TextView.class);
    target.rlEditGender = finder.findRequiredViewAsType(source, R.id.rl_edit_gender, "field 'rlEditGender'", RelativeLayout.class);
    target.tvEditGender = finder.findRequiredViewAsType(source, R.id.tv_edit_gender, "field 'tvEditGender'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.rlEditHead = null;
    target.ivEditHead = null;
    target.rlEditNickname = null;
    target.tvEditNickname = null;
    target.rlEditGender = null;
    target.tvEditGender = null;

    // Releasing target ends this binding and its hold on the view.
    this.target = null;
  }
}
