/*
 * Lets the user edit text before sharing to a chosen platform. Title, url, logoUrl and platform
 * are read from the intent extras, and the whole bundle is passed to the view to prefill it.
 * Confirm shares through a new UMShareAgent using the view's current text. The share callback
 * shows a success or failure toast and then closes the screen.
 */
package org.bridalor.cityscape.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.share.IShareListener;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.WeiBoEditView;

public class WeiBoEditActivity extends SwipeBackActivityPresenterImpl<WeiBoEditView> implements View.OnClickListener, IShareListener {

    private int platform;
    private String title;
    private String url;
    private String logoUrl;

    @Override
    protected void onDestroy() {
        UMShareAgent.destroy();
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        logoUrl = bundle.getString("logoUrl");
        // Bundle.getInt returns 0 when "platform" is absent.
        platform = bundle.getInt("platform");
        mView.fetchShareData(bundle);
    }


    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_title_ok:
                // Text is read from the view at tap time, so the user's edits are what gets
                // shared. This activity is the callback that receives the result.
                new UMShareAgent(this).share(platform, title, mView.getShareText(), url, logoUrl, this);
                break;
            case R.id.tv_title_cancel:
                finish();
                break;
        }
    }

    @Override
    public void shareFinished(SHARE_MEDIA media, boolean isSucceed) {
        Toast.makeText(this, isSucceed ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        // The screen closes after both success and failure, so a failed share cannot be retried
        // here.
        finish();
    }
}
