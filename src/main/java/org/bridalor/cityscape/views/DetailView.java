/*
 * Shows a page in a ProgressWebView inside a MultiStateView. As the web view's action listener, it
 * turns loading start, finish and error callbacks into loading, content or error states, with a
 * frame animation while loading. Scroll callbacks fade a back button and bottom bar in and out.
 * The bar shows favorite, like and comment state from a MsgOption with short scale animations.
 * Like and comment counts live only as label text, which the getters parse back. onResume sends
 * the user's uid and a comment call to the page's JavaScript, and onDestroy detaches and destroys
 * the web view.
 */
package org.bridalor.cityscape.views;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.MsgOption;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.share.OnPopupWindowListener;
import cc.brabetia.ribao.chsn.share.SharePanel;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import org.bridalor.cityscape.widgets.ProgressWebView;

public class DetailView extends ViewImpl implements ProgressWebView.OnActionListener {

    @BindView(R.id.detail_root) FrameLayout mDetailRoot;
    @BindView(R.id.web_parent) MultiStateView mWebParent;
    /**
     * Not bound by Butter Knife; created looks it up inside the loading state's layout.
     */
    private ImageView loadingDotView;
    @BindView(R.id.detail_web_view) ProgressWebView mDetailWebView;
    @BindView(R.id.detail_fab_back) Button mDetailFabBack;
    @BindView(R.id.detail_bottom_layout) LinearLayout mDetailBottomLayout;
    @BindView(R.id.iv_bottom_star) ImageView mIvBottomStar;
    @BindView(R.id.iv_bottom_like) ImageView mIvBottomLike;
    @BindView(R.id.iv_bottom_comment) ImageView mIvBottomComment;
    @BindView(R.id.iv_bottom_share) ImageView mIvBottomShare;
    @BindView(R.id.rl_bottom_like) RelativeLayout mRlBottomLike;
    @BindView(R.id.rl_bottom_comment) RelativeLayout mRlBottomComment;
    @BindView(R.id.tv_bottom_like) TextView mTvBottomLike;
    @BindView(R.id.tv_bottom_comment) TextView mTvBottomComment;
    @BindView(R.id.view_mb) View mViewMb;
    private SharePanel sharePanel;
    /**
     * The dot view's background cast to AnimationDrawable, fetched on the first showLoading and
     * kept for restore to stop.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Starts true, so the first scroll event that acts is a hide. Together with the early returns
     * in show and hide, this keeps repeated scroll events from restarting the fades.
     */
    private boolean floatViewShown = true;
    /**
     * The offset from the previous scroll event, used to get the direction of the current one.
     */
    private int lastScrollY;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void created() {
        // Registers for loadingStart, loadingFinished, loadingError and scrollChanged; without it
        // the state view would never leave its initial state.
        mDetailWebView.setOnActionListener(this);
        // state 3: loading view
        loadingDotView = (ImageView) mWebParent.getView(MultiStateView.VIEW_STATE_LOADING).findViewById(R.id.iv_dot_loading);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // state 1: error view
        View errorView = mWebParent.getView(MultiStateView.VIEW_STATE_ERROR);
        // The back button, the three bottom controls and the error message all report clicks to
        // the presenter.
        EventHelper.click(mPresenter,
                mDetailFabBack, mIvBottomStar, mRlBottomLike, mRlBottomComment, mIvBottomShare,
                errorView.findViewById(R.id.error_layout_msg));
    }

    public void fetchUrl(String url) {
        mDetailWebView.loadUrl(url);
    }

    public void showSharePanel(OnPopupWindowListener listener) {
        // The panel is built once, and its listener is set only then, so a later call with a
        // different listener keeps the first one.
        if (sharePanel == null) {
            sharePanel = new SharePanel(getContext());
            sharePanel.setOnPopupWindowListener(listener);
        }
        sharePanel.showPopupWindow();
    }

