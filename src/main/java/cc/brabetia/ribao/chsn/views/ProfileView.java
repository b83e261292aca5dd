/*
 * Profile tab. fetchUser shows either a logged-in user or the guest state. The avatar, message,
 * favorite, share and setting entries send their clicks to the presenter. The caller passes in the
 * Glide RequestManager for avatar loads. showMB and hideMB toggle the mask view and change its
 * visibility only when it differs from the one asked for.
 */
package cc.brabetia.ribao.chsn.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.GlideCircleTransform;

import com.bumptech.glide.RequestManager;

/**
 * Profile tab: the user's round avatar, nickname and gender (or the login entry for a guest), and
 * the message, favorite, share and setting entries. The mask covers the screen while the share
 * panel is up.
 */
public class ProfileView extends ViewImpl {

    @BindView(R.id.iv_profile_head) ImageView ivProfileHead;
    @BindView(R.id.tv_profile_nickname) TextView tvProfileNickname;
    @BindView(R.id.tv_profile_gender) TextView tvProfileGender;
    @BindView(R.id.tv_profile_message) TextView tvProfileMessage;
    @BindView(R.id.tv_profile_favorite) TextView tvProfileFavorite;
    @BindView(R.id.tv_profile_share) TextView tvProfileShare;
    @BindView(R.id.tv_profile_setting) TextView tvProfileSetting;
    @BindView(R.id.view_mb) View mViewMb;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivProfileHead, tvProfileMessage, tvProfileFavorite,
                tvProfileShare, tvProfileSetting);
    }

    /**
     * A null user shows the logged-out state: default avatar and the login hint.
     */
    public void fetchUser(RequestManager glideManager, User user) {
        if (user == null) {
            // The guest avatar is set as a resource directly, with no Glide request. Any request
            // still loading for the earlier user can still finish into this view afterwards.
            ivProfileHead.setImageResource(R.drawable.icon_default_avatar);
            tvProfileNickname.setText(R.string.profile_login_hint);
            // Passing null takes fetchGender's hide branch, so a guest shows no gender.
            fetchGender(null);
            return;
        }
        // A logged-in user fills all three parts through the same setters the presenter can call
        // one at a time.
        fetchHead(glideManager, user.getHeadimage());
        fetchNickname(user.getNickname());
        fetchGender(user.getGender());
    }

    public void fetchHead(RequestManager glideManager, String url) {
        // The avatar is cropped to a circle; the default avatar shows during loading and on
        // failure.
        glideManager.load(url)
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivProfileHead);
    }

    public void fetchNickname(String nickname) {
        tvProfileNickname.setText(nickname);
    }

    /**
     * 1 is male, 2 female; anything else hides the gender.
     */
    public void fetchGender(Integer gender) {
        // The null check comes before any comparison so that the Integer is never unboxed when
        // null. Only 1 and 2 make the view visible.
        if (gender != null && (gender == 1 || gender == 2)) {
            // Here gender is 1 or 2, so the ternary picks male for 1 and female for 2.
            tvProfileGender.setText(gender == 1 ? R.string.male : R.string.female);
            tvProfileGender.setVisibility(View.VISIBLE);
        } else {
            tvProfileGender.setVisibility(View.GONE);
        }
    }

    public void showMB() {
        // setVisibility is called only on an actual change; repeated calls while the share panel
        // is up leave the view alone.
        if (mViewMb.getVisibility() != View.VISIBLE) {
            mViewMb.setVisibility(View.VISIBLE);
        }
    }

    public void hideMB() {
        if (mViewMb.getVisibility() != View.GONE) {
            mViewMb.setVisibility(View.GONE);
        }
    }
}
