/*
 * Shows one message as a web page and lets the reader like, favorite, comment on and share it.
 * initData reads the Message from the launching Intent, loads its summary URL with device and user
 * parameters appended, then fetches the message's MsgOption. Every like and favorite toggle reads
 * that MsgOption to choose its request and writes the result back after the reply. Each request
 * runs on a new thread, is delivered on the main thread and is dropped at DESTROY. RxBus events
 * keep the screen in step: login and reconnects refetch the options, comment events adjust the
 * count, and favorite changes are posted for other screens.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.MsgOption;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.bean.Zan;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.share.IShareListener;
import cc.brabetia.ribao.chsn.share.OnPopupWindowListener;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.utils.AppLinkUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import org.bridalor.cityscape.utils.UMAnalyticsUtil;
import org.bridalor.cityscape.views.DetailView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.ActivityEvent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailActivity extends SwipeBackActivityPresenterImpl<DetailView> implements
        View.OnClickListener, IShareListener, OnPopupWindowListener {
    private GestureDetectorCompat gestureDetector;
    /**
     * Taken from the "message" extra in initData. Every request, share and event handler
     * dereferences it, so it must be set before any click or event is handled.
     */
    private Message message;
    /**
     * Holds the like and favorite flags. It starts as a fresh MsgOption in initData and is
     * replaced whole when getMsgOption succeeds. onNetChanged reads an empty msgid here as a sign
     * that no result has arrived yet.
     */
    private MsgOption msgOption;
    /**
     * Value of the "type" extra, defaulting to 1. It is only passed on to CommentActivity.
     */
    private int type;

    @Override
    protected void onDestroy() {
        // Undoes the register call made in created, so the @Subscribe handlers stop receiving
        // events. All three cleanups run before super.onDestroy.
        RxBus.get().unregister(this);
        KeyboardUtil.fixInputMethodManagerLeak(this);
        UMShareAgent.destroy();
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // From here on, the @Subscribe methods below receive login, network, comment and
        // favorite-count events.
        RxBus.get().register(this);
        // init AppLink
        AppLinkUtil.init(this);
        setupGestureDetector();
        // Runs after super.created and registration because it calls mView and starts
        // getMsgOption, whose reply goes through the view.
        initData();
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // While the page is in its error state, a confirmed single tap does nothing.
                // Otherwise it brings up the float view.
                if (mView.isError()) {
                    return false;
                } else {
                    mView.showFloatView();
                    return true;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes. Its return value is ignored and every event still reaches
        // super, so child views keep getting their touches.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that FastClickUtil judges too close together, so one double tap cannot send
        // two like or favorite requests.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.detail_fab_back:
                finish();
                break;
            case R.id.rl_bottom_like:
                toggleLike();
                break;
            case R.id.rl_bottom_comment:
                startCommentActivity();
                break;
            case R.id.iv_bottom_star:
                toggleFavorite();
                break;
            case R.id.iv_bottom_share:
                mView.showSharePanel(this);
                break;
            case R.id.error_layout_msg:
                mView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment screen for this message, with atid "0" and clickStyle true as fixed
     * extras.
     */
    private void startCommentActivity() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("atid", "0");
        intent.putExtra("channelid", message.getChannelid());
        intent.putExtra("msgid", message.getMsgid());
        intent.putExtra("clickStyle", true);
        startActivity(intent);
    }

    private void initData() {
        message = getIntent().getParcelableExtra("message");
        type = getIntent().getIntExtra("type", 1);
        // Appends query parameters with '&', so the summary is expected to already carry a query
        // string. A signed-out user sends the "0" fallbacks, e.g. summary +
        // "&uuid=<device>&uid=0&signkey=0&ver=<version>".
        String url = message.getSummary() + "&uuid=" + DeviceUtils.getUUID(this) +
                "&uid=" + getUserUid() + "&signkey=" + getUserSignkey() + "&ver=" +
                DeviceUtils.getVersionName();
        LogUtil.d(message.getSummary());
        mView.fetchUrl(url);
        // Placeholder until getMsgOption replies. A toggle before then reads its default flags.
        msgOption = new MsgOption();
        getMsgOption();
    }

    private void toggleLike() {
        // Checks the connection before touching the view, so nothing changes on screen when
        // offline.
        if (!NetworkUtils.isConnectedByState(this)) {
            showNetworkError();
            return;
        }
        // The view changes before the request is sent. With iszan 0 the like animation plays;
        // otherwise the like is shown cleared. The same pre-tap flag goes out with the request.
        int iszan = msgOption.getIszan();
        if (iszan == 0) {
            mView.scaleLikeView();
        } else {
            mView.updateLikeState(false);
        }
        RestNet.zan(getUserUid(), DeviceUtils.getUUID(this), message.getChannelid(), message.getMsgid(), iszan)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Zan>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("onError " + e.toString());
                        // handleZanResult has not run, so msgOption still holds the pre-tap flag.
                        // The view is redrawn from it: 1 plays the like animation again, and 0
                        // clears it.
                        if (msgOption.getIszan() == 1) {
                            mView.scaleLikeView();
                        } else {
                            mView.updateLikeState(false);
                        }
                        showNetworkError();
                    }

                    @Override
                    public void onNext(Zan zan) {
                        handleZanResult(zan);
                    }

                    public void handleZanResult(Zan zan) {
                        LogUtil.d("zan onNext" + zan + "\n" + msgOption.toString());
                        msgOption.setZan(zan.getZan());
                        boolean isZan = (msgOption.getIszan() == 1);
                        // The local flag flips only on success (1 becomes 0, 0 becomes 1). The
                        // count shown is the server's zan value, not a local plus or minus one.
                        msgOption.setIszan(isZan ? 0 : 1);
                        mView.setLikedNum(zan.getZan());
                        LogUtil.d("zan onNext --->" + msgOption.toString());
                    }
                });
    }

    private void toggleFavorite() {
        // Favorites need a signed-in user. Without one, only the login screen opens; after login,
        // onLoginEvent refetches the options.
        User user = SPUtils.getCurrentUser(this);
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (!NetworkUtils.isConnectedByState(this)) {
            showNetworkError();
            return;
        }
        // The flag is read once and drives both the immediate view change and the choice between
        // delete and add.
        final boolean isFavorite = (msgOption.getIsfavorite() == 1);
        if (!isFavorite) {
            mView.scaleStarView();
        } else {
            mView.updateFavoriteState(false);
        }
        if (isFavorite) {
            deleteFavorite(user);
        } else {
            addFavorite(user);
        }
    }

    private void addFavorite(User user) {
        RestNet.addFavoriteMessage(message.getMsgid(), user.getUid(), message.getChannelid(), user.getSignkey())
                .delay(600L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("add Fav onError" + e.toString());
                        showNetworkError();
                        // On failure the star is cleared again, undoing the animation started in
                        // toggleFavorite.
                        mView.updateFavoriteState(false);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleAddFavoriteResult(jsonObject);
                    }

                    public void handleAddFavoriteResult(JsonObject jsonObject) {
                        LogUtil.d("add Fav onNext" + jsonObject);
                        // Only a true "result" commits the change. The flag becomes 1 and mtime is
                        // set to the current time in seconds (e.g. 12345678 ms gives 12345). The
                        // message is then posted as "add_favorite", which FavoriteActivity uses to
                        // add it to its list.
                        boolean result = jsonObject.get("result").getAsBoolean();
                        if (result) {
                            msgOption.setIsfavorite(1);
                            mView.updateFavoriteState(true);
                            long mtime = System.currentTimeMillis() / 1000;
                            message.setMtime(mtime);
                            RxBus.get().post("add_favorite", message);
                            showHint("收藏成功");
                        } else {
                            mView.updateFavoriteState(false);
                            showNetworkError();
                        }
                    }
                });
    }

    private void deleteFavorite(User user) {
        // Unlike addFavorite, this request sends no channel id.
        RestNet.deleteFavoriteMessage(message.getMsgid(), user.getUid(), user.getSignkey())
                .delay(600L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("add Fav onError" + e.toString());
                        showNetworkError();
                        // On failure the favorited look comes back, because toggleFavorite cleared
                        // the star before the request.
                        mView.updateFavoriteState(true);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleDeleteFavoriteResult(jsonObject);
                    }

                    public void handleDeleteFavoriteResult(JsonObject jsonObject) {
                        LogUtil.d("deleteFavoriteMessage  onNext" + jsonObject.toString());
                        boolean result = jsonObject.get("result").getAsBoolean();
                        if (result) {
                            // Success clears the flag and posts "delete_favorite", which
                            // FavoriteActivity uses to remove the entry.
                            msgOption.setIsfavorite(0);
                            mView.updateFavoriteState(false);
                            RxBus.get().post("delete_favorite", message);
                            showHint("取消收藏成功");
                        } else {
                            mView.updateFavoriteState(true);
                            showNetworkError();
                        }
                    }
                });
    }

    @Subscribe(tags = {
            @Tag("login"),
            @Tag("register")
    })
    public void onLoginEvent(User user) {
        LogUtil.d("onLoginEvent" + user.getNickname());
        // The uid and signkey helpers now return the new user's values, so the refetched flags
        // belong to that user.
        getMsgOption();
    }

    @Subscribe(tags = {@Tag("net_changed")})
    public void onNetChanged(Boolean isConnected) {
        LogUtil.d("onNetChanged" + isConnected + "  " + msgOption.getMsgid());
        // Refetches only when the connection is back and no option result has filled msgid yet.
        // Otherwise a reconnect leaves the current flags alone.
        if (isConnected && TextUtils.isEmpty(msgOption.getMsgid())) {
            getMsgOption();
        }
    }

    @Subscribe(tags = {@Tag("add_comment")})
    public void onAddCommentEvent(String msgid) {
        // Counts up from the view's own number. The event's msgid is not compared with this
        // message's id. onDeleteCommentEvent below does the same, counting down by one.
        mView.updateCommentCount(mView.getCommentNum() + 1L);
    }

    @Subscribe(tags = {@Tag("delete_comment")})
    public void onDeleteCommentEvent(String msgid) {
        mView.updateCommentCount(mView.getCommentNum() - 1L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share library can finish its callbacks after
        // returning from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPopupWindowPrepareShowListener() {
        mView.showMB();
    }

    @Override
    public void onPopupWindowDismissedListener() {
        mView.hideMB();
    }

    @Override
    public void onPopupWindowItemClickListener(int platform) {
        LogUtil.d(platform + "  " + message);
        // imgUrl is the first entry of the comma-separated images field: "a.jpg,b.jpg" gives
        // "a.jpg", and a value without a comma is used whole.
        String title = "",
                desc = "",
                url = null,
                imgUrl = message.getImages().split(",")[0];
        // Each platform code adds its own tracking suffix to the summary URL. Code 2 leaves the
        // title empty and puts title plus URL into the description. Codes outside 1 to 5 share
        // with an empty title and description and a null url.
        switch (platform) {
            case 1:
                url = message.getSummary() + "&cffrom=3&from=qq";
                title = message.getTitle() + "｜一城日报";
                desc = message.getDescription();
                break;
            case 2:
                url = message.getSummary() + "&cffrom=5&from=weibo";
                title = "";
                desc = message.getTitle() + "｜一城日报" + url;
                break;
            case 3:
                url = message.getSummary() + "&cffrom=1";
                title = message.getTitle() + "｜一城日报";
                desc = message.getDescription();
                break;
            case 4:
                url = message.getSummary() + "&cffrom=1";
                title = message.getTitle() + "｜一城日报";
                desc = " ";
                break;
            case 5:
                url = message.getSummary() + "&cffrom=3&from=qqzone";
                title = message.getTitle() + "｜一城日报";
                desc = message.getDescription();
                break;
            default:
                break;
        }
        // A new agent is made for every share. The static destroy in onDestroy does the cleanup.
        UMShareAgent shareAgent = new UMShareAgent(this);
        shareAgent.share(platform, title, desc, url, imgUrl, this);
        HashMap<String, String> map = new HashMap<>();
        // Trimmed after the share call, so only the analytics map sees the shortened title. A
        // 300-character title is logged as its first 255.
        if (title.length() > 255) {
            title = title.substring(0, 255);
        }
        map.put("title", title);
        String platformString = UMShareAgent.getPlatformString(platform);
        map.put("target", platformString);
        map.put("[target]title","[" + platformString + "]"+ title);
        UMAnalyticsUtil.analytics(UMAnalyticsUtil.WEB_SHARE, map);
    }

    @Override
    public void shareFinished(SHARE_MEDIA share_media, boolean isSucceeded) {
        if (UMShareAgent.isShowToastPlatform(share_media)) {
            String platformString = UMShareAgent.getPlatformString(share_media);
            String text = (isSucceeded ? "成功分享至" : "未能分享至") + platformString;
            // A success with an empty platform name shows a generic success text. Every other case
            // shows the success or failure prefix followed by the platform name.
            DialogUtils.showHintDialog(this, isSucceeded, TextUtils.isEmpty(platformString) && isSucceeded ? "分享成功" : text);
        }
    }

    private void showNetworkError() {
        DialogUtils.showHintDialog(this, false, "网络异常，稍后重试");
    }

    private void showHint(String s) {
        DialogUtils.showHintDialog(this, true, s);
    }

    /**
     * Also called from initData and the RxBus handlers. An error is only logged and leaves the
     * previous msgOption in place.
     */
    public void getMsgOption() {
        RestNet.getMsgOption(getUserUid(), DeviceUtils.getUUID(this), message.getChannelid(), message.getMsgid())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<MsgOption>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("getMsgOption onError" + e.toString());
                    }

                    @Override
                    public void onNext(MsgOption msgOption) {
                        handleMsgOptionResult(msgOption);
                    }

                    public void handleMsgOptionResult(MsgOption result) {
                        LogUtil.d("onNext " + result.toString());
                        // Replaces the field outright and hands the same object to the view. The
                        // qualified this is needed because onNext's parameter shadows the field.
                        DetailActivity.this.msgOption = result;
                        mView.fetchOption(result);
                    }
                });
    }

    /**
     * Returns "0" when no user is stored. The page URL, the like request and the option request
     * send that as the uid.
     */
    private String getUserUid() {
        String uid = "0";
        User user = SPUtils.getCurrentUser(this);
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    /**
     * Same fallback as getUserUid, returning "0" for the signkey when nobody is signed in.
     */
    private String getUserSignkey() {
        String signkey = "0";
        User user = SPUtils.getCurrentUser(this);
        if (user != null) {
            signkey = user.getSignkey();
        }
        return signkey;
    }
}
