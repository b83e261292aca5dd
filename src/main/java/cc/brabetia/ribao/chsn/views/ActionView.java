/*
 * Shows the message centre screen: a fixed title and a title arrow whose clicks are handed to the
 * presenter.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

/**
 * 消息中心
 */
public class ActionView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;

    @Override public int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override public void bindEvent() {
        // Base wiring runs first, then the title arrow is added as a click source.
        super.bindEvent();
        EventHelper.click(mPresenter,ivTitleArrow);
    }

    @Override public void created() {
        tvTitleName.setText("消息中心");
    }
}
