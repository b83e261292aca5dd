/*
 * Fills the eight @BindView fields of LoginView from the source through the Finder, each as a
 * required view of the stated type, so a layout missing any of these ids fails when bound;
 * unbind() sets the same fields back to null.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class LoginView_ViewBinding<T extends LoginView> implements Unbinder {
  protected T target;

  public LoginView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.etLoginPhoneNum = finder.findRequiredViewAsType(source, R.id.et_login_phone_num, "field 'etLoginPhoneNum'", EditText.class);
    target.btnLoginNext = finder.findRequiredViewAsType(source, R.id.btn_login_next, "field 'btnLoginNext'", TextView.class);
    target.tvLoginRegister = finder.findRequiredViewAsType(source, R.id.tv_login_register, "field 'tvLoginRegister'", TextView.class);
    target.tvLoginWeixin = finder.findRequiredViewAsType(source, R.id.tv_login_weixin, "field 'tvLoginWeixin'", TextView.class);
    target.tvLoginQq = finder.findRequiredViewAsType(source, R.id.tv_login_qq, "field 'tvLoginQq'", TextView.class);
    target.tvLoginProtocol = finder.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'tvLoginProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.etLoginPhoneNum = null;
    target.btnLoginNext = null;
    target.tvLoginRegister = null;
    target.tvLoginWeixin = null;
    target.tvLoginQq = null;
    target.tvLoginProtocol = null;

    // Dropping the target reference is what makes any later unbind() throw.
    this.target = null;
  }
}
