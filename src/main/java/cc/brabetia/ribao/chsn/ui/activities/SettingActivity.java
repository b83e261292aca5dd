/*
 * Settings screen that routes each click to back, cache clearing, update check, app-market rating,
 * feedback, about or logout. Logout asks the server first, and only on a success code clears
 * stored preferences, posts a "login_out" bus event and closes. Cache clearing deletes data while
 * the Rx chain is being built, then waits 2 seconds before hiding the dialog and refreshing the
 * shown size. The update check passes the channel and an encoded version name to UpdateAppUtils,
 * which reports back through onSuccess or onError; both hide the loading indicator.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.UpdateAppInfo;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.bean.Verify;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.AppUtil;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.ChannelUtil;
import cc.brabetia.ribao.chsn.utils.ClearUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import org.bridalor.cityscape.utils.UMAnalyticsUtil;
import cc.brabetia.ribao.chsn.utils.UpdateAppUtils;
import cc.brabetia.ribao.chsn.views.SettingView;

import com.hwangjr.rxbus.RxBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述:设置
 */
public class SettingActivity extends SwipeBackActivityPresenterImpl<SettingView> implements
        View.OnClickListener, UpdateAppUtils.UpdateCallback {

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil judges too quick are dropped, so a double tap cannot start two
        // logout requests or open a screen twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_setting_refresh:
                checkUpdate();
                break;
            case R.id.tv_setting_grade:
                // openAppMarket returns false when no market could be opened, and the toast tells
                // the user.
                if (!AppUtil.openAppMarket(this, "cc.brabetia.ribao.chsn")) {
                    ToastUtil.showShort(this, "你的手机不支持打开应用市场");
                }
                // The rating event is recorded whether or not the market actually opened.
                UMAnalyticsUtil.analytics(UMAnalyticsUtil.APP_GRADE, null);
                break;
            case R.id.tv_setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tv_setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_login_out:
                User currentUser = SPUtils.getCurrentUser(this);
                // With no stored user the logout tap does nothing.
                if (currentUser != null) {
                    // The request runs on a new thread and its results arrive on the main thread.
                    // bindToLifecycle unsubscribes when the activity's lifecycle ends, so the
                    // callbacks never touch a destroyed screen.
                    RestNet.loginOut(currentUser.getUid())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<Verify>bindToLifecycle())
                            .subscribe(new Subscriber<Verify>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only transport failures land here; a refusal from the server
                                    // arrives through onNext and is handled in handleLoginOut.
                                    DialogUtils.showOneButtonDialog(SettingActivity.this, "网络异常，退出登录失败!");
                                }

                                @Override
                                public void onNext(Verify verify) {
                                    handleLoginOut(verify);
                                }
                            });
                }
                break;
        }
    }

    /**
     * 处理退出登录返回
     *
     * @param verify
     */
    private void handleLoginOut(Verify verify) {
        LogUtil.d("" + verify);
        // A success value of 1 means the server accepted the logout; any other value shows the
        // server's message and leaves the user logged in.
        if (1 == verify.getSuccess()) {
            // Stored data is wiped first. An empty User is then posted under the "login_out" tag
            // so that bus subscribers for that tag can react.
            SPUtils.clear(this);
            RxBus.get().post("login_out", new User());
            finish();
        } else {
            ToastUtil.showShort(this, verify.getMsg());
        }
    }


    /**
     * 清理缓存
     */

    private void clearCache() {

        // clearAppData() is an argument here, so it runs at once on the calling thread: it shows
        // the dialog and deletes the data before the Observable exists. Only the emission of its
        // result is delayed by 2000 ms.
        Observable.just(clearAppData())
                .delay(2000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindToLifecycle())
                .subscribe(new Action1() {
                    // The raw Action1 receives the value as Object, so it is cast back to the
                    // Integer produced by clearAppData.
                    @Override
                    public void call(Object o) {
                        onCleared((Integer) o);
                    }

                    public void onCleared(Integer integer) {
                        // Because of the delay, the dialog stays up for at least two seconds
                        // before the cache size is recomputed.
                        mView.hideDialog();
                        mView.updateCacheSize();
                    }
                });
    }

    /**
     * 清理所有数据
     *
     * @return 1
     */
    private int clearAppData() {
        // The returned 1 carries no information; onCleared only uses the fact that a value
        // arrived.
        mView.showDialog();
        ClearUtil.cleanApplicationData(getApplicationContext());
        return 1;
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        mView.showLoading();
        // The channel is read from the manifest meta-data key "UMENG_CHANNEL", and the version
        // name goes through Base64Util.encrypt before it is sent.
        String channelId = ChannelUtil.getMetaData("UMENG_CHANNEL");
        String release = DeviceUtils.getVersionName();
        release = Base64Util.encrypt(release);
        UpdateAppUtils.checkUpdate(this, channelId, release, this);

    }

    /**
     * Here a found update only hides the loading indicator and logs the info.
     */
    @Override
    public void onSuccess(UpdateAppInfo updateInfo) {
        mView.hideLoading();
        LogUtil.d("onSuccess " + updateInfo.toString());

    }

    @Override
    public void onError() {
        mView.hideLoading();
        LogUtil.d("onError ");
        ToastUtil.showShort(this, "当前已是最新版本");
    }
}
