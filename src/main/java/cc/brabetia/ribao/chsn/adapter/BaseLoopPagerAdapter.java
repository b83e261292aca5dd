package cc.brabetia.ribao.chsn.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that loops over its pages: with two or more pages the pager gets many rounds of them and
 * starts in the middle, so it can be swiped either way without end. Page views are recycled and
 * built by getView for the real page index. Between start() and stop() it moves on to the next
 * page every few seconds, pausing while the user drags.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int ROUNDS = 200;
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final List<View> recycledViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getPagerCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** Number of real pages. */
    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    /** Builds or rebinds (view not null) the view of real page position. */
    public abstract View getView(int position, View view, ViewGroup parent);

    /** Told the real index of the page selected; called only with two or more pages. */
    public abstract void onPageItemSelected(int position);

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(next);
    }

    @Override
    public int getCount() {
        int count = getPagerCount();
        return count > 1 ? count * ROUNDS : count;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getPagerCount();
        if (count > 1 && viewPager.getAdapter() == this) {
            // The middle round's first page, so both ways have room.
            viewPager.setCurrentItem(count * (ROUNDS / 2), false);
            onPageItemSelected(0);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View recycled = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position % getPagerCount(), recycled, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = getPagerCount();
        if (count > 1) {
            onPageItemSelected(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!started) return;
        handler.removeCallbacks(next);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handler.postDelayed(next, INTERVAL);
        }
    }
}
