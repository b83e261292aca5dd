/*
 * Holds the nickname editing screen. It fills the title bar texts, loads the current user's stored
 * nickname into the input and hands the cancel, finish and delete views to EventHelper.click with
 * the presenter, which can read or clear the entered text.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class NicknameView extends ViewImpl {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.iv_nickname_delete)
    ImageView ivNicknameDelete;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_title_cancel)
    TextView tvTitleCancel;
    @BindView(R.id.tv_title_ok)
    TextView tvTitleOk;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_nickname;
    }
    
    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, tvTitleCancel, tvTitleOk, ivNicknameDelete);
    }
    
    public String provideText() {
        // Returns the text exactly as typed, with no trimming, so it may be empty.
        return etNickname.getText().toString();
    }
    
    @Override
    public void created() {
        tvTitleCancel.setText(R.string.cancel);
        tvTitleName.setText(R.string.nickname);
        tvTitleOk.setText(R.string.finished);
        // Needs getCurrentUser to return a user with a non-null nickname, because its length is
        // read below.
        String nikeName = SPUtils.getCurrentUser(getContext()).getNickname();
        etNickname.setText(nikeName);
        // Puts the caret after the last character, e.g. "Ann" gives position 3.
        etNickname.setSelection(nikeName.length());
    }
    
    public void clear() {
        etNickname.setText("");
    }
}
