/*
 * Settings screen. All seven entries send their clicks to the presenter, which then drives this
 * view's feedback. updateCacheSize recomputes the size text. showDialog and hideDialog bracket a
 * cache clear with a modal progress dialog. showLoading and hideLoading swap the version text for
 * a spinner during an update check.
 */
package cc.brabetia.ribao.chsn.views;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.ClearUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;

/**
 * 设置: cache size and clearing, update check with the current version, market rating, feedback,
 * about, and logout (shown only while a user is logged in).
 */
public class SettingView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.rl_clear_cache) RelativeLayout rlClearCache;
    @BindView(R.id.tv_cache_size) TextView tvCacheSize;
    @BindView(R.id.rl_setting_refresh) RelativeLayout rlSettingRefresh;
    @BindView(R.id.tv_setting_version) TextView tvSettingVersion;
    @BindView(R.id.pb_setting_refresh) ProgressBar pbSettingRefresh;
    @BindView(R.id.tv_setting_grade) TextView tvSettingGrade;
    @BindView(R.id.tv_setting_feedback) TextView tvSettingFeedback;
    @BindView(R.id.tv_setting_about) TextView tvSettingAbout;
    @BindView(R.id.tv_login_out) TextView tvLoginOut;

    /**
     * Created on first use and reused afterwards, so repeated clears share one dialog.
     */
    private ProgressDialog clearDialog;

    @Override public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override public void created() {
        tvTitleName.setText(R.string.profile_setting);
        tvSettingVersion.setText("v" + DeviceUtils.getVersionName());
        // Login state is read once, at creation; later logins or logouts do not change this row
        // until the view is rebuilt.
        tvLoginOut.setVisibility(SPUtils.isLogin(getContext()) ? View.VISIBLE : View.GONE);
        // The cache size is computed at creation; after a clear the presenter has to call
        // updateCacheSize again.
        updateCacheSize();
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, rlClearCache, rlSettingRefresh, tvSettingGrade,
                tvSettingFeedback, tvSettingAbout, tvLoginOut);
    }

    public void updateCacheSize() {
        tvCacheSize.setText(ClearUtil.getCacheSize(getContext()));
    }

    public void showDialog() {
        if (clearDialog == null) {
            clearDialog = new ProgressDialog(getContext());
            clearDialog.setMessage(getContext().getString(R.string.clearing_cache));
            // A non-cancelable dialog cannot be dismissed by the user while the clear runs.
            clearDialog.setCancelable(false);
        }
        clearDialog.show();
    }

    public void hideDialog() {
        // Guarded so that calling hide before any show, or twice, does nothing.
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
    }

    public void showLoading() {
        // The spinner takes the version text's place; hideLoading restores both.
        pbSettingRefresh.setVisibility(View.VISIBLE);
        tvSettingVersion.setVisibility(View.GONE);
    }

    public void hideLoading() {
        pbSettingRefresh.setVisibility(View.GONE);
        tvSettingVersion.setVisibility(View.VISIBLE);
    }
}
