/*
 * Bottom-menu screen with three icon tabs: bindEvent sends their clicks to the presenter, and
 * selectMenu marks the active tab by swapping icons. The views come from MainView_ViewBinding, and
 * created disables the menu container once it is bound.
 */
package org.bridalor.cityscape.views;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class MainView extends ViewImpl {
    @BindView(R.id.iv_main_recommend)
    ImageView mIvMainRecommend;
    @BindView(R.id.iv_main_discover)
    ImageView mIvMainDiscover;
    @BindView(R.id.iv_main_profile)
    ImageView mIvMainProfile;
    @BindView(R.id.activity_main_bottom_menu_layout)
    LinearLayout mActivityMainBottomMenuLayout;

    @Override
    public void created() {
        mActivityMainBottomMenuLayout.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, mIvMainRecommend, mIvMainDiscover, mIvMainProfile);
    }

    /**
     * Restores the normal icon on every tab, so at most one focus icon remains after selectMenu.
     */
    private void resetMenuIcons() {
        mIvMainRecommend.setImageResource(R.drawable.icon_rijian);
        mIvMainDiscover.setImageResource(R.drawable.icon_faxian);
        mIvMainProfile.setImageResource(R.drawable.icon_profile);
    }

    /**
     * resId is matched against the three tab view ids. For example,
     * selectMenu(R.id.iv_main_discover) resets all icons and then shows only the discover focus
     * icon, and any other id leaves all three unfocused.
     */
    public void selectMenu(final int resId) {
        resetMenuIcons();
        switch (resId) {
            case R.id.iv_main_recommend:
                mIvMainRecommend.setImageResource(R.drawable.icon_rijian_focus);
                break;
            case R.id.iv_main_discover:
                mIvMainDiscover.setImageResource(R.drawable.icon_faxian_focus);
                break;
            case R.id.iv_main_profile:
                mIvMainProfile.setImageResource(R.drawable.icon_profile_focus);
                break;
        }
    }
}
