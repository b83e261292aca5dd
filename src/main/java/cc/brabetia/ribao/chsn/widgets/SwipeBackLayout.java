/*
 * Lets the user drag an activity's whole content to the right from the left edge, and finishes the
 * activity once the content has been dragged or flung far enough. attachToActivity must run first:
 * it sets mActivity and mContentView, which the drag callback and onLayout use. Touches go to a
 * ViewDragHelper whose callback captures only left-edge touches on the content and records its
 * left offset for onLayout. On release it settles the content back at 0 or off the right side, and
 * computeScroll drives that settling frame by frame.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and lets the user drag it off to the right from the left edge;
 * once it has left the screen the activity finishes. The drag itself is ViewDragHelper's.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * A release past this share of the width, or a fling to the right, finishes the activity.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Scaled by screen density in the constructor, e.g. 800 px per second at density 2.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    private Activity mActivity;
    private View mContentView;
    private ViewDragHelper mDragHelper;
    /**
     * When false, both touch methods return false and the content cannot be dragged.
     */
    private boolean mEnable = true;
    /**
     * 0 while the content is in place, 1 once it is fully off screen.
     */
    private float mScrollPercent;
    /**
     * Kept so a later layout pass puts the content where the drag left it instead of snapping it
     * back to 0.
     */
    private int mContentLeft;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The theme's window background as a resource id, 0 if it has none; it is handed to the
        // moved content so the background slides with it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // A view has only one parent, so it must leave the decor before it can be added here.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * Slides the content off to the right; the activity finishes when it is gone.
     */
    public void scrollToFinishActivity() {
        // Needs attachToActivity first. computeScroll carries the animation on; reaching the full
        // width triggers finish in onViewPositionChanged.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // Only the horizontal offset changes; the size is the child's measured size.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        // Moves the view one step; it returns true while still settling, so another frame is
        // posted.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only the content view, and only for a pointer that went down on the left edge.
            return view == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat the child as horizontally draggable even when
            // its children handle clicks.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamped between 0 and the width, e.g. with width 1080 a left of -20 becomes 0 and
            // 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // E.g. width 1080 and left 540 give 0.5.
            mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            invalidate();
            // The isFinishing check stops later position changes from finishing twice; no
            // transition is played because the content is already gone.
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // E.g. width 1000, released at 350: 0.35 > 0.3, so it slides to 1000 and finishes.
            // Released at 200 with no rightward velocity, it returns to 0.
            int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
