/*
 * Keeps a horizontal RecyclerView of tabs in step with a ViewPager. setUpWithAdapter installs the
 * adapter and registers a page listener on the adapter's pager. On each selection that listener
 * stores the page in the adapter, rebinds all tabs, scrolls that tab into view and asks for a
 * redraw. onDraw then reads the stored position back from the adapter and paints the indicator bar
 * under that tab's view.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cc.brabetia.ribao.chsn.R;

/**
 * Horizontal tab strip for a ViewPager: one RecyclerView item per page. Selecting a page moves the
 * indicator line under its tab and scrolls the tab into view.
 */
public class RecyclerTabLayout extends RecyclerView {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Adapter<?> tabAdapter;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorTopicSelect));
        // Bar height of 2dp, e.g. 6 px on a density-3 screen.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        // Kept so the listener and onDraw can reach the indicator position; onDraw draws nothing
        // while it is null.
        tabAdapter = adapter;
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.setCurrentIndicatorPosition(position);
                // Rebinds every tab so each can restyle itself against the new
                // getCurrentIndicatorPosition.
                tabAdapter.notifyDataSetChanged();
                scrollToPosition(position);
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabAdapter == null) return;
        // Null when the selected tab is scrolled off screen or not laid out yet, and then no bar
        // is drawn.
        View tab = getLayoutManager().findViewByPosition(tabAdapter.getCurrentIndicatorPosition());
        if (tab != null) {
            // The bar spans the tab's left to right edge and covers the bottom indicatorHeight
            // pixels of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Tab adapter tied to the pager it switches; a tab's position is its page index.
     */
    public static abstract class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {

        private final ViewPager viewPager;
        /**
         * Starts at 0, the first tab, until the pager reports a selection.
         */
        private int currentIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }

        public void setCurrentIndicatorPosition(int position) {
            currentIndicatorPosition = position;
        }
    }
}
