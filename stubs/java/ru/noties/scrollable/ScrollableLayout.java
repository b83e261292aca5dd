/*
 * Stand-in for ru.noties scrollable, which no registry serves. A FrameLayout that scrolls its
 * children up by at most maxScroll pixels (attribute scrollable_maxScroll) before the content
 * below takes over: a vertical drag first scrolls the layout while it can, then leaves the touch to
 * the content; a drag down scrolls it back once the content (asked through the
 * CanScrollVerticallyDelegate) is at its top. A drag that starts on the draggable view always moves
 * the layout. A fling up past maxScroll hands the rest to the OnFlingOverListener. Children are
 * measured maxScroll taller so the content fills the layout once scrolled.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class ScrollableLayout extends FrameLayout {

    private int maxScrollY;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private OnScrollChangedListener onScrollChangedListener;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private boolean dragging, downOnDraggable;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The attribute is looked up by name in the app's package at run time, so where no
        // scrollable_maxScroll attribute is found, maxScrollY stays 0 and the layout never
        // scrolls; the library instead declares this attribute in its own resources and reads it
        // through them.
        int[] styleable = {getResources().getIdentifier("scrollable_maxScroll", "attr", context.getPackageName())};
        if (styleable[0] != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, styleable);
            maxScrollY = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    /**
     * Unlike the library, which also offers setMaxScrollY, this stub has no setter, so the XML
     * attribute is the only source of the maximum scroll.
     */
    public int getMaxScrollY() {
        return maxScrollY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void scrollTo(int x, int y) {
        int newY = Math.max(0, Math.min(maxScrollY, y));
        int oldY = getScrollY();
        super.scrollTo(0, newY);
        if (newY != oldY && onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(newY, oldY, maxScrollY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean contentCanScroll(int direction) {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(direction);
    }

    private boolean takesDrag(float dy) {
        if (downOnDraggable) return true;
        // Finger moving up scrolls the layout until maxScroll; moving down only once the content is
        // back at its top.
        if (dy < 0) return getScrollY() < maxScrollY;
        return getScrollY() > 0 && !contentCanScroll(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                downOnDraggable = isOnDraggable(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && takesDrag(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private boolean isOnDraggable(MotionEvent event) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) return false;
        Rect rect = new Rect();
        draggableView.getHitRect(rect);
        View parent = (View) draggableView.getParent();
        while (parent != null && parent != this) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return rect.contains((int) event.getX(), (int) event.getY() + getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) (getScrollY() + lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) fling(-velocityY);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int finalY = scroller.getFinalY();
        long duration = scroller.getDuration();
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, Math.max(0, Math.min(maxScrollY, finalY)) - getScrollY(), (int) duration);
        if (finalY > maxScrollY && onFlingOverListener != null) {
            onFlingOverListener.onFlingOver(finalY - maxScrollY, duration);
        }
        postInvalidateOnAnimation();
    }
}
