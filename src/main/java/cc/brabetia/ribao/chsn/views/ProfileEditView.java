/*
 * Profile editing screen. The back arrow and the avatar, nickname and gender rows send their
 * clicks to the presenter. fetchUser fills all three rows at once; the single setters refresh one
 * row after an edit.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.GlideCircleTransform;

import com.bumptech.glide.Glide;

/**
 * Profile editing: avatar, nickname and gender rows, each opening its editor through the
 * presenter.
 */
public class ProfileEditView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.rl_edit_head) RelativeLayout rlEditHead;
    @BindView(R.id.iv_edit_head) ImageView ivEditHead;
    @BindView(R.id.rl_edit_nickname) RelativeLayout rlEditNickname;
    @BindView(R.id.tv_edit_nickname) TextView tvEditNickname;
    @BindView(R.id.rl_edit_gender) RelativeLayout rlEditGender;
    @BindView(R.id.tv_edit_gender) TextView tvEditGender;

    @Override public int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    @Override public void created() {
        tvTitleName.setText(R.string.profile_edit);
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, rlEditHead, rlEditNickname, rlEditGender);
    }

    public void fetchUser(User user) {
        // user must not be null here; each field goes through the same setter used for one-row
        // updates.
        fetchHead(user.getHeadimage());
        fetchNickname(user.getNickname());
        fetchGender(user.getGender());
    }

    public void fetchHead(String url) {
        // Glide is taken from the view's context and crops the image to a circle. The default
        // avatar shows while the image loads and when the load fails.
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivEditHead);
    }

    public void fetchNickname(String nickname) {
        tvEditNickname.setText(nickname);
    }

    /**
     * 1 is male, 2 female; anything else shows nothing.
     */
    public void fetchGender(Integer gender) {
        // Testing for null before comparing keeps a missing gender from being unboxed. For
        // example, null and 0 both reach the empty text.
        if (gender != null && gender == 1) {
            tvEditGender.setText(R.string.male);
        } else if (gender != null && gender == 2) {
            tvEditGender.setText(R.string.female);
        } else {
            // Clearing matters when a gender was shown before and is now unknown.
            tvEditGender.setText("");
        }
    }
}
