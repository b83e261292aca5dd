/*
 * Shows a web page under a title bar. The presenter passes the url and title to fetchData, and
 * taps on the back arrow are sent to the presenter through EventHelper.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

import org.bridalor.cityscape.widgets.ProgressWebView;

/**
 * Web page screen: a title bar with a back arrow over a web view.
 */
public class WebPageView extends ViewImpl {
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.web_page_view) ProgressWebView webPageView;

    @Override public int getLayoutId() {
        return R.layout.activity_web_page;
    }

    @Override public void created() {
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow);
    }

    public void fetchData(String url, String title) {
        tvTitleName.setText(title);
        webPageView.loadUrl(url);
    }

    /**
     * The web view is destroyed before super.onDestroy runs; the null check covers a field that is
     * no longer set.
     */
    @Override public void onDestroy() {
        if (webPageView != null) {
            webPageView.destroy();
        }
        super.onDestroy();
    }
}
