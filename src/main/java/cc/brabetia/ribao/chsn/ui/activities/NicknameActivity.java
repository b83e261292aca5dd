/*
 * Edits a nickname and returns it to the calling screen as an activity result, or closes without a
 * result on cancel.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.views.NicknameView;

public class NicknameActivity extends SwipeBackActivityPresenterImpl<NicknameView> implements View.OnClickListener {

    /**
     * Result code the calling screen matches before reading the returned nickname.
     */
    public static final int RESAULT_CODE_UPDATE_NICKNAME = 101;

    @Override
    protected void onDestroy() {
        KeyboardUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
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
                submitNickname();
                break;
            case R.id.iv_nickname_delete:
                // The delete icon empties the input through the view.
                mView.clear();
                break;
        }
    }

    private void submitNickname() {
        // Surrounding whitespace is trimmed before the check, so a name of only spaces counts as
        // empty and shows the dialog instead of finishing.
        String nickname = mView.provideText().trim();
        if (TextUtils.isEmpty(nickname)) {
            DialogUtils.showOneButtonDialog(this, "昵称不能为空");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("nickname", nickname);
        // The result is returned with RESAULT_CODE_UPDATE_NICKNAME and the trimmed nickname under
        // "nickname".
        setResult(RESAULT_CODE_UPDATE_NICKNAME, intent);
        finish();
    }
}
