/*
 * Shows a list of cities as a name plus an image, and each addAll replaces the whole set. Each
 * holder remembers its bound City, and a tap on the row is passed to the CityActivity.OnItemClick
 * listener when one is set, unless FastClickUtil reports it as too fast.
 */
package org.bridalor.cityscape.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.City;
import org.bridalor.cityscape.ui.activities.CityActivity;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;

public class HotAdpter extends RecyclerView.Adapter<HotAdpter.ViewHoder> {
   private List<City> cities = new ArrayList<>();
   private int spacing;
   private int spanCount;
   private CityActivity.OnItemClick onItemClickListener;

   public void addAll(List<City> cities) {
      // Clearing first makes the call replace rather than append; the full refresh then redraws
      // every row.
      this.cities.clear();
      this.cities.addAll(cities);
      notifyDataSetChanged();
   }

   public void setOnItemClick(CityActivity.OnItemClick onItemClick) {
      onItemClickListener = onItemClick;
   }

   @Override
   public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_city, parent, false);
      return new ViewHoder(view);
   }

   @Override
   public void onBindViewHolder(ViewHoder holder, int position) {
      City city = cities.get(position);
      // Stored on the holder because the click listener is created once per holder and must report
      // the city of the current binding.
      holder.city = city;
      holder.nameText.setText(city.getCityname());
      // The image is loaded from getImages as given, with no placeholder or error drawable.
      Glide.with(holder.itemView.getContext())
         .load(city.getImages())
         .into(holder.icon);
   }

   @Override
   public int getItemCount() {
      // The list is created with the field and only cleared and refilled, so no null check is
      // needed here.
      return cities.size();
   }

   public class ViewHoder extends RecyclerView.ViewHolder {
      private final ImageView icon;
      private final TextView nameText;
      private City city;

      public ViewHoder(View view) {
         super(view);
         icon = (ImageView) view.findViewById(R.id.iv_hot);
         nameText = (TextView) view.findViewById(R.id.tv_hot);
         LogUtil.d(view.getWidth() + "  " + view.getMeasuredWidth());
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Taps FastClickUtil reports as too fast are ignored, and nothing is sent while no
               // listener is set.
               if (!FastClickUtil.isFastClick()) {
                  if (onItemClickListener != null) {
                     onItemClickListener.click(city);
                  }
               }
            }
         });
      }
   }
}
