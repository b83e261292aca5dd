/*
 * Two clicks send requests, and both first pass checkPhone, which requires a valid mobile number
 * and a connected network. Sending a code signs the phone number with a seconds timestamp and
 * toasts the server's message. Submitting also validates the code and the password, then calls
 * findPassword or register depending on the flag read in created. Success requires "success" to
 * equal 1. After a reset only a hint is shown, while a registration saves the user with the typed
 * credentials and posts it before the screen closes.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.bean.Verify;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import org.bridalor.cityscape.utils.StringUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.RegisterView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers a phone number with the verification code the server sent, or, started with
 * "isForgotPassword", sets a new password for it. A registered user is saved and posted under
 * "register".
 */
public class RegisterActivity extends SwipeBackActivityPresenterImpl<RegisterView> implements View.OnClickListener {

    /**
     * Set once in created from the "isForgotPassword" extra, false when absent. It decides both
     * the view's mode and which request submit sends.
     */
    private boolean isForgotPassword;

    @Override
    protected void onDestroy() {
        // The input method leak fix runs before super.onDestroy tears the activity down.
        KeyboardUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        isForgotPassword = getIntent().getBooleanExtra("isForgotPassword", false);
        mView.setForgotPassword(isForgotPassword);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.tv_register_send_code:
                sendVerification();
                break;
            case R.id.btn_register:
                submit();
                break;
        }
    }

    private boolean checkPhone(String phoneNum) {
        // The number's format is checked before connectivity, so a bad number gets a dialog while
        // an offline device gets a toast.
        if (!StringUtils.isMobileNum(phoneNum)) {
            DialogUtils.showOneButtonDialog(this, getString(R.string.error_phone_num));
            return false;
        }
        if (!NetworkUtils.isConnectedByState(this)) {
            ToastUtil.showShort(this, "当前网络不可用，请检查您的网络设置");
            return false;
        }
        return true;
    }

    private void sendVerification() {
        String phoneNum = mView.getPhone();
        if (!checkPhone(phoneNum)) return;
        // Whole seconds from integer division, so 12,345 ms becomes "12". The same text is sent
        // and also appended to the phone number for the encrypted value.
        String timeCode = String.valueOf(System.currentTimeMillis() / 1000);
        RestNet.sendVerification(phoneNum, timeCode, Base64Util.encrypt(phoneNum + timeCode))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Verify>bindToLifecycle())
                .subscribe(new Subscriber<Verify>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(RegisterActivity.this, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onNext(Verify verify) {
                        // The server's message is shown whether or not the code was sent.
                        ToastUtil.showShort(RegisterActivity.this, verify.getMsg());
                    }
                });
    }

    private void submit() {
        final String phoneNum = mView.getPhone();
        if (!checkPhone(phoneNum)) return;
        String code = mView.getCode();
        // Checks run in order (phone, code, password), and the first one that fails shows a dialog
        // and stops the submit.
        if (!StringUtils.isAuthCode(code)) {
            DialogUtils.showOneButtonDialog(this, "请输入验证码");
            return;
        }
        final String password = mView.getPassword();
        if (!StringUtils.isPassword(password)) {
            DialogUtils.showOneButtonDialog(this, "密码格式不正确");
            return;
        }
        // Registration also sends the device UUID, while a password reset does not.
        Observable<JsonObject> request = isForgotPassword
                ? RestNet.findPassword(phoneNum, password, code)
                : RestNet.register(phoneNum, password, DeviceUtils.getUUID(this), code);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonObject>bindToLifecycle())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(RegisterActivity.this, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // Any value other than 1 counts as a failure, and the server's "msg" is
                        // shown as the reason.
                        if (result.get("success").getAsInt() != 1) {
                            ToastUtil.showShort(RegisterActivity.this, result.get("msg").getAsString());
                            return;
                        }
                        if (isForgotPassword) {
                            ToastUtil.showShort(RegisterActivity.this, "密码已重置，请重新登录");
                        } else {
                            // On registration the "msg" field holds the user object. The typed
                            // phone number and password are added to it because
                            // ProfileEditActivity later copies the account and password from the
                            // stored user.
                            User user = new Gson().fromJson(result.get("msg"), User.class);
                            user.setAccount(phoneNum);
                            user.setPassword(password);
                            SPUtils.saveUser(RegisterActivity.this, user);
                            RxBus.get().post("register", user);
                        }
                        // The screen closes after a success in both modes, but stays open after
                        // any failure.
                        finish();
                    }
                });
    }
}
