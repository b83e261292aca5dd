/*
 * Shows the about screen: a title, the app version and a title arrow whose clicks go to the
 * presenter.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;

/**
 * 关于
 */
public class AboutView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.tv_app_version) TextView tvAppVersion;

    @Override public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override public void created() {
        tvTitleName.setText(R.string.about);
        // Prefixes the version name with a lowercase v, so a version name of 2.3.1 is shown as
        // v2.3.1.
        String version = "v" + DeviceUtils.getVersionName();
        tvAppVersion.setText(version);
    }

    @Override public void bindEvent() {
        // Keeps the base class's event wiring before it registers the title arrow as a click
        // source for the presenter.
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow);
    }
}
