/*
 * Runs the app's start-up screen. On creation it starts Service1, clears notifications, starts two
 * update work items, asks for storage permissions and requests adverts, in that order, with the
 * last two running asynchronously. Only the permission result decides what happens next: a grant
 * plays the splash animation, whose end opens MainActivity and closes this screen, while a denial
 * or an error ends the activity. The advert response is only logged. Both Rx subscriptions are
 * bound until DESTROY, so their callbacks stop once the activity is destroyed.
 */
package org.bridalor.cityscape.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.Service1;
import cc.brabetia.ribao.chsn.bean.Advert;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.ActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NotifyUtil;
import cc.brabetia.ribao.chsn.views.SplashView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends ActivityPresenterImpl<SplashView> {

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // The service is started before anything else and does not depend on the permission
        // outcome.
        startService(new Intent(this, Service1.class));
        clearNotifications();
        startUpdateWorks();
        requestStoragePermission();
        getAd();
    }

    /**
     * 启动更新相关服务
     */
    private void startUpdateWorks() {
        IntentUtil.startWork(this, "org.bridalor.citydaily.updatechannel");
        IntentUtil.startWork(this, "org.bridalor.citydaily.updatemessage");
    }

    private void clearNotifications() {
        NotifyUtil.clearAll(this);
    }

    private void requestStoragePermission() {
        // With several permissions, RxPermissions emits one combined Boolean that is true only
        // when every requested permission is granted, so denying either read or write takes the
        // dialog branch.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        LogUtil.d("call--------》" + granted);
                        if (granted) {
                            playSplashAnimation();
                        } else {
                            // The only exit from the dialog is its button, which finishes the
                            // activity, so the app cannot go past the splash screen without the
                            // permission.
                            DialogUtils.showPermission(SplashActivity.this, "需要开启读写手机存储权限,才能使用", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed permission request closes the screen as well and does not
                        // retry.
                        finish();
                    }
                });
    }

    private void playSplashAnimation() {
        mView.animation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Guards against opening MainActivity when the screen is already closing, for
                // example if the user pressed back while the animation was running.
                if (!isFinishing()) {
                    openMainActivity();
                }
            }
        });
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Must come right after startActivity so the fade pair replaces the default window
        // transition.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        // Finishing removes the splash screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
    }


    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    public void getAd() {
        // Fetches adverts on a new thread and delivers them on the main thread, but no callback
        // stores or shows them. Only the outcome and the list size are logged.
        RestNet.advert()
                .subscribeOn(Schedulers.newThread())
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
                    public void onNext(List<Advert> adverts) {
                        LogUtil.d("ad  onNext" + adverts.size());
                    }
                });

    }
}
