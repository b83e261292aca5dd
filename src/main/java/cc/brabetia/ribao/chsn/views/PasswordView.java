/*
 * Runs the password entry screen. On every edit, the login button is enabled only while
 * StringUtils.isPassword accepts the whole current text. The back arrow, login and forgot-password
 * views go to EventHelper.click with the presenter, which reads the typed value through
 * getPassword.
 */
package cc.brabetia.ribao.chsn.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import org.bridalor.cityscape.utils.StringUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class PasswordView  extends ViewImpl {

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.btn_password_login)
    TextView btnPasswordLogin;
    @BindView(R.id.tv_forgot_password)
    TextView tvForgotPassword;
    @BindView(R.id.root)
    RelativeLayout root;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void created() {
        tvTitleName.setText(R.string.title_input_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the full field text, not just the changed part. The button keeps its
                // layout-defined enabled state until the first edit.
                if (StringUtils.isPassword(etPassword.getText().toString())) {
                    btnPasswordLogin.setEnabled(true);
                } else {
                    btnPasswordLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, btnPasswordLogin, tvForgotPassword);
    }

    public String getPassword(){
        // Returns the raw text with no trimming; it may differ from what the button check accepted
        // if it is read before any edit.
        return etPassword.getText().toString();
    }
}
