/*
 * Shows comments: a title carrying the count, a RecyclerView that swaps with an empty label when
 * there are none, and an input box whose send button is enabled and recolored as text appears.
 * Whether the input can take focus depends on SPUtils login state and on the editable flag from
 * initState, which onResume reapplies through flushKeyboard. Clicks on the title arrow, send
 * button and input go to the presenter.
 */
package org.bridalor.cityscape.views;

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

import com.bumptech.glide.Glide;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.CommentAdapter;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.GlideCircleTransform;

public class CommentView extends ViewImpl {

    @BindView(R.id.btn_comment_send) TextView btnCommentSend;
    @BindView(R.id.iv_comment_user_head) ImageView ivCommentUserHead;
    @BindView(R.id.comment_recycler_view) RecyclerView commentRecyclerView;
    @BindView(R.id.et_comment_text) EditText etCommentText;
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView ivTitleArrow;
    @BindView(R.id.tv_comments_empty) TextView mTvCommentsEmpty;
    /**
     * Set only by initState and read on each onResume, so a change takes effect the next time the
     * screen resumes.
     */
    private boolean editable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void created() {
        // The plain title is shown until updateCommentsCount adds the number.
        tvTitleName.setText("评论");
        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of only spaces counts as empty, which matches getText trimming the same
                // way, so the send button is never enabled for blank input.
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

    public void flushKeyboard(boolean flush) {
        LogUtil.d("flushKeyboard " + flush);
        // Three cases: with flush and a login the input gets focus and the keyboard opens; without
        // flush but logged in it only becomes focusable in touch mode; without a login it cannot
        // take focus at all.
        if (flush && SPUtils.isLogin(getContext())) {
            etCommentText.setFocusableInTouchMode(true);
            etCommentText.setFocusable(true);
            etCommentText.requestFocus();
            KeyboardUtil.openSoftKeyboard(etCommentText);
        } else {
            if (SPUtils.isLogin(getContext())) {
                LogUtil.d("flushKeyboard setFocusableInTouchMode");
                etCommentText.setFocusableInTouchMode(true);
            } else {
                LogUtil.d("flushKeyboard null");
                etCommentText.setFocusable(false);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        flushKeyboard(editable);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, btnCommentSend, etCommentText);
    }

    @Override
    public void onPause() {
        // The keyboard is closed before the base pause runs so it does not stay open over the next
        // screen.
        KeyboardUtil.closeSoftKeyboard(etCommentText);
        super.onPause();
    }

    public void fetchData(User user) {
        if (user != null) {
            btnCommentSend.setEnabled(true);
            // A null user leaves the avatar as it is. Otherwise the default avatar shows while
            // loading and on failure, and the image is cropped to a circle.
            Glide.with(getContext())
                    .load(user.getHeadimage()).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).transform(new GlideCircleTransform(getContext())).into(ivCommentUserHead);
        }
    }

    /**
     * With num 0 the title stays plain and the empty label replaces the list. With num 3 the list
     * shows and the title reads 评论(3).
     */
    public void updateCommentsCount(int num) {
        String title = "评论";
        if (num == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
            title += "(" + num + ")";
        }
        tvTitleName.setText(title);
    }

    public void showKeyboard() {
        KeyboardUtil.openSoftKeyboard(etCommentText);
    }

    public void hideKeyboard() {
        KeyboardUtil.closeSoftKeyboard(etCommentText);
        // Clearing the text runs afterTextChanged, which disables and recolors the send button
        // again.
        etCommentText.setText("");
    }

    public void setUpAdapter(CommentAdapter commentsAdapter) {
        commentRecyclerView.setAdapter(commentsAdapter);
    }

    public String getText() {
        return etCommentText.getText().toString().trim();
    }

    /**
     * Only stores the flag; nothing changes on screen until flushKeyboard runs from onResume.
     */
    public void initState(boolean editable) {
        this.editable = editable;
    }

    /**
     * The visibility check makes repeated calls do nothing, and both empty-view methods keep the
     * list and the label in opposite states.
     */
    public void showEmptyView() {
        if (mTvCommentsEmpty.getVisibility() != View.VISIBLE) {
            commentRecyclerView.setVisibility(View.GONE);
            mTvCommentsEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (mTvCommentsEmpty.getVisibility() != View.GONE) {
            mTvCommentsEmpty.setVisibility(View.GONE);
            commentRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
