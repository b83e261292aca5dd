/*
 * Runs the login screen. It passes a valid phone number on to a password step, opens registration,
 * starts WeChat or QQ authorisation through the social SDK, and shows the user agreement page. The
 * activity registers on the RxBus in created and unregisters in onDestroy, so its "login"
 * subscriber can close the screen only while it is alive. Activity results are forwarded to the
 * share SDK so third-party authorisation can finish.
 */
package org.bridalor.cityscape.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.bridalor.cityscape.R;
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
import cc.brabetia.ribao.chsn.ui.activities.PasswordActivity;
import cc.brabetia.ribao.chsn.ui.activities.RegisterActivity;
import cc.brabetia.ribao.chsn.views.LoginView;

public class LoginActivity extends SwipeBackActivityPresenterImpl<LoginView> implements View.OnClickListener {

  @Override public void created(Bundle savedInstance) {
    super.created(savedInstance);
    RxBus.get().register(this);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onClick(View v) {
    if (!FastClickUtil.isFastClick()) {
      switch (v.getId()) {
        case R.id.iv_title_arrow://返回按钮
          finish();
          break;
        case R.id.btn_login_next:
          goToPassword();
          break;
        case R.id.tv_login_register:
          startActivity(new Intent(this, RegisterActivity.class));
          break;
        case R.id.tv_login_weixin:
          new UMShareAgent(this).authLogin(this, SHARE_MEDIA.WEIXIN);
          break;
        case R.id.tv_login_qq:
          new UMShareAgent(this).authLogin(this, SHARE_MEDIA.QQ);
          break;
        case R.id.tv_login_protocol:
          // The agreement page loads over the network. When there is no connection, a toast is
          // shown and the method returns without opening it.
          if (!NetworkUtils.isConnectedByState(this)) {
            ToastUtil.showShort(this, "当前网络不可用，请检查您的网络设置");
            return;
          }
          IntentUtil.loadUrl(this, "https://www.news-app.example/index/terms", "用户协议");
          break;
      }
    }
  }

  /**
   * Only input that StringUtils accepts as a mobile number moves on; anything else shows an error
   * dialog and keeps the user here. The number reaches PasswordActivity under the "phoneNum"
   * extra.
   */
  private void goToPassword() {
    String mobile = mView.getInputMobiles();
    if (!StringUtils.isMobileNum(mobile)) {
      DialogUtils.showOneButtonDialog(this, getString(R.string.error_phone_num));
    } else {
      Intent intent = new Intent(this, PasswordActivity.class);
      intent.putExtra("phoneNum", mobile);
      startActivity(intent);
    }
  }

  /**
   * Receives a User posted on the "login" tag by whichever step completes the login. A null user
   * is only logged, and the screen stays open.
   */
  @Subscribe(
      tags = {
          @Tag("login")
      }
  )
  public void onLoginEvent(User user) {
    LogUtil.d("LoginActivity onLoginEvent" + (user == null ? null : user.getNickname()));
    if (user != null) {
      LogUtil.d("LoginActivity onLoginEvent    if (user != null) {" + user.getNickname());
      finish();
    }
  }

  @Override protected void onDestroy() {

    // Unregistering here matches the register in created, so the bus holds no reference to a
    // destroyed activity. The keyboard leak fix and share agent teardown run before super.
    RxBus.get().unregister(this);
    KeyboardUtil.fixInputMethodManagerLeak(this);
    UMShareAgent.destroy();
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Hand the result to the social SDK for its auth callbacks
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }
}
