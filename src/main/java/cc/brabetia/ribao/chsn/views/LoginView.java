/*
 * Login screen view that takes a phone number. created() sets the title and watches the number
 * field, enabling the next button only while the trimmed text is exactly 11 characters.
 * bindEvent() passes the arrow, next, register, two social-login and protocol views with the
 * presenter to EventHelper.click, and getInputMobiles() hands the presenter the trimmed number.
 */
package cc.brabetia.ribao.chsn.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class LoginView extends ViewImpl {


    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.et_login_phone_num)
    EditText etLoginPhoneNum;
    @BindView(R.id.btn_login_next)
    TextView btnLoginNext;
    @BindView(R.id.tv_login_register)
    TextView tvLoginRegister;
    @BindView(R.id.tv_login_weixin)
    TextView tvLoginWeixin;
    @BindView(R.id.tv_login_qq)
    TextView tvLoginQq;
    @BindView(R.id.tv_login_protocol)
    TextView tvLoginProtocol;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void created() {
        tvTitleName.setText(getContext().getString(R.string.login_activity_login));

        etLoginPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than s and trims it, so spaces at either end don't
                // count: " 12345678901 " trims to 11 characters and enables the button, while 10
                // or 12 characters disable it.
                String mobile = etLoginPhoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    btnLoginNext.setEnabled(true);
                } else {
                    btnLoginNext.setEnabled(false);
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
        EventHelper.click(mPresenter, ivTitleArrow, btnLoginNext, tvLoginRegister,
                tvLoginWeixin, tvLoginQq, tvLoginProtocol);
    }


    /**
     * Trimmed the same way as in the watcher, so it matches the text the button state was judged
     * on.
     */
    public String getInputMobiles() {
        return etLoginPhoneNum.getText().toString().trim();
    }

}
