/*
 * Hosts the three main tabs as fragments in one container, switching by hiding and showing rather
 * than replacing, so each tab's fragment is made once and keeps its state. created checks for an
 * app update, then either takes back the restored fragments or adds the first tab. Back follows a
 * double-press rule: a first press warns, a second within three seconds relaunches this activity
 * with an exit flag, onNewIntent finishes on that flag, and onDestroy then ends the process.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.ActivityPresenterImpl;
import cc.brabetia.ribao.chsn.ui.fragments.BlogDayFragment;
import cc.brabetia.ribao.chsn.ui.fragments.DiscoverFragment;
import cc.brabetia.ribao.chsn.ui.fragments.ProfileFragment;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.ChannelUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.utils.UpdateAppUtils;
import cc.brabetia.ribao.chsn.views.MainView;

import com.umeng.socialize.UMShareAPI;

public class MainActivity extends ActivityPresenterImpl<MainView> implements View.OnClickListener {
    /**
     * Each tab fragment stays null until that tab is first opened; after that the same instance is
     * hidden and shown.
     */
    private BlogDayFragment blogDayFragment;
    private DiscoverFragment discoverFragment;
    private ProfileFragment profileFragment;
    /**
     * Time in milliseconds of the last back press that showed the warning; 0 means none yet.
     */
    private long lastBackTime = 0;
    private static final String EXTRA_EXIT = "extra_exit";

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        //检查更新
        UpdateAppUtils.checkUpdate(this, ChannelUtil.getMetaData("UMENG_CHANNEL"), Base64Util.encrypt(DeviceUtils.getVersionName()), null);
        // On recreation the fragment manager restores the fragments it already had, so adding one
        // here would stack a second copy; the tabs take those back instead.
        if (savedInstance != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BlogDayFragment) blogDayFragment = (BlogDayFragment) fragment;
                if (fragment instanceof DiscoverFragment) discoverFragment = (DiscoverFragment) fragment;
                if (fragment instanceof ProfileFragment) profileFragment = (ProfileFragment) fragment;
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (blogDayFragment == null)
            blogDayFragment = BlogDayFragment.newInstance();
        transaction.add(R.id.activity_main_content_layout, blogDayFragment);
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of losing the change if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the tab already showing returns here, so no transaction runs and the menu is
        // not reselected.
        switch (id) {
            case R.id.iv_main_recommend:
                if (blogDayFragment != null && blogDayFragment.isVisible()) {
                    return;
                }
                break;
            case R.id.iv_main_discover:
                if (discoverFragment != null && discoverFragment.isVisible()) {
                    return;
                }
                break;
            case R.id.iv_main_profile:
                if (profileFragment != null && profileFragment.isVisible()) {
                    return;
                }
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every existing fragment is hidden first, so only the chosen one is visible after the
        // commit.
        hideAllFragments(transaction);
        mView.selectMenu(id);
        switch (id) {
            case R.id.iv_main_recommend:
                if (blogDayFragment == null) {
                    blogDayFragment = BlogDayFragment.newInstance();
                    transaction.add(R.id.activity_main_content_layout, blogDayFragment);
                } else {
                    transaction.show(blogDayFragment);
                }
                break;
            case R.id.iv_main_discover:
                if (discoverFragment == null) {
                    discoverFragment = DiscoverFragment.newInstance();
                    transaction.add(R.id.activity_main_content_layout, discoverFragment);
                } else {
                    transaction.show(discoverFragment);
                }
                break;
            case R.id.iv_main_profile:
                if (profileFragment == null) {
                    // The profile fragment is built with the user stored when it is first opened;
                    // later taps show that same instance.
                    profileFragment = ProfileFragment.newInstance(SPUtils.getCurrentUser(this));
                    transaction.add(R.id.activity_main_content_layout, profileFragment);
                } else {
                    transaction.show(profileFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (blogDayFragment != null)
            transaction.hide(blogDayFragment);
        if (discoverFragment != null)
            transaction.hide(discoverFragment);
        if (profileFragment != null)
            transaction.hide(profileFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        KeyboardUtil.fixInputMethodManagerLeak(this);
        // The stored refresh_time entry is cleared on every destroy, recreations included.
        SPUtils.clear(this, "refresh_time");
        super.onDestroy();
        // Only leaving the app (the second back press) ends the process; a recreation keeps it.
        if (isFinishing())
            System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with lastBackTime 0, a press at 10000 ms gives 10000 > 3000, so the warning
            // shows and lastBackTime becomes 10000; a press at 11500 gives 1500 and triggers the
            // exit relaunch; one at 13001 instead gives 3001 and warns again.
            if (System.currentTimeMillis() - lastBackTime > 3000) {
                ToastUtil.showShort(getApplicationContext(), "再按一次退出一城日报");
                lastBackTime = System.currentTimeMillis();
            } else {
                relaunchWithExit();
            }
            // Back is consumed in both branches, so the default back behaviour never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying EXTRA_EXIT finishes the activity, after the pending toast is
        // hidden; other new intents leave it running.
        if (intent.getBooleanExtra(EXTRA_EXIT, false)) {
            ToastUtil.hideToast();
            finish();
        }
    }

    /**
     * The exit request travels as an intent addressed to MainActivity rather than a direct finish;
     * it takes effect where onNewIntent receives it.
     */
    private void relaunchWithExit() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_EXIT, true);
        startActivity(intent);
    }
}
