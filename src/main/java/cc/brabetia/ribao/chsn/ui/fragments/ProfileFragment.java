/*
 * Shows the current user's profile and sends taps on its items to other screens, with a share
 * panel whose choice goes through UMShareAgent and is logged as an analytics event. The user comes
 * from the argument Bundle in created; later login, logout and profile edits arrive as RxBus
 * events that push new values into the view through the Glide manager stored there. RxBus
 * registration in created is undone in onDestroy, which also calls UMShareAgent.destroy. The
 * fragment is both the panel's listener and the share callback, so panel visibility drives showMB
 * and hideMB, and share results end in a hint dialog.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.share.IShareListener;
import cc.brabetia.ribao.chsn.share.OnPopupWindowListener;
import cc.brabetia.ribao.chsn.share.SharePanel;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.ui.activities.ActionActivity;
import cc.brabetia.ribao.chsn.ui.activities.FavoriteActivity;
import cc.brabetia.ribao.chsn.ui.activities.LoginActivity;
import cc.brabetia.ribao.chsn.ui.activities.ProfileEditActivity;
import cc.brabetia.ribao.chsn.ui.activities.SettingActivity;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import org.bridalor.cityscape.utils.UMAnalyticsUtil;
import cc.brabetia.ribao.chsn.views.ProfileView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class ProfileFragment extends FragmentPresenterImpl<ProfileView> implements
        View.OnClickListener,
        IShareListener, OnPopupWindowListener {

    private static final String CURRENT_USER_KEY = "current_login_user";

    /**
     * Set in created and reused by every RxBus handler, so they rely on created having run.
     */
    private RequestManager glideManager;

    public static ProfileFragment newInstance(User user) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle b = new Bundle();
        b.putParcelable(CURRENT_USER_KEY, user);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDestroy() {
        UMShareAgent.destroy();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        // getArguments is used without a null check, so the fragment has to be built through
        // newInstance; a null user is passed to the view as is, just as the logout handler does.
        User user = getArguments().getParcelable(CURRENT_USER_KEY);
        glideManager = Glide.with(this);
        mView.fetchUser(glideManager, user);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil counts as too fast are dropped for every item.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_profile_head:
                // A logged-out head tap goes through IntentUtil.login, while the favorite item
                // opens LoginActivity directly; the message item opens ActionActivity without any
                // login check.
                if (!SPUtils.isLogin(getContext())) {
                    IntentUtil.login(getContext());
                } else {
                    startActivity(new Intent(getContext(), ProfileEditActivity.class));
                }
                break;
            case R.id.tv_profile_message:
                startActivity(new Intent(getContext(), ActionActivity.class));
                break;
            case R.id.tv_profile_favorite:
                if (!SPUtils.isLogin(getContext())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), FavoriteActivity.class));
                }
                break;
            case R.id.tv_profile_share:
                showSharePanel();
                break;
            case R.id.tv_profile_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    private void showSharePanel() {
        SharePanel panel = new SharePanel(getContext());
        // Registering this fragment routes the panel's show and dismiss events to showMB and
        // hideMB and its item taps to onPopupWindowItemClickListener.
        panel.setOnPopupWindowListener(this);
        panel.showPopupWindow();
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
        // Codes outside QQ to QQZONE share with an empty title and content. The link and logo are
        // the same for every platform.
        String title = "";
        String content = "";
        switch (platform) {
            case SharePanel.QQ:
                title = " 一城日报 ";
                content = " 同城资讯，生活指南 ";
                break;
            case SharePanel.SINA:
                title = "";
                // SINA carries the link inside the content text and leaves the title empty.
                content = " 一城日报 | 同城资讯，生活指南 https://www.dailypaper.example/index/report";
                break;
            case SharePanel.WEIXIN:
                title = " 一城日报 ";
                content = " 同城资讯，生活指南 ";
                break;
            case SharePanel.PENGYOUQUAN:
                // PENGYOUQUAN puts the whole text in the title and leaves a single space as
                // content.
                title = " 一城日报 | 同城资讯，生活指南 ";
                content = " ";
                break;
            case SharePanel.QQZONE:
                title = " 一城日报 ";
                content = " 同城资讯，生活指南 ";
                break;
        }
        // Passing this makes shareFinished the callback for the share result.
        new UMShareAgent(getActivity()).share(platform, title, content, "https://www.dailypaper.example/index/report",
                R.mipmap.logo, this);
        HashMap<String, String> map = new HashMap<>();
        // Analytics records only the chosen platform's name under "target", right after the share
        // starts and not after it succeeds.
        map.put("target", UMShareAgent.getPlatformString(platform));
        UMAnalyticsUtil.analytics(UMAnalyticsUtil.APP_SHARE, map);
    }

    @Override
    public void shareFinished(SHARE_MEDIA platform, boolean isSucceed) {
        // Only platforms accepted by isShowToastPlatform get a dialog. The text is a success or
        // failure prefix plus the platform name; an empty name on success becomes a plain success
        // message, while an empty name on failure keeps the bare prefix.
        if (UMShareAgent.isShowToastPlatform(platform)) {
            String name = UMShareAgent.getPlatformString(platform);
            String content = (isSucceed ? "成功分享至" : "未能分享至") + name;
            if (TextUtils.isEmpty(name) && isSucceed) {
                content = "分享成功";
            }
            DialogUtils.showHintDialog(getContext(), isSucceed, content);
        }
    }

    /**
     * Login and register share one handler that re-renders the view with the user from the event.
     */
    @Subscribe(tags = {
            @Tag("login"),@Tag("register")
    })
    public void loginEvent(User user) {
        mView.fetchUser(glideManager, user);
    }

    @Subscribe(tags = {
            @Tag("login_out")
    })
    public void loginOutEvent(User user) {
        // The event's user is ignored and null is passed to the view instead.
        mView.fetchUser(glideManager, null);
    }

    @Subscribe(tags = {
            @Tag("update_avatar")
    })
    public void updateAvatarEvent(String url){
        mView.fetchHead(glideManager,url);
    }

    @Subscribe(tags = {
            @Tag("update_gender")
    })
    public void updateGenderEvent(Integer gender){
        LogUtil.d("&&&&====" + gender);
        mView.fetchGender(gender);
    }

    @Subscribe(tags = {
            @Tag("update_nickname")
    })
    public void updateNicknameEvent(String nickname) {
        mView.fetchNickname(nickname);
    }
}
