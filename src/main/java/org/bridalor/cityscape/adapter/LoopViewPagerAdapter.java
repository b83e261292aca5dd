/*
 * Supplies banner pages to a looping ViewPager through BaseLoopPagerAdapter, and keeps a row of
 * indicator dots in a separate container in step with them. addAll replaces the banners and goes
 * through the overridden notifyDataSetChanged, which rebuilds the dots before the base class
 * refreshes the pages. Page views are recycled through a ViewHolder stored as the view's tag. That
 * holder is also the click listener and reports the banner currently bound to it.
 * onPageItemSelected moves the activated state from the recorded dot to the newly selected one.
 */
package org.bridalor.cityscape.adapter;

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

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.BaseLoopPagerAdapter;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {
   private final List<Banner> banners;
   private final ViewGroup indicatorContainer;
   /**
    * Index of the dot currently activated; onPageItemSelected deactivates this child before
    * activating the next.
    */
   private int currentIndicator;
   private OnItemClickListener<Banner> bannerClickListener;
   private RequestManager glide;

   public void setBannerOnItemClickListener(OnItemClickListener<Banner> bannerOnItemClickListener) {
      this.bannerClickListener = bannerOnItemClickListener;
   }

   public LoopViewPagerAdapter(RequestManager glide, ViewPager viewPager, ViewGroup indicatorContainer) {
      super(viewPager);
      this.glide = glide;
      this.indicatorContainer = indicatorContainer;
      banners = new ArrayList<>();
   }

   public void addAll(List<Banner> bannerList) {
      banners.clear();
      banners.addAll(bannerList);
      notifyDataSetChanged();
   }

   private void updateIndicators() {
      // Dots are rebuilt only when their count differs from the banner count; a single banner or
      // none shows no dots.
      if (indicatorContainer.getChildCount() != banners.size() && banners.size() > 1) {
         Context context = indicatorContainer.getContext();
         indicatorContainer.removeAllViews();
         Resources res = indicatorContainer.getResources();
         int indicatorSize = res.getDimensionPixelOffset(R.dimen.indicator_size);
         int indicatorMargin = res.getDimensionPixelOffset(R.dimen.indicator_margin);
         for (int i = 0; i < getPagerCount(); i++) {
            ImageView indicator = new ImageView(context);
            // An alpha of 180 out of 255 leaves the dots slightly translucent.
            indicator.setImageAlpha(180);
            LinearLayout.LayoutParams layoutParams =
               new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Only a left margin is set, so every dot, including the first, sits indicatorMargin
            // to the right of what precedes it.
            layoutParams.setMargins(indicatorMargin, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            indicator.setLayoutParams(layoutParams);
            indicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_indicator));
            indicatorContainer.addView(indicator);
         }
         // the new dots are all inactive; the old index may lie past them
         currentIndicator = 0;
      } else if (banners.size() <= 1) {
         indicatorContainer.removeAllViews();
      }
   }

   @Override
   public void notifyDataSetChanged() {
      // Every caller of notifyDataSetChanged, addAll included, gets the dots brought in line with
      // the banner count before the pages refresh.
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
   public View getView(int position, View convertView, ViewGroup container) {
      ViewHolder viewHolder;
      if (convertView == null) {
         convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_viewpager, container, false);
         viewHolder = new ViewHolder();
         viewHolder.bannerImage = (ImageView) convertView.findViewById(R.id.ivBanner);
         // The holder itself is the click listener, so one listener per recycled view serves every
         // banner later bound to it.
         viewHolder.bannerImage.setOnClickListener(viewHolder);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      Banner banner = banners.get(position);
      // Rebinding the holder's banner here keeps clicks on a recycled view pointing at the banner
      // it now shows.
      viewHolder.banner = banner;
      LogUtil.d("getView" + banner);
      glide.load(banner.getImgurl())
         .centerCrop()
         .placeholder(R.drawable.read_placeholder)
         .error(R.drawable.read_load_error)
         .crossFade(400)
         .into(viewHolder.bannerImage);
      return convertView;
   }

   @Override
   public void onPageItemSelected(int position) {
      // View.setActivated exists only from API 11, so older devices skip the dot change but still
      // record the index.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         View preView = indicatorContainer.getChildAt(currentIndicator);
         preView.setActivated(false);
         indicatorContainer.getChildAt(position).setActivated(true);
      }
      // Recorded on every call so the next selection knows which dot to deactivate.
      currentIndicator = position;
   }

   public class ViewHolder implements View.OnClickListener {
      ImageView bannerImage;
      Banner banner;

      @Override
      public void onClick(View v) {

         // Clicks that FastClickUtil reports as too fast are ignored.
         if (!FastClickUtil.isFastClick()) {
            bannerClickListener.onItemClick(banner);
         }
      }
   }
}
