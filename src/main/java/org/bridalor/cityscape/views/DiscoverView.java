/*
 * Drives the discover screen: a city title bar and a horizontally scrolling tab strip above a
 * ViewPager, all inside a ScrollableLayout and wrapped in a MultiStateView for the loading, error
 * and content states. created() must run first, because it sets titleHeight and installs the
 * listeners that toggle mVMb. fetchPagerAdapter then lets the adapter of the page currently shown
 * decide vertical scrolling and fling handling, and it routes the layout's scroll changes into
 * scroll(y, oldY, maxY). That method slides the title and the tab strip, and it shrinks mIvAdd,
 * mVMb and mVLine as the layout scrolls. Clicks are forwarded to the presenter through
 * EventHelper.
 */
package org.bridalor.cityscape.views;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.PagerAdapter;
import cc.brabetia.ribao.chsn.adapter.TabAdapter;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;
import cc.brabetia.ribao.chsn.widgets.RecyclerTabLayout;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class DiscoverView extends ViewImpl {
    @BindView(R.id.tv_title_city)
    TextView mTvTitleCity;
    @BindView(R.id.iv_title_city)
    ImageView mIvTitleCity;
    @BindView(R.id.recycler_tab_layout)
    RecyclerTabLayout mRecyclerTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.scrollable_layout)
    ScrollableLayout mScrollableLayout;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;
    @BindView(R.id.v_mb)
    View mVMb;
    @BindView(R.id.discover_title_layout)
    RelativeLayout mDiscoverTitleLayout;
    @BindView(R.id.discover_root)
    MultiStateView mDiscoverRoot;
    @BindView(R.id.v_line)
    View mVLine;

    /**
     * Height of the title bar in pixels, converted from 44dp in created(). It stays 0 until then,
     * which would lower the height floors that scroll computes.
     */
    private int titleHeight;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    /**
     * Besides the city title text, its icon and the add button, the message view inside the error
     * state is also made clickable.
     */
    @Override
    public void bindEvent() {
        super.bindEvent();
        // view state 1: error
        EventHelper.click(mPresenter, mTvTitleCity, mIvTitleCity, mIvAdd,mDiscoverRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    @Override
    public void created() {
        mScrollableLayout.setDraggableView(mRecyclerTabLayout);
        titleHeight = DeviceUtils.dp2px(getContext(), 44.0F);
        mRecyclerTabLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollHorizontally(1) is false once the strip shows its right end. mVMb is
                // hidden there and shown whenever more tabs lie to the right.
                if (!recyclerView.canScrollHorizontally(1)) {
                    hideVMb();
                } else {
                    showVMb();
                }
            }
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager follows the same rule: on its last page nothing remains to the right,
                // so mVMb disappears.
                if (!mViewpager.canScrollHorizontally(1)) {
                    hideVMb();
                } else {
                    showVMb();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void fetchCity(City city) {
        if (city != null) {
            mTvTitleCity.setText(city.getCityname());
        }
    }

    public ViewPager getViewpager() {
        return mViewpager;
    }

    public void fetchTabAdapter(TabAdapter adapter) {
        mRecyclerTabLayout.setUpWithAdapter(adapter);
    }

    public void fetchPagerAdapter(final PagerAdapter adapter) {
        mViewpager.setAdapter(adapter);
        // The delegate and the fling listener ask the adapter about the page showing right now, so
        // after a page switch ScrollableLayout consults the content of the new page.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return adapter.canScrollVertically(mViewpager.getCurrentItem(), direction);
            }
        });

        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                adapter.onFlingOver(mViewpager.getCurrentItem(), y, duration);
            }
        });

        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                scroll(y, oldY, maxY);
            }
        });
    }

    public void scroll(int y, int oldY, int maxY) {
        // ty stays 0 while y is within maxY and grows with the overshoot past it. For example,
        // maxY 200 and y 230 give ty 30, so the tab strip and the title move down by the amount
        // scrolled past the limit.
        float ty = y < maxY ? 0 : y - maxY;
        mRecyclerTabLayout.setTranslationY(ty);
        mDiscoverTitleLayout.setTranslationY(ty);
        int tabLayoutHeight = mRecyclerTabLayout.getMeasuredHeight() ;
        // min is the smallest height allowed for mIvAdd. With titleHeight 132, a tab height of 100
        // and maxY 200 it is 32, and the two line views get a floor 10dp lower.
        int min = titleHeight + tabLayoutHeight - maxY;

        adjustViewHeight(mIvAdd, y, tabLayoutHeight, min);
        int line = min - DeviceUtils.dp2px(getContext(), 10.0F);
        adjustViewHeight(mVMb, y, tabLayoutHeight, line);
        adjustViewHeight(mVLine, y, tabLayoutHeight, line);
    }

    private void adjustViewHeight(View view, int y, int height, int min){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The height shrinks one pixel for each pixel scrolled and is clamped to [min, height].
        // With height 100 and min 32: y 0 gives 100, y 50 gives 50, y 90 gives 32, and a negative
        // y from pulling too far still gives 100. The upper check comes first, so if min is above
        // height, any y of 0 or more yields min.
        int h = height - y;
        if (h > height) {//下拉过度
            h = height;
        } else if (h < min) {//向上滑
            h = min;
        }
        params.height = h;
        view.setLayoutParams(params);
    }

    public int getScrollY() {
        return mScrollableLayout.getScrollY();
    }

    /**
     * This selects a pager page without animation.
     */
    public void scroll(int position) {
        mViewpager.setCurrentItem(position, false);
    }

    public void smoothScroll(int position) {
        mViewpager.setCurrentItem(position, true);
    }

    public void showLoading() {
        mDiscoverRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mDiscoverRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public boolean isRestore() {
        return mDiscoverRoot.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        mDiscoverRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    private void showVMb() {
        // Visibility changes only when it differs, since these helpers run on every scroll
        // callback.
        if (mVMb.getVisibility() != View.VISIBLE) {
            mVMb.setVisibility(View.VISIBLE);
        }
    }

    private void hideVMb() {
        if (mVMb.getVisibility() != View.GONE) {
            mVMb.setVisibility(View.GONE);
        }
    }
}
