/*
 * Handles clicks for a screen whose only acted-on view is the title back arrow, which closes it.
 * Taps that FastClickUtil reports as too quick are dropped before the view id is checked.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.AboutView;

/**
 * 关于: the app name and version.
 */
public class AboutActivity extends SwipeBackActivityPresenterImpl<AboutView> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
        }
    }
}
