/*
 * Handles clicks for the message centre screen. Only the title back arrow is acted on, and it
 * closes the screen. Taps that FastClickUtil reports as too quick are ignored before the view id
 * is read.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.ActionView;

/**
 * 消息中心: the message centre opened from the profile tab.
 */
public class ActionActivity extends SwipeBackActivityPresenterImpl<ActionView> implements View.OnClickListener {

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
