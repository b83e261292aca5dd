/*
 * Feeds a RecyclerView with BlogDay rows. Each row is a square cell half the screen width that
 * shows a day title and the first image of the entry. Pages of days are appended with addAll, and
 * hasMore uses the last appended day to decide whether more loading is worthwhile. A cell's image
 * fades in once Glide finishes loading it, but only for positions beyond the furthest already
 * faded, so scrolling back shows images directly; clear empties the list and resets that mark.
 * Taps are throttled by FastClickUtil and passed as the bound BlogDay to an optional listener.
 */
package org.bridalor.cityscape.adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.StringUtils;
import org.bridalor.cityscape.wraper.GlideRequestListenerAdapter;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

public class HistoryBlogDayAdapter extends RecyclerView.Adapter<HistoryBlogDayAdapter.ViewHolder> {
   private List<BlogDay> blogDays = new ArrayList<>();
   /**
    * Highest position whose image has faded in so far; only rows further down than any seen before
    * animate.
    */
   private double lastAnimatedPosition;
   private LinearInterpolator interpolator = new LinearInterpolator();
   private OnItemClickListener<BlogDay> itemClickListener;

   public void setItemClickListener(OnItemClickListener<BlogDay> itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   @Override
   public int getItemCount() {
      return blogDays == null ? 0 : blogDays.size();
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LogUtil.d("onCreateViewHolder");
      return new ViewHolder(LayoutInflater.from(parent.getContext())
         .inflate(R.layout.item_history, parent, false));
   }

   @Override
   public void onBindViewHolder(final ViewHolder holder, final int position) {
      // The holder keeps its BlogDay so the click listener, built once in the constructor, reports
      // whichever day is currently bound.
      holder.blogDay = blogDays.get(position);
      StringUtils.historyBlogDayTitle(holder.blogTitle, DateUtil.date2dd(DateUtil.str2long(holder.blogDay.getDay())),
         holder.blogDay.getTitle());
      // Only the first entry of the comma-separated images is shown, e.g. "a.jpg,b.jpg" loads
      // a.jpg; with no images the fixed string "1" is passed to Glide instead.
      String img = TextUtils.isEmpty(holder.blogDay.getImages())?"1":holder.blogDay.getImages().split(",")[0];
      Glide.with(holder.itemView.getContext())
         .load(img)
         .skipMemoryCache(true)
         .placeholder(R.drawable.history_loading)
         .error(R.drawable.history_error)
         .dontAnimate()
         .listener(new GlideRequestListenerAdapter<String, GlideDrawable>() {
            @Override
            protected void onComplete() {
               // position is the bind argument captured by this callback, so the check uses the
               // row that started the load even if the holder has been rebound since.
               if (position > lastAnimatedPosition) {
                  ObjectAnimator animator = ObjectAnimator
                     .ofFloat(holder.blogIcon, "alpha", 0f, 1f)
                     .setDuration(400);
                  animator.setInterpolator(interpolator);
                  animator.start();
                  lastAnimatedPosition = position;
               }
            }
         })
         .centerCrop()
         .into(holder.blogIcon);
   }

   public void addAll(List<BlogDay> days) {
      int positionStart = blogDays.size();
      // The inserted range starts at the old size, so 3 days appended to 10 rows report positions
      // 10 to 12; an empty list changes nothing and sends no notification.
      if (blogDays.addAll(days)) {
         notifyItemRangeInserted(positionStart, days.size());
      }
   }

   public List<BlogDay> getData() {
      return blogDays;
   }

   public BlogDay getItem(int position) {
      // Out-of-range positions, including negative ones, yield null instead of throwing.
      return blogDays.size() > position && position >= 0 ? blogDays.get(position) : null;
   }

   public String getLastItemDay() {
      // Empty string when there are no rows, which hasMore treats as nothing more to load.
      return blogDays.size() == 0 ? "" : blogDays.get(blogDays.size() - 1).getDay();
   }

   public boolean hasMore() {
      String date = getLastItemDay();
      if (!TextUtils.isEmpty(date)) {
         // Equal-length digit strings compare in date order, so a last day of "20151028" gives
         // true, while the bound itself or anything earlier gives false.
         return "20151027".compareTo(date) < 0;//时间最小值比最后一条的日期小
      }
      return false;
   }

   public void clear() {
      blogDays.clear();
      // the reloaded rows fade in again, as on the first load
      lastAnimatedPosition = 0;
      notifyDataSetChanged();
   }

   public boolean isEmpty() {
      return blogDays.isEmpty();
   }

   public class ViewHolder extends RecyclerView.ViewHolder {
      public ImageView blogIcon;
      public TextView blogTitle;
      public FrameLayout layout;
      private BlogDay blogDay;

      public ViewHolder(View itemView) {
         super(itemView);
         blogIcon = (ImageView) itemView.findViewById(R.id.image_history_icon);
         blogTitle = (TextView) itemView.findViewById(R.id.tv_history_title);
         layout = (FrameLayout) itemView.findViewById(R.id.fragment_blog_day_item_layout);
         ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
         // Width and height both take half the device width to make a square cell, e.g. 540 by 540
         // pixels on a 1080-pixel-wide screen.
         layoutParams.width = DeviceUtils.getDeviceWidth(layout.getContext()) / 2;
         layoutParams.height = DeviceUtils.getDeviceWidth(layout.getContext()) / 2;
         layout.setLayoutParams(layoutParams);
         layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clicks that FastClickUtil reports as too fast are dropped; blogDay is whatever
               // onBindViewHolder last stored on this holder.
               if (!FastClickUtil.isFastClick()) {
                  LogUtil.d("click " + blogDay);
                  if (itemClickListener != null) {
                     itemClickListener.onItemClick(blogDay);
                  }
               }
            }
         });
      }
   }
}
