/*
 * Fills RegisterView's seven bound fields from the source with type-checked required lookups, and
 * sets them back to null on unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class RegisterView_ViewBinding<T extends RegisterView> implements Unbinder {
  protected T target;

  /**
   * A lookup fails on a missing id or a mismatched view type, and the quoted field name identifies
   * which field failed.
   */
  public RegisterView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.etRegisterPhone = finder.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
    target.etRegisterCode = finder.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
    target.tvRegisterSendCode = finder.findRequiredViewAsType(source, R.id.tv_register_send_code, "field 'tvRegisterSendCode'", TextView.class);
    target.etRegisterPassword = finder.findRequiredViewAsType(source, R.id.et_register_password, "field 'etRegisterPassword'", EditText.class);
    target.btnRegister = finder.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.tvRegisterSendCode = null;
    target.etRegisterPassword = null;
    target.btnRegister = null;

    // Dropping target ends this binding and lets the view go.
    this.target = null;
  }
}