    public void updateCommentCount(long commentNum) {
        // Zero or less shows a blank label rather than 0; getCommentNum reads a blank back as 0.
        String content = commentNum <= 0 ? "" : String.valueOf(commentNum);
        mTvBottomComment.setText(content);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check matters because onDestroy nulls the web view field.
        if (mDetailWebView != null) {
            mDetailWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDetailWebView != null) {
            mDetailWebView.onResume();
            User user = SPUtils.getCurrentUser(getContext());
            if (user != null) {
                // For uid 42 this loads javascript:getUid('42'). The uid goes to the page before
                // comment() runs, and both repeat on every resume.
                mDetailWebView.loadUrl("javascript:getUid('" + user.getUid() + "')");
            }
            mDetailWebView.loadUrl("javascript:comment()");
        }
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its parent before being destroyed. Nulling the field
        // afterwards makes later pause and resume skip it and makes isError report true.
        if (mDetailWebView != null) {
            ((ViewGroup) mDetailWebView.getParent()).removeView(mDetailWebView);
            mDetailWebView.removeAllViews();
            mDetailWebView.destroy();
            mDetailWebView = null;
        }
        if (mIvBottomStar != null) {
            mIvBottomStar.clearAnimation();
        }
        if (mIvBottomLike != null) {
            mIvBottomLike.clearAnimation();
        }
        if (loadingDotView != null) {
            loadingDotView.setBackground(null);
            loadingDotView.clearAnimation();
        }
        loadingAnimation = null;
        sharePanel = null;
        super.onDestroy();
    }

    @Override
    public void loadingStart() {
        LogUtil.d("loadingStart");
        showLoading();
    }

    @Override
    public void loading(int progress) {

    }

    @Override
    public void loadingFinished() {
        LogUtil.d("loadingFinished" + isError());
        // The finished callback alone does not pick the state: when the web view reports an error,
        // the error view stays, otherwise the content shows.
        if (isError()) {
            showError();
        } else {
            restore();
        }
    }

    @Override
    public void loadingError() {
        LogUtil.d("loadingError");
        showError();
    }

    @Override
    public void actionClick(String clickStr) {
    }

    @Override
    public void scrollChanged(int scrollY) {
        // A positive disY means the page moved further down since the last event.
        int disY = scrollY - lastScrollY;
        // near the top or the bottom of the page the float views are always shown
        boolean nearEnd = (scrollY < 20)
                || ((mDetailWebView.getContentHeight() * mDetailWebView.getScale() - 20)
                        < scrollY + mDetailWebView.getHeight());
        // Within 20 of either end the views are always shown. Content height times scale is in the
        // same units as scrollY, the top of the shown part: 2000 × 1.5 − 20 = 2980, which a web
        // view 800 high passes at scrollY 2180.
        if (nearEnd) {
            showFloatView();
        } else {
            // Away from the ends, moves of 10 or less are ignored. Going from 500 to 515 gives
            // disY 15 and hides the views; going from 500 to 495 changes nothing.
            if (Math.abs(disY) > 10) {
                if (disY > 0) {
                    hideFloatView();
                } else {
                    showFloatView();
                }
            }
        }
        // Stored on every event, even when nothing changed, so disY always measures from the
        // previous event.
        lastScrollY = scrollY;
    }

