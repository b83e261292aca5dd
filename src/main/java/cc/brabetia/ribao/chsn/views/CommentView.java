/*
 * Drives the comment screen: a title with the comment count, a list that swaps with an empty
 * message, an input box, a send button and the user's round avatar. A text watcher enables send
 * only for non-blank input. Whether the keyboard opens on resume depends on the flag stored by
 * initState and on the login state read from SPUtils. The presenter handles clicks on the arrow,
 * send button and input. It reads the text through getText and calls hideKeyboard to clear the
 * box.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.CommentAdapter;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.GlideCircleTransform;

import com.bumptech.glide.Glide;

public class CommentView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.tv_comments_empty) TextView mTvCommentsEmpty;
    @BindView(R.id.comment_recycler_view) RecyclerView commentRecyclerView;
    @BindView(R.id.et_comment_text) EditText etCommentText;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.btn_comment_send) TextView btnCommentSend;
    @BindView(R.id.iv_comment_user_head) ImageView ivCommentUserHead;

    /**
     * Set by initState and read on every onResume, so it must be set before the screen first
     * resumes.
     */
    private boolean editable;

    @Override public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override public void created() {
        tvTitleName.setText("评论");
        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Input is trimmed before the check, so spaces alone count as empty and keep send
            // disabled with the send background.
            @Override public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    btnCommentSend.setEnabled(false);
                    btnCommentSend.setBackgroundResource(R.color.colorSendBg);
                    btnCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                } else {
                    btnCommentSend.setEnabled(true);
                    btnCommentSend.setBackgroundResource(R.color.colorWhite);
                    btnCommentSend.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSend));
                }
            }
        });
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Three cases apply. If editable and logged in, the box is focused and the keyboard opens. If
     * logged out, the box becomes unfocusable, so a tap reaches the click handler without raising
     * the keyboard. If logged in but not editable, it only regains touch focusability.
     */
    public void flushKeyboard(boolean editable) {
        LogUtil.d("flushKeyboard "+editable);
        if (editable && SPUtils.isLogin(getContext())) {
            etCommentText.setFocusableInTouchMode(true);
            etCommentText.setFocusable(true);
            etCommentText.requestFocus();
            KeyboardUtil.openSoftKeyboard(etCommentText);
        } else {
            if(!SPUtils.isLogin(getContext())){
                LogUtil.d("flushKeyboard null");
                etCommentText.setFocusable(false);
            }else {
                LogUtil.d("flushKeyboard setFocusableInTouchMode");
                etCommentText.setFocusableInTouchMode(true);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Re-applies the keyboard rule each time the screen returns, so a login made elsewhere
        // takes effect here.
        flushKeyboard(editable);
    }

    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, btnCommentSend, etCommentText);
    }

    @Override public void onPause() {
        // Closes the keyboard before the base pause handling, while the input is still attached.
        KeyboardUtil.closeSoftKeyboard(etCommentText);
        super.onPause();
    }

    /**
     * A null user leaves the avatar and button untouched. Otherwise send is enabled without regard
     * to the current text until the watcher runs on the next edit. Glide shows the default avatar
     * while loading and on failure.
     */
    public void fetchData(User user) {
        if (user != null) {
            btnCommentSend.setEnabled(true);
            Glide.with(getContext()).load(user.getHeadimage())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivCommentUserHead);
        }
    }

    /**
     * A count of 0 gives the plain title and the empty view. A count of 5 gives 评论(5) and shows
     * the list.
     */
    public void updateCommentsCount(int count) {
        String title = "评论";
        if (count == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
            title += "(" + count + ")";
        }
        tvTitleName.setText(title);
    }

    public void showKeyboard() {
        KeyboardUtil.openSoftKeyboard(etCommentText);
    }

    public void hideKeyboard() {
        KeyboardUtil.closeSoftKeyboard(etCommentText);
        // Clearing the text also fires the watcher, which disables the send button again.
        etCommentText.setText("");
    }

    public void setUpAdapter(CommentAdapter adapter) {
        commentRecyclerView.setAdapter(adapter);
    }

    /**
     * The text is trimmed, so the presenter never sees leading or trailing spaces.
     */
    public String getText() {
        return etCommentText.getText().toString().trim();
    }

    public void initState(boolean editable) {
        this.editable = editable;
    }

    public void showEmptyView() {
        // Visibility changes only if the empty view is not already showing, so repeated calls do
        // nothing.
        if (mTvCommentsEmpty.getVisibility() != View.VISIBLE) {
            commentRecyclerView.setVisibility(View.GONE);
            mTvCommentsEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        // The mirror guard: the list is shown again only if the empty view is still showing.
        if (mTvCommentsEmpty.getVisibility() != View.GONE) {
            mTvCommentsEmpty.setVisibility(View.GONE);
            commentRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
