/*
 * Register screen, also used for a password reset. The back arrow, send-code and submit clicks go
 * to the presenter, which reads the entered phone number, code and password through the getters.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

/**
 * Register screen, also used to set a new password: phone number, verification code and
 * password.
 */
public class RegisterView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.et_register_phone) EditText etRegisterPhone;
    @BindView(R.id.et_register_code) EditText etRegisterCode;
    @BindView(R.id.tv_register_send_code) TextView tvRegisterSendCode;
    @BindView(R.id.et_register_password) EditText etRegisterPassword;
    @BindView(R.id.btn_register) TextView btnRegister;

    @Override public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, tvRegisterSendCode, btnRegister);
    }

    /**
     * Title and button read "register", or "find password" when the password is being reset.
     */
    public void setForgotPassword(boolean forgotPassword) {
        // One string resource fills both the title and the button, so the two always match.
        int text = forgotPassword ? R.string.find_password : R.string.register;
        tvTitleName.setText(text);
        btnRegister.setText(text);
    }

    public String getPhone() {
        // Leading and trailing spaces are stripped from the phone number and the code.
        return etRegisterPhone.getText().toString().trim();
    }

    public String getCode() {
        return etRegisterCode.getText().toString().trim();
    }

    public String getPassword() {
        // Unlike the phone number and the code, the password is not trimmed, so any spaces at its
        // ends are kept.
        return etRegisterPassword.getText().toString();
    }
}
