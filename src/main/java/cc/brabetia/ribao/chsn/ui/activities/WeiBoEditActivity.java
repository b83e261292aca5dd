/*
 * Share-editing screen. created copies the title, url, logo url and platform from the intent
 * extras and hands the whole bundle to the view. The OK button shares through a new UMShareAgent
 * with the text currently in the view. The agent reports back through shareFinished, which toasts
 * the result and closes; UMShareAgent.destroy runs when the activity is destroyed.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.share.IShareListener;
import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.WeiBoEditView;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 描述: 编辑微博模式界面
 */
public class WeiBoEditActivity extends SwipeBackActivityPresenterImpl<WeiBoEditView> implements
        View.OnClickListener, IShareListener {

    private String shareTitle;
    private String shareUrl;
    private String shareLogoUrl;
    private int sharePlatform;

    @Override
    protected void onDestroy() {
        UMShareAgent.destroy();
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Callers must start this activity with extras; the reads below use the bundle without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        shareTitle = bundle.getString("title");
        shareUrl = bundle.getString("url");
        shareLogoUrl = bundle.getString("logoUrl");
        // getInt yields 0 when "platform" is absent.
        sharePlatform = bundle.getInt("platform");
        mView.fetchShareData(bundle);

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_title_cancel:
                finish();
                break;
            case R.id.tv_title_ok:
                // A new agent is built on each OK tap; the fast-click guard keeps a double tap
                // from sharing twice.
                UMShareAgent shareAgent = new UMShareAgent(this);
                shareAgent.share(sharePlatform, shareTitle, mView.getShareText(), shareUrl, shareLogoUrl, this);
                break;
        }
    }

    @Override
    public void shareFinished(SHARE_MEDIA shareMedia, boolean result) {
        Toast.makeText(this, result ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        // The screen closes after both success and failure, so a failed share means reopening it
        // to retry.
        finish();
    }
}
