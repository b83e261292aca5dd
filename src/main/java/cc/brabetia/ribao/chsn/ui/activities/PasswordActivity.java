/*
 * Logs in with a password for a phone number passed in by the caller under the "phoneNum" extra. A
 * login tap first checks connectivity, then sends phone number and password through RestNet. A
 * result with success equal to 1 is parsed into a User, saved together with the credentials,
 * posted on RxBus under "login", and the screen closes. Any other result shows the server's
 * message, and network errors show a toast.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.PasswordView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordActivity extends SwipeBackActivityPresenterImpl<PasswordView> implements View.OnClickListener {

    private String phoneNum;

    @Override
    protected void onDestroy() {
        // The input method manager fix runs before super.onDestroy, while the activity is still
        // valid.
        KeyboardUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Stays null when the extra is missing, and login then sends a null phone number.
        phoneNum = getIntent().getStringExtra("phoneNum");
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.tv_forgot_password:
                openRegister();
                break;

            case R.id.btn_password_login:
                login();
                break;
        }

    }

    private void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The forgot-password link opens the register screen with isForgotPassword set to true
        // instead of using a separate screen.
        intent.putExtra("isForgotPassword", true);
        startActivity(intent);
    }

    private void login() {

        // Without a connection, a toast is shown and no request is made.
        if (!NetworkUtils.isConnectedByState(this)) {
            ToastUtil.showShort(this, "当前网络不可用，请检查您的网络设置");
            return;
        }

        // Read once here and kept final so the callback saves exactly the password that was sent.
        final String password = mView.getPassword();

        RestNet.login(phoneNum, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(PasswordActivity.this, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((JsonObject) o);
                    }

                    private void handleLoginResult(JsonObject result) {
                        // success equal to 1 means msg holds the user object; otherwise msg is
                        // read as text and shown to the user.
                        if (result.get("success").getAsInt() == 1) {
                            User user = new Gson().fromJson(result.get("msg"), User.class);
                            // The account and password are stored on the parsed user before it is
                            // saved.
                            user.setAccount(phoneNum);
                            user.setPassword(password);
                            SPUtils.saveUser(PasswordActivity.this, user);
                            LogUtil.d("TAG", "login uid=" + user.getUid());
                            // Other screens get the logged-in user through the "login" RxBus event
                            // before this screen closes.
                            RxBus.get().post("login", user);
                            finish();
                        } else {
                            ToastUtil.showShort(PasswordActivity.this, result.get("msg").getAsString());
                        }
                    }
                });
    }
}
