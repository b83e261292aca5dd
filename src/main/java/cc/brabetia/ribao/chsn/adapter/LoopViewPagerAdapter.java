/*
 * Feeds banner images to a looping ViewPager and keeps a row of dot indicators in step with it.
 * addAll replaces the banner list and goes through notifyDataSetChanged, which rebuilds the dots
 * before the base class refreshes its pages. getView loads each banner's image with Glide into a
 * reused view whose holder also handles taps. onPageItemSelected moves the activated state from
 * the previously selected dot to the new one, sharing selectedPosition with the indicator rebuild.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {

    /**
     * Receives the banner whose image was tapped; it must be set before the first tap, because
     * ViewHolder.onClick calls it directly.
     */
    private OnItemClickListener<Banner> bannerClickListener;

    public void setBannerOnItemClickListener(OnItemClickListener<Banner> bannerOnItemClickListener) {
        bannerClickListener = bannerOnItemClickListener;
    }

    private RequestManager glide;
    /**
     * Index of the dot currently activated; onPageItemSelected deactivates this one before
     * activating the next, and updateIndicators resets it to 0.
     */
    private int selectedPosition;
    private final ViewGroup indicatorContainer;

    /**
     * The adapter's own list: addAll copies the caller's elements into it, so later changes to the
     * caller's list do not reach the pager.
     */
    private final List<Banner> banners;

    /**
     * The indicator container is emptied and filled here, so it should hold nothing but the
     * indicator views this adapter adds.
     */
    public LoopViewPagerAdapter(RequestManager glide, ViewPager viewPager, ViewGroup indicatorContainer) {
        super(viewPager);
        this.glide = glide;
        this.indicatorContainer = indicatorContainer;
        banners = new ArrayList<>();
    }

    /**
     * Replaces rather than appends, since the list is cleared first; passing an empty list leaves
     * zero banners, which also removes all dots.
     */
    public void addAll(List<Banner> bannerList) {
        banners.clear();
        banners.addAll(bannerList);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds indicators only when their count differs from the banner count and there are at
     * least two banners. With zero or one banner, any existing indicators are removed.
     */
    private void updateIndicators() {
        if (indicatorContainer.getChildCount() != banners.size() && banners.size() > 1) {
            Context context = indicatorContainer.getContext();
            indicatorContainer.removeAllViews();
            Resources resources = indicatorContainer.getResources();
            int indicatorSize = resources.getDimensionPixelOffset(R.dimen.indicator_size);
            int indicatorMargin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);
            // getPagerCount returns banners.size(), so one dot is made per banner, e.g. three
            // banners give three dots.
            for (int i = 0, N = getPagerCount(); i < N; i++) {
                ImageView indicatorImageView = new ImageView(context);
                // 180 on the 0 to 255 scale makes every dot slightly translucent.
                indicatorImageView.setImageAlpha(180);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                // Only a left margin is set, so dots are separated by indicatorMargin with no gap
                // after the last one.
                lp.setMargins(indicatorMargin, 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                indicatorImageView.setLayoutParams(lp);
                // The look of each dot comes from this selector drawable; onPageItemSelected only
                // toggles the view's activated state.
                indicatorImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_indicator));
                indicatorContainer.addView(indicatorImageView);
            }
            // the new indicators are all inactive; the old index may lie past them
            selectedPosition = 0;
        } else if (banners.size() <= 1) {
            indicatorContainer.removeAllViews();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Dots are updated before super refreshes the pages, so they already match the new banner
        // count.
        updateIndicators();
        super.notifyDataSetChanged();
    }

    @Override
    public int getPagerCount() {
        return banners.size();
    }

    @Override
    public Banner getItem(int position) {
        return banners.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // attachToRoot is false, so parent only supplies layout params here; the view is
            // returned, not added to it.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpager, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.ivBanner);
            // The holder is the click listener and keeps the banner it was last bound to, so a
            // reused view reports whichever banner it currently shows.
            holder.imageView.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Banner banner = banners.get(position);
        holder.banner = banner;
        LogUtil.d("getView" + banner);
        // The placeholder shows while loading and the error drawable if the load fails; crossFade
        // animates the swap over 400 ms.
        glide.load(banner.getImgurl())
                .centerCrop()
                .placeholder(R.drawable.read_placeholder)
                .error(R.drawable.read_load_error)
                .crossFade(400)
                .into(holder.imageView);
        return view;
    }

    @Override
    public void onPageItemSelected(int position) {
        // setActivated exists only from API 11, so below that no dot changes, though
        // selectedPosition is still recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            indicatorContainer.getChildAt(selectedPosition).setActivated(false);
            indicatorContainer.getChildAt(position).setActivated(true);
        }
        this.selectedPosition = position;
    }

    public class ViewHolder implements View.OnClickListener {
        ImageView imageView;
        Banner banner;

        @Override
        public void onClick(View v) {
            // Taps that FastClickUtil reports as coming too soon after a previous one are dropped.
            if (!FastClickUtil.isFastClick())
                bannerClickListener.onItemClick(banner);
        }
    }
}