    /**
     * Depends on created having set loadingDotView, and its background must be an
     * AnimationDrawable or the cast throws.
     */
    public void showLoading() {
        mWebParent.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingDotView.getBackground();
        }
        loadingAnimation.start();
    }

    public void showError() {
        mWebParent.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void restore() {
        LogUtil.d("restore");
        // Stops the animation only if showLoading has started it before.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingDotView.clearAnimation();
        }
        mWebParent.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void showFloatView() {
        if (floatViewShown) {
            return;
        }
        // On show, visibility is set when the fade starts so the fade-in can be seen. In
        // hideFloatView, GONE is set only when the fade ends.
        ViewPropertyAnimator.animate(mDetailFabBack).alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDetailFabBack.setVisibility(View.VISIBLE);
            }
        });
        ViewPropertyAnimator.animate(mDetailBottomLayout).alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDetailBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        floatViewShown = true;
    }

    public void hideFloatView() {
        if (!floatViewShown) {
            return;
        }
        // Each fade lasts 300 ms at a linear rate; the flag flips at once, before the animation
        // finishes.
        ViewPropertyAnimator.animate(mDetailFabBack).alpha(0).setInterpolator(new LinearInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDetailFabBack.setVisibility(View.GONE);
            }
        });
        ViewPropertyAnimator.animate(mDetailBottomLayout).alpha(0).setInterpolator(new LinearInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDetailBottomLayout.setVisibility(View.GONE);
            }
        });
        floatViewShown = false;
    }

    /**
     * Reads the count back from the label text: a blank label is 0, and text that is not a number
     * makes Long.valueOf throw.
     */
    public long getLikedNum() {
        String likedNum = mTvBottomLike.getText().toString();
        return TextUtils.isEmpty(likedNum) ? 0 : Long.valueOf(likedNum);
    }

    public long getCommentNum() {
        String commentNum = mTvBottomComment.getText().toString();
        return TextUtils.isEmpty(commentNum) ? 0 : Long.valueOf(commentNum);
    }

    /**
     * Same rule as updateCommentCount: zero or less shows blank, which getLikedNum turns back into
     * 0.
     */
    public void setLikedNum(long likeNum) {
        String content = likeNum <= 0 ? "" : String.valueOf(likeNum);
        mTvBottomLike.setText(content);
    }

    public void showMB() {
        if (mViewMb.getVisibility() != View.VISIBLE) {
            mViewMb.setVisibility(View.VISIBLE);
        }
    }

    public void hideMB() {
        if (mViewMb.getVisibility() != View.GONE) {
            mViewMb.setVisibility(View.GONE);
        }
    }

    public boolean isError() {
        // A destroyed web view counts as an error, so loadingFinished after onDestroy picks the
        // error state.
        return mDetailWebView == null || mDetailWebView.isError();
    }

    public void reload() {
        mDetailWebView.reload();
    }

    public void updateFavoriteState(boolean isfavorite) {
        LogUtil.d("updateLState " + isfavorite);
        // Any running animate() animation on the star is cancelled before its image is swapped.
        mIvBottomStar.animate().cancel();
        if (isfavorite) {
            mIvBottomStar.setImageResource(R.drawable.icon_star_pressed);
        } else {
            mIvBottomStar.setImageResource(R.drawable.icon_star);
        }
    }

    public void updateLikeState(boolean isLike) {
        mIvBottomLike.animate().cancel();
        LogUtil.d("updateLState " + isLike);
        if (isLike) {
            mIvBottomLike.setImageResource(R.drawable.icon_like_pressed);
        } else {
            mIvBottomLike.setImageResource(R.drawable.icon_like);
        }
    }

    /**
     * Grows the star to 1.5 times its size over 300 ms, switching to the pressed icon as it
     * starts, then shrinks it back to 1 over another 300 ms, so 600 ms in all.
     */
    public void scaleStarView() {
        mIvBottomStar.animate().cancel();
        ViewPropertyAnimator.animate(mIvBottomStar).scaleX(1.5f).scaleY(1.5f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvBottomStar.setImageResource(R.drawable.icon_star_pressed);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewPropertyAnimator.animate(mIvBottomStar).scaleX(1f).scaleY(1f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIvBottomStar.animate().cancel();
                    }
                });
            }
        });
    }

    public void scaleLikeView() {
        LogUtil.d("scaleLikeView");
        // Same two-step 600 ms scale as scaleStarView, applied to the like icon.
        mIvBottomLike.animate().cancel();
        ViewPropertyAnimator.animate(mIvBottomLike).scaleX(1.5f).scaleY(1.5f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvBottomLike.setImageResource(R.drawable.icon_like_pressed);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewPropertyAnimator.animate(mIvBottomLike).scaleX(1f).scaleY(1f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIvBottomLike.animate().cancel();
                    }
                });
            }
        });
    }

    public void fetchOption(MsgOption msgOption) {
        // Only a value of 1 counts as set; any other value shows the unpressed icon.
        updateFavoriteState(msgOption.getIsfavorite() == 1);
        updateLikeState(msgOption.getIszan() == 1);
        setLikedNum(msgOption.getZan());
        updateCommentCount(msgOption.getComment());
    }
}
