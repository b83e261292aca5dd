/*
 * Launch screen. Its creation starts Service1, clears notifications, triggers two background work
 * actions, requests storage permission and fetches adverts. The permission result decides the
 * path: if granted, the splash animation plays and its end opens MainActivity; if refused, a
 * dialog's button closes the app screen; an error closes it at once. The advert fetch only logs
 * its outcome. Both Rx subscriptions are unsubscribed on DESTROY.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.Service1;
import cc.brabetia.ribao.chsn.bean.Advert;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.ActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NotifyUtil;
import cc.brabetia.ribao.chsn.views.SplashView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述:程序启动页面
 */
public class SplashActivity extends ActivityPresenterImpl<SplashView> {

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // These start before the permission request, so they happen whether or not the user grants
        // storage access.
        startService(new Intent(this, Service1.class));
        clearNotifications();
        startBackgroundWork();
        requestStoragePermission();
        getAd();

    }

    private void startBackgroundWork() {
        //启动更新频道
        IntentUtil.startWork(this, "org.bridalor.citydaily.updatechannel");
        //启动更新消息
        IntentUtil.startWork(this, "org.bridalor.citydaily.updatemessage");

    }

    private void clearNotifications() {
        NotifyUtil.clearAll(this);
    }

    private void requestStoragePermission() {
        // Both permissions are requested together and yield a single Boolean, which RxPermissions
        // makes true only when every requested permission is granted.
        RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        LogUtil.d("call--------》" + granted);
                        if (granted) {
                            playSplashAnimation();
                        } else {
                            // Without storage permission there is no way forward: the dialog's
                            // button simply finishes the activity.
                            DialogUtils.showPermission(SplashActivity.this,
                                    "需要开启读写手机存储权限,才能使用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onPermissionError((Throwable) o);
                    }

                    // A failure of the permission request also closes the screen, without any
                    // message.
                    public void onPermissionError(Throwable throwable) {
                        finish();
                    }
                });

    }

    private void playSplashAnimation() {

        mView.animation(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // This skips the jump to MainActivity if the activity was already closed while the
                // animation ran, for example by the back key.
                if (!isFinishing()) {
                    goToMain();
                }
            }

        });
    }

    private void goToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        // Finishing here keeps the splash screen off the back stack, so back from MainActivity
        // does not return to it.
        finish();

    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    public void getAd() {
        // The advert list is fetched on a new thread, but only its size or error is logged;
        // nothing is shown from it.
        RestNet.advert().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Advert>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<List<Advert>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("ad  onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("ad  onError" + e.toString());
                    }

                    @Override
                    public void onNext(List<Advert> list) {
                        onAdsLoaded(list);
                    }

                    public void onAdsLoaded(List<Advert> list) {
                        LogUtil.d("ad  onNext" + list.size());
                    }
                });
    }
}
