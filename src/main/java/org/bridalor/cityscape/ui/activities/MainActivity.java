/*
 * Hosts three tabs as fragments in one container, showing one and hiding the others. It also
 * checks for an app update on start and exits on a double back press. Tab fragments are created
 * lazily on first click and reused after that. A restore recovers them from the fragment manager
 * instead. A second back press within three seconds relaunches this activity with an exit extra.
 * onNewIntent then finishes it, and onDestroy ends the process because the activity is finishing.
 */
package org.bridalor.cityscape.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.socialize.UMShareAPI;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.presenter.ActivityPresenterImpl;
import org.bridalor.cityscape.ui.fragments.BlogDayFragment;
import org.bridalor.cityscape.ui.fragments.DiscoverFragment;
import org.bridalor.cityscape.ui.fragments.ProfileFragment;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.ChannelUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import org.bridalor.cityscape.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.utils.UpdateAppUtils;
import org.bridalor.cityscape.views.MainView;

public class MainActivity extends ActivityPresenterImpl<MainView> implements View.OnClickListener {
  private static final String EXTRA_EXIT = "extra_exit";

  private BlogDayFragment recommendFragment;
  private DiscoverFragment discoverFragment;
  private ProfileFragment profileFragment;

  /**
   * Starting at 0 means the first back press is always more than three seconds after it, so it
   * only shows the hint.
   */
  private long lastBackTime = 0;

  @Override public void created(Bundle savedInstance) {
    super.created(savedInstance);
    // The update check gets the channel from the manifest metadata and the version name encoded
    // with Base64Util.
    UpdateAppUtils.checkUpdate(this, ChannelUtil.getMetaData("UMENG_CHANNEL"),
        Base64Util.encrypt(DeviceUtils.getVersionName()), null);

    // After a restore the fragment manager re-adds saved fragments itself, and the tabs take those
    // back; adding here too would stack a second copy, so only a first start adds one.
    if (savedInstance != null) {
      // A tab with no saved fragment keeps a null field and is created on its first click.
      for (Fragment fragment : getSupportFragmentManager().getFragments()) {
        if (fragment instanceof BlogDayFragment) recommendFragment = (BlogDayFragment) fragment;
        if (fragment instanceof DiscoverFragment) discoverFragment = (DiscoverFragment) fragment;
        if (fragment instanceof ProfileFragment) profileFragment = (ProfileFragment) fragment;
      }
    } else {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (recommendFragment == null) {
        recommendFragment = BlogDayFragment.newInstance();
      }
      ft.add(R.id.activity_main_content_layout, recommendFragment);
      // commitAllowingStateLoss lets the commit go through even after state has been saved, at the
      // cost of the change possibly not being restored.
      ft.commitAllowingStateLoss();
    }
  }

  @Override public void onClick(View v) {

    int viewID = v.getId();
    switch (viewID) {
      // Tapping the tab that is already visible returns before any transaction or menu change is
      // made.
      case R.id.iv_main_recommend:
        if (recommendFragment != null && recommendFragment.isVisible()) return;
        break;
      case R.id.iv_main_discover:
        if (discoverFragment != null && discoverFragment.isVisible()) return;
        break;
      case R.id.iv_main_profile:
        if (profileFragment != null && profileFragment.isVisible()) return;
        break;
    }
    // Every existing fragment is hidden first, and the chosen one is added or shown in the same
    // transaction, so only that tab ends up visible.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    hideFragments(ft);

    mView.selectMenu(viewID);

    switch (viewID) {
      case R.id.iv_main_recommend:
        if (recommendFragment == null) {
          recommendFragment = BlogDayFragment.newInstance();
          ft.add(R.id.activity_main_content_layout, recommendFragment);
        } else {
          ft.show(recommendFragment);
        }
        break;
      case R.id.iv_main_discover:
        if (discoverFragment == null) {
          discoverFragment = DiscoverFragment.newInstance();
          ft.add(R.id.activity_main_content_layout, discoverFragment);
        } else {
          ft.show(discoverFragment);
        }
        break;
      case R.id.iv_main_profile:
        if (profileFragment == null) {
          // The profile fragment is built with the user stored at the moment the tab is first
          // opened.
          profileFragment = ProfileFragment.newInstance(SPUtils.getCurrentUser(MainActivity.this));
          ft.add(R.id.activity_main_content_layout, profileFragment);
        } else {
          ft.show(profileFragment);
        }
        break;
    }
    ft.commitAllowingStateLoss();
  }

  /**
   * This also hides the fragment about to be shown; the show that follows in the same transaction
   * makes it visible again.
   */
  private void hideFragments(FragmentTransaction transaction) {
    if (recommendFragment != null) {
      transaction.hide(recommendFragment);
    }
    if (discoverFragment != null) {
      transaction.hide(discoverFragment);
    }
    if (profileFragment != null) {
      transaction.hide(profileFragment);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Hand the result to the social SDK for its auth callbacks
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    KeyboardUtil.fixInputMethodManagerLeak(this);
    // onDestroy also runs on recreation, so the stored "refresh_time" is cleared then as well, not
    // only on exit.
    SPUtils.clear(this, "refresh_time");
    super.onDestroy();
    // Only leaving the app (the second back press) ends the process; a recreation keeps it.
    if (isFinishing()) {
      System.exit(0);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Example: a press at time T shows the hint and records T. A press at T+2000 ms exits. A
      // press at T+4000 ms shows the hint again and records the new time.
      if (System.currentTimeMillis() - lastBackTime > 3 * 1000) {
        ToastUtil.showShort(getApplicationContext(), "再按一次退出一城日报");
        lastBackTime = System.currentTimeMillis();
        return true;
      } else {
        restartWithExit();
        return true;
      }
    } else {
      // Keys other than back-down get the default handling.
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The pending "press again" toast is hidden so it doesn't stay on screen after the app closes.
    if (intent.getBooleanExtra(EXTRA_EXIT, false)) {
      ToastUtil.hideToast();
      finish();
    }
  }

  private void restartWithExit() {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra(EXTRA_EXIT, true);
    startActivity(intent);
  }
}
