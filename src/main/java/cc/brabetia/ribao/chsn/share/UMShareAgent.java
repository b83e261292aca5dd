/*
 * Sends shares and performs social sign-in through the Umeng SDK. Each public share overload turns
 * its image argument into a UMImage or null and funnels into the private share. That method maps
 * the panel code to a SHARE_MEDIA, reroutes Weibo through an editing screen, and otherwise reports
 * each result as a true or false callback. authLogin chains the platform profile into a server
 * sign-in. Both it and the static destroy work on one UMShareAPI shared by all instances.
 */
package cc.brabetia.ribao.chsn.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.ui.activities.WeiBoEditActivity;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shares to and signs in with the social platforms through the Umeng social SDK. Platforms are the
 * SharePanel codes (QQ to MORE). A Weibo share first opens WeiBoEditActivity so the text can be
 * edited, and that screen shares it.
 */
public class UMShareAgent {
    /**
     * One handle is held for all instances: each constructor replaces it, and destroy releases it
     * and sets it to null.
     */
    private static UMShareAPI shareAPI;
    private Activity activity;

    public UMShareAgent(Activity activity) {
        this.activity = activity;
        shareAPI = UMShareAPI.get(activity);
    }

    public void share(int platform, String title, String text, String url, int imageRes, IShareListener listener) {
        share(platform, title, text, url, new UMImage(activity, imageRes), listener);
    }

    public void share(int platform, String title, String text, String url, String imageUrl, IShareListener listener) {
        // A null or empty image URL means no image is attached.
        share(platform, title, text, url, TextUtils.isEmpty(imageUrl) ? null : new UMImage(activity, imageUrl), listener);
    }

    private void share(int platform, String title, String text, String url, UMImage image, final IShareListener listener) {
        // An unknown panel code makes share return silently, and the listener is never called.
        SHARE_MEDIA media = toShareMedia(platform);
        if (media == null) {
            return;
        }
        // The instanceof test lets WeiBoEditActivity itself share to Weibo directly instead of
        // relaunching itself.
        if (media == SHARE_MEDIA.SINA && !(activity instanceof WeiBoEditActivity)) {
            Intent intent = new Intent(activity, WeiBoEditActivity.class);
            intent.putExtra("platform", platform);
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            intent.putExtra("url", url);
            // The image travels as a URL string under "logoUrl", or null when there is no image.
            intent.putExtra("logoUrl", image == null ? null : image.toUrl());
            activity.startActivity(intent);
            return;
        }
        ShareAction action = new ShareAction(activity)
                .setPlatform(media)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .setCallback(new UMShareListener() {
                    // Success reports true; error and cancel below both report false, so the
                    // listener cannot tell them apart.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.shareFinished(platform, true);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        LogUtil.d("share onError " + t);
                        if (listener != null) {
                            listener.shareFinished(platform, false);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.shareFinished(platform, false);
                        }
                    }
                });
        // withMedia is called only when an image exists, so text-only shares stay possible.
        if (image != null) {
            action.withMedia(image);
        }
        action.share();
    }

    /**
     * Signs in with the platform, then with the app's server; the signed-in user is stored and
     * posted on the "login" tag.
     */
    public void authLogin(final Activity activity, final SHARE_MEDIA media) {
        // This uses the static handle, so a constructor must have run and destroy must not have
        // been called since.
        shareAPI.getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A gender value of "1" or "男" maps to 1; anything else, including a missing key,
                // maps to 0 because equals on null is false.
                int gender = "1".equals(data.get("gender")) || "男".equals(data.get("gender")) ? 1 : 0;
                // The platform name is lowercased, so SHARE_MEDIA.QQ is sent as "qq".
                RestNet.authLogin(DeviceUtils.getUUID(activity), platform.name().toLowerCase(),
                        data.get("openid"), data.get("screen_name"), data.get("profile_image_url"), gender)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is only logged; no user is saved and nothing is posted
                                // on "login".
                                LogUtil.d("authLogin onError " + e);
                            }

                            @Override
                            public void onNext(User user) {
                                SPUtils.saveUser(activity, user);
                                RxBus.get().post("login", user);
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                LogUtil.d("auth onError " + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtil.d("auth onCancel " + platform);
            }
        });
    }

    /**
     * Releases the shared handle; the null check makes repeated calls harmless.
     */
    public static void destroy() {
        if (shareAPI != null) {
            shareAPI.release();
            shareAPI = null;
        }
    }

    public static String getPlatformString(int platform) {
        // An unknown code maps to null and then to the empty string.
        return getPlatformString(toShareMedia(platform));
    }

    public static String getPlatformString(SHARE_MEDIA media) {
        if (media == null) {
            return "";
        }
        // SMS, EMAIL and MORE fall to the default case and get an empty label.
        switch (media) {
            case QQ:
                return "QQ";
            case SINA:
                return "新浪微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QZONE:
                return "QQ空间";
            default:
                return "";
        }
    }

    /**
     * Weibo reports its own result in WeiBoEditActivity, so only the other platforms get a hint.
     */
    public static boolean isShowToastPlatform(SHARE_MEDIA media) {
        return media != null && media != SHARE_MEDIA.SINA;
    }

    /**
     * These are the only panel codes the agent maps; any other value yields null, which share
     * treats as a no-op.
     */
    private static SHARE_MEDIA toShareMedia(int platform) {
        switch (platform) {
            case SharePanel.QQ:
                return SHARE_MEDIA.QQ;
            case SharePanel.SINA:
                return SHARE_MEDIA.SINA;
            case SharePanel.WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case SharePanel.PENGYOUQUAN:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case SharePanel.QQZONE:
                return SHARE_MEDIA.QZONE;
            case SharePanel.SMS:
                return SHARE_MEDIA.SMS;
            case SharePanel.EMAIL:
                return SHARE_MEDIA.EMAIL;
            case SharePanel.MORE:
                return SHARE_MEDIA.MORE;
            default:
                return null;
        }
    }
}
