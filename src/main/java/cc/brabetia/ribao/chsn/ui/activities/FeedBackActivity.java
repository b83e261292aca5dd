/*
 * Lets the user write feedback and shows the past entries kept in the local database. created
 * loads the stored rows into the view. A send click checks for empty text, then starts the upload,
 * inserts a Feedback row and appends it to the list, in that order. The upload runs under
 * bindToLifecycle, so leaving the screen drops its reply.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.bean.NetResult;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.Base64Util;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import org.bridalor.cityscape.views.FeedbackView;

import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feedback screen. The entry is stored and shown locally at once, and the network result is only
 * logged.
 */
public class FeedBackActivity extends SwipeBackActivityPresenterImpl<FeedbackView> implements View.OnClickListener {


    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Fills the list from the database once, when the screen is created. Later entries are
        // appended by submitFeedback.
        mView.fetchFeedback(DBHelper.getFeedbackManager().selectFeedbacks());
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.tv_feedback_send:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        String edit = mView.getEditTxt();
        // TextUtils.isEmpty treats both null and "" as empty. Either case only shows a toast and
        // stores nothing.
        if (TextUtils.isEmpty(edit)) {
            ToastUtil.showShort(this, "反馈内容不能为空");
            return;
        }
        // The new row has a null id, the text, the current time in milliseconds and a fixed 1.
        Feedback mFeedback = new Feedback(null,
                edit,
                new Date().getTime(),
                1
        );
        // The upload is started first, but the local insert and the list update do not wait for
        // its reply and happen even if it fails.
        sendFeedback(edit);
        DBHelper.getFeedbackManager().insert(mFeedback);
        mView.submitFeedback(mFeedback);
    }


    private void sendFeedback(String content) {
        String ver = DeviceUtils.getVersionName();
        String uuid = DeviceUtils.getUUID(this);
        String phoneNumber = DeviceUtils.getPhoneNumber(this);
        String uid = "YOUR_APP_ID";
        String salt = "YOUR_APP_KEY";
        // Version, content and phone number are sent through Base64Util.encrypt. The platform
        // field is the fixed "android" and another field the fixed "-".
        RestNet.feedBack(uid,
                salt,
                Base64Util.encrypt(ver),
                "android",
                "-",
                Base64Util.encrypt(content),
                uuid,
                Base64Util.encrypt(phoneNumber)
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<NetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(e.getMessage());
                    }

                    @Override
                    public void onNext(NetResult netResult) {
                        handleFeedbackResult(netResult);
                    }

                    public void handleFeedbackResult(NetResult result) {
                        // The reply is only logged. Nothing on screen or in the database depends
                        // on it.
                        LogUtil.d("" + result);
                    }
                });
    }
}
