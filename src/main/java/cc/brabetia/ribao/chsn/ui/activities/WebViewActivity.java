/*
 * Web page screen: it passes the "url" and "title" intent extras to the view, and the title-bar
 * back arrow closes it, ignoring taps that FastClickUtil judges too quick.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.WebPageView;

public class WebViewActivity extends SwipeBackActivityPresenterImpl<WebPageView> implements View.OnClickListener {
    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Missing extras come back as null and are passed to the view unchanged.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        mView.fetchData(url, title);

    }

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
