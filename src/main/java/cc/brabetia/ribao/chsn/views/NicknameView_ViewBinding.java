/*
 * Fills NicknameView's six bound view fields from a source by id and type, and unbind sets them
 * back to null.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class NicknameView_ViewBinding<T extends NicknameView> implements Unbinder {
  protected T target;

  public NicknameView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not of
    // the given class.
    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.tvTitleCancel = finder.findRequiredViewAsType(source, R.id.tv_title_cancel, "field 'tvTitleCancel'", TextView.class);
    target.tvTitleOk = finder.findRequiredViewAsType(source, R.id.tv_title_ok, "field 'tvTitleOk'", TextView.class);
    target.rlTitleLayout = finder.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", RelativeLayout.class);
    target.ivNicknameDelete = finder.findRequiredViewAsType(source, R.id.iv_nickname_delete, "field 'ivNicknameDelete'", ImageView.class);
    target.etNickname = finder.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, NicknameView methods such as provideText or clear would throw, since they use
    // these fields without checks.
    target.tvTitleName = null;
    target.tvTitleCancel = null;
    target.tvTitleOk = null;
    target.rlTitleLayout = null;
    target.ivNicknameDelete = null;
    target.etNickname = null;

    this.target = null;
  }
}
