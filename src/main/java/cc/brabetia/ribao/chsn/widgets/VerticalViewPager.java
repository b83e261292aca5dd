package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager whose pages follow each other from top to bottom: touches are turned a quarter round
 * before the pager sees them, and each page is moved from its place beside the current one to its
 * place below it before the caller's transformer runs. A pull downwards on the first page tells
 * the OnPulledListener.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnPulledListener {
        void onTop();
    }

    private OnPulledListener onPulledListener;
    private int touchSlop;
    private float downY;
    private boolean pulled;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setPageTransformer(false, null);
    }

    public void setOnPulledListener(OnPulledListener onPulledListener) {
        this.onPulledListener = onPulledListener;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkPull(ev);
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkPull(ev);
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    private void checkPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulled && getCurrentItem() == 0 && ev.getY() - downY > touchSlop) {
                    pulled = true;
                    if (onPulledListener != null) {
                        onPulledListener.onTop();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the event's point from this view's height to its width and back, so a vertical move
     * reads as a horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }
}
