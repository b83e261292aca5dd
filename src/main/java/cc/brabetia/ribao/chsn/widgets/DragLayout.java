/*
 * Stacks its children vertically, each sized to the whole layout, and moves between them by
 * scrolling itself rather than the children. Touches go to the children until checkDrag sees an
 * upward drag that starts on the top page and that no scrollable view under the finger can take.
 * From then on this layout takes the gesture and follows the finger. On release it settles on the
 * second page or back at the top. The Scroller and computeScroll drive every settle.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages, one above the other, each as tall as this layout. Dragging the first page up once its
 * content can scroll no further, past a quarter of the height, moves to the second page and tells
 * the ShowNextPageNotifier; smoothScrollTop goes back to the first page.
 */
public class DragLayout extends ViewGroup {

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    /**
     * May be null; then the move to the second page happens without notice.
     */
    private ShowNextPageNotifier nextPageListener;
    private Scroller scroller;
    /**
     * The system's smallest movement in pixels that counts as a drag.
     */
    private int touchSlop;
    /**
     * Finger position at the down event, the base for the drag test.
     */
    private float downX;
    private float downY;
    /**
     * Finger y at the previous move while dragging; each move scrolls by the change since then.
     */
    private float lastY;
    /**
     * Set by checkDrag once the gesture is claimed, and cleared on down and release.
     */
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    public void smoothScrollTop() {
        smoothScrollTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is taken whatever its mode, and every child is forced to exactly that
        // width and height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down: with a height of 1000, the second child spans 1000 to
            // 2000 and is reached at a scroll of 1000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent instead of the child.
        return dragging;
    }

    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // A drag is claimed only on the first page, with a second page present, after the finger
        // has moved up more than the slop and more up than sideways, and only if nothing under it
        // can still scroll down. Example: with a slop of 8, a move from (100, 500) to (103, 490)
        // gives dy -10, and 10 > 8 and 10 > 3.
        if (!dragging && getScrollY() == 0 && getChildCount() > 1 && -dy > touchSlop
                && -dy > Math.abs(ev.getX() - downX)
                && !canScrollUp(getChildAt(0), (int) ev.getX(), (int) ev.getY())) {
            dragging = true;
            // Resetting lastY here stops the distance already moved within the slop from jumping
            // the page.
            lastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Returning true on down keeps the gesture's later events coming here when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragging) {
                    // Moving the finger up makes lastY minus the new y positive, so the scroll
                    // grows; it is then clamped to between 0 and one page height.
                    int y = getScrollY() + (int) (lastY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past a quarter of the height it goes to the second page: with a height of
                    // 1000, a scroll of 251 goes on and 250 goes back.
                    if (getScrollY() > getHeight() / 4) {
                        smoothScrollTo(getHeight());
                        if (nextPageListener != null) {
                            // Called as the settle starts, before the second page has fully
                            // arrived.
                            nextPageListener.onDragNext();
                        }
                    } else {
                        smoothScrollTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int y) {
        scroller.forceFinished(true);
        // Starts from the current scroll and covers the rest of the distance in 400 ms; stopping
        // the Scroller first replaces any settle already under way.
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 400);
        // The redraw leads to computeScroll, which steps the scroll.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current y and asks for another frame, until the
        // Scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Whether the view at (x, y), in this layout's coordinates, or a view inside it under that
     * point can still scroll its content up (that is, show what lies further down).
     */
    private boolean canScrollUp(View view, int x, int y) {
        // Only a visible view under the point counts. If it can scroll down itself it claims the
        // gesture; if not, its children are tried.
        if (view.getVisibility() != VISIBLE) return false;
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (!rect.contains(x, y)) return false;
        if (view.canScrollVertically(1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Moves the point into the group's child coordinates, taking the group's own scroll
            // into account.
            int childX = x - view.getLeft() + view.getScrollX();
            int childY = y - view.getTop() + view.getScrollY();
            // Children are tried last to first, the order in which later children are drawn on
            // top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollUp(group.getChildAt(i), childX, childY)) return true;
            }
        }
        return false;
    }
}
