/*
 * Runs the login screen: a phone number entry that leads to the password page, links to
 * registration and the user agreement, and third-party sign-in through UMShareAgent. It registers
 * on RxBus in created and unregisters in onDestroy; while registered, a User posted with the
 * "login" tag closes the screen. Activity results are forwarded to UMShareAPI so the third-party
 * sign-in flow can finish.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import org.bridalor.cityscape.utils.StringUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.LoginView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginActivity extends SwipeBackActivityPresenterImpl<LoginView> implements View.OnClickListener {

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.btn_login_next:
                openPasswordPage();
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_login_weixin:
                // A new agent is made per tap for the chosen SHARE_MEDIA platform; its outcome
                // comes back through onActivityResult.
                new UMShareAgent(this).authLogin(this, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_login_qq:
                new UMShareAgent(this).authLogin(this, SHARE_MEDIA.QQ);
                break;
            case R.id.tv_login_protocol:
                // The agreement page opens only when a network connection is reported; otherwise a
                // toast asks the user to check the network settings.
                if (NetworkUtils.isConnectedByState(this)) {
                    IntentUtil.loadUrl(this, "https://www.dailyapp.example/index/dailytiaokuan", "用户协议");
                } else {
                    ToastUtil.showShort(this, "当前网络不可用，请检查您的网络设置");
                }
                break;
        }
    }

    /**
     * Only a value passing StringUtils.isMobileNum reaches the password page, where it travels as
     * the "phoneNum" extra; an invalid one shows a one-button error dialog and the user stays
     * here.
     */
    private void openPasswordPage() {
        String phoneNum = mView.getInputMobiles();
        if (!StringUtils.isMobileNum(phoneNum)) {
            DialogUtils.showOneButtonDialog(this, getString(R.string.error_phone_num));
            return;
        }
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        startActivity(intent);
    }



    @Subscribe(
            tags = {@Tag("login")}
    )
    public void onLoginEvent(User user) {
        LogUtil.d("LoginActivity onLoginEvent" + (user == null ? null : user.getNickname()));
        if (user != null) {
            LogUtil.d("LoginActivity onLoginEvent    if (user != null) {" + user.getNickname());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops login events from reaching an activity that is being torn
        // down.
        RxBus.get().unregister(this);
        KeyboardUtil.fixInputMethodManagerLeak(this);
        UMShareAgent.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for the sign-in results started by authLogin to be handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
