/*
 * Fills PasswordView's six bound view fields from a source by id and type, and unbind sets them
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

public class PasswordView_ViewBinding<T extends PasswordView> implements Unbinder {
  protected T target;

  public PasswordView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not of
    // the given class.
    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.etPassword = finder.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.btnPasswordLogin = finder.findRequiredViewAsType(source, R.id.btn_password_login, "field 'btnPasswordLogin'", TextView.class);
    target.tvForgotPassword = finder.findRequiredViewAsType(source, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
    target.root = finder.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, getPassword and the text watcher's button update would throw, since they use
    // these fields without checks.
    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.etPassword = null;
    target.btnPasswordLogin = null;
    target.tvForgotPassword = null;
    target.root = null;

    this.target = null;
  }
}
