/*
 * Shows the user's profile and routes its taps to the edit, message, favorite, setting and share
 * screens. The user comes from the arguments at creation. After that, the view changes only
 * through RxBus events, for which the fragment registers in created and unregisters in onDestroy.
 * Sharing opens a SharePanel and sends the chosen platform through UMShareAgent with this fragment
 * as the result listener, while also recording an analytics event; shareFinished then reports the
 * outcome.
 */
package org.bridalor.cityscape.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.share.IShareListener;
import cc.brabetia.ribao.chsn.share.OnPopupWindowListener;
import org.bridalor.cityscape.share.SharePanel;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.ui.activities.ActionActivity;
import cc.brabetia.ribao.chsn.ui.activities.FavoriteActivity;
import org.bridalor.cityscape.ui.activities.LoginActivity;
import cc.brabetia.ribao.chsn.ui.activities.ProfileEditActivity;
import cc.brabetia.ribao.chsn.ui.activities.SettingActivity;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.SPUtils;
import org.bridalor.cityscape.utils.UMAnalyticsUtil;
import cc.brabetia.ribao.chsn.views.ProfileView;

public class ProfileFragment extends FragmentPresenterImpl<ProfileView> implements View.OnClickListener,
        IShareListener, OnPopupWindowListener {
    /**
     * Key under which newInstance stores the User and created reads it back.
     */
    private static final String LOGIN_USER_KEY = "current_login_user";
    /**
     * Made once in created and reused by every event that redraws the user or the avatar.
     */
    private RequestManager glideManager;

    public static ProfileFragment newInstance(User loginUser) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(LOGIN_USER_KEY, loginUser);
        profileFragment.setArguments(args);
        return profileFragment;
    }

    @Override
    public void onDestroy() {
        // Releases the share agent and the bus subscription before the base teardown; without
        // unregistering, bus events could still reach this fragment.
        UMShareAgent.destroy();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        // Relies on the arguments set by newInstance; the stored user, possibly null, goes
        // straight to the view.
        User user = getArguments().getParcelable(LOGIN_USER_KEY);
        glideManager = Glide.with(this);
        mView.fetchUser(glideManager, user);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within FastClickUtil's window are dropped, so a double tap cannot open two
        // screens.
        if (FastClickUtil.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.iv_profile_head:
                // A logged-out tap on the avatar goes to login through IntentUtil, whereas the
                // favorite entry below opens LoginActivity directly.
                if (!SPUtils.isLogin(getContext())) {
                    IntentUtil.login(getContext());
                } else {
                    startActivity(new Intent(getContext(), ProfileEditActivity.class));
                }
                break;
            case R.id.tv_profile_message:    // Message
                startActivity(new Intent(getContext(), ActionActivity.class));
                break;
            case R.id.tv_profile_share:    // Share
                showSharePanel();
                break;
            case R.id.tv_profile_favorite:    // Favorite
                if (!SPUtils.isLogin(getContext())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), FavoriteActivity.class));
                }
                break;
            case R.id.tv_profile_setting:    // Setting
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /*
     * Show SharePanel
     */
    private void showSharePanel() {
        SharePanel sharePanel = new SharePanel(getContext());
        sharePanel.setOnPopupWindowListener(this);
        sharePanel.showPopupWindow();
    }

    /**
     * These two run when the SharePanel is about to show and after it is dismissed, keeping the
     * view's showMB and hideMB in step with the panel.
     */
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
        String title = "";
        String text = "";

        // Each platform code gets its own title and text. SINA carries the link inside the text.
        // Unknown codes share with empty strings.
        switch (platform) {
            case SharePanel.QQ:
                title = " 一城日报 ";
                text = " 同城资讯，生活指南 ";
                break;
            case SharePanel.SINA:
                text = " 一城日报 | 同城资讯，生活指南 " + "https://www.app.example/index/report";
                break;
            case SharePanel.WEIXIN:
                title = " 一城日报 ";
                text = " 同城资讯，生活指南 ";
                break;
            case SharePanel.PENGYOUQUAN:
                title = " 一城日报 | 同城资讯，生活指南 ";
                text = " ";
                break;
            case SharePanel.QQZONE:
                title = " 一城日报 ";
                text = " 同城资讯，生活指南 ";
                break;
            default:
                break;
        }

        // The result comes back through shareFinished because this fragment is passed as the
        // listener. The link and logo are the same for every platform code.
        new UMShareAgent(getActivity()).share(platform, title, text,
                "https://www.app.example/index/report",
                R.mipmap.logo, this);

        // 统计
        HashMap<String, String> hashMap = new HashMap<>();
        // Records the chosen platform by its display name under target, whether or not the share
        // later succeeds.
        hashMap.put("target", UMShareAgent.getPlatformString(platform));
        UMAnalyticsUtil.analytics(UMAnalyticsUtil.APP_SHARE, hashMap);
    }

    @Override
    public void shareFinished(SHARE_MEDIA platform, boolean isSucceed) {
        // Only platforms that UMShareAgent marks for it get a dialog. Example: a success with an
        // empty name shows the generic success text, while a failure with an empty name keeps the
        // failure prefix with nothing after it.
        if (UMShareAgent.isShowToastPlatform(platform)) {
            String name = UMShareAgent.getPlatformString(platform);
            String text = (isSucceed ? "成功分享至" : "未能分享至") + name;
            if (TextUtils.isEmpty(name) && isSucceed) {
                text = "分享成功";
            }
            DialogUtils.showHintDialog(getContext(), isSucceed, text);
        }
    }

    /**
     * Login and registration both redraw the whole profile with the user that the event carries.
     */
    @Subscribe(
            tags = {
                    @Tag("login"),
                    @Tag("register")
            }
    )
    public void loginEvent(User user) {
        mView.fetchUser(glideManager, user);
    }

    /**
     * The user carried by the logout event is ignored, and null is passed to the view in its
     * place.
     */
    @Subscribe(
            tags = {@Tag("login_out")}
    )
    public void loginOutEvent(User user) {
        mView.fetchUser(glideManager, null);
    }

    /**
     * Profile edits arrive one field at a time, so only the avatar, gender or nickname is redrawn,
     * not the whole user.
     */
    @Subscribe(
            tags = {@Tag("update_avatar")}
    )
    public void updateAvatarEvent(String userHeadImgUrl) {
        mView.fetchHead(glideManager, userHeadImgUrl);
    }

    @Subscribe(
            tags = {@Tag("update_gender")}
    )
    public void updateGenderEvent(Integer sex) {
        LogUtil.d("&&&&====" + sex);
        mView.fetchGender(sex);
    }

    @Subscribe(
            tags = {@Tag("update_nickname")}
    )
    public void updateNicknameEvent(String nickname) {
        mView.fetchNickname(nickname);
    }
}
