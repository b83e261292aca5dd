/*
 * Fills the Weibo editor from a bundle holding text and logoUrl keys, lets the user change the
 * text, and returns the edited text through getShareText. Taps on cancel and ok go to the
 * presenter.
 */
package cc.brabetia.ribao.chsn.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

import com.bumptech.glide.Glide;

/**
 * Weibo share editor: the text to share, editable, with the share's logo under it.
 */
public class WeiBoEditView extends ViewImpl {
    @BindView(R.id.tv_title_cancel) TextView tvTitleCancel;
    @BindView(R.id.tv_title_ok) TextView tvTitleOk;
    @BindView(R.id.et_weibo_text) EditText etWeiboText;
    @BindView(R.id.iv_weibo_logo) ImageView ivWeiboLogo;

    @Override public int getLayoutId() {
        return R.layout.activity_weibo_edit;
    }

    @Override public void created() {
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, tvTitleCancel, tvTitleOk);
    }

    public void fetchShareData(Bundle bundle) {
        String text = bundle.getString("text");
        etWeiboText.setText(text);
        // Puts the cursor after the last character, so typing carries on from the given text; a
        // missing text key leaves the field empty with the cursor at 0.
        etWeiboText.setSelection(etWeiboText.getText().length());
        String logoUrl = bundle.getString("logoUrl");
        // A null or empty logoUrl hides the logo and skips the load.
        if (TextUtils.isEmpty(logoUrl)) {
            ivWeiboLogo.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(logoUrl).into(ivWeiboLogo);
        }
    }

    /**
     * Returns what the field holds now, with the user's edits.
     */
    public String getShareText() {
        return etWeiboText.getText().toString();
    }
}
