/*
 * Main screen view with a three-icon bottom menu. created() disables the menu layout, and
 * bindEvent() passes the three icons with the presenter to EventHelper.click. selectMenu() marks
 * one icon as focused by first resetting all three to their plain drawables.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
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
        // Only the layout itself is disabled; the icons are separate views and are wired in
        // bindEvent().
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


    private void resetMenuIcons() {
        mIvMainRecommend.setImageResource(R.drawable.icon_rijian);
        mIvMainDiscover.setImageResource(R.drawable.icon_faxian);
        mIvMainProfile.setImageResource(R.drawable.icon_profile);
    }


    /**
     * Example: selectMenu(R.id.iv_main_discover) leaves recommend and profile plain and gives
     * discover its focus icon; an unknown id leaves all three plain.
     */
    public void selectMenu(int id) {
        resetMenuIcons();
        switch (id) {
            case R.id.iv_main_recommend:
                mIvMainRecommend.setImageResource(R.drawable.icon_rijian_focus);
                break;
            case R.id.iv_main_discover:
                mIvMainDiscover.setImageResource(R.drawable.icon_faxian_focus);
                break;
            case R.id.iv_main_profile:
                mIvMainProfile.setImageResource(R.drawable.icon_profile_focus);
                break;
            default:
                break;
        }
    }
}
