/*
 * Lists cities in a RecyclerView, showing a first-letter heading only on the first city of each
 * run of cities with the same letter. It also keeps a letter-to-position map so a letter index can
 * jump into the list. addAll replaces the list, rebuilds that map from the uppercased first letter
 * of each English name and refreshes. onBindViewHolder decides whether the heading shows by
 * comparing each city with the previous one. Row taps that pass the fast-click check go to the
 * CityActivity.OnItemClick listener with the bound city.
 */
package org.bridalor.cityscape.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.City;
import org.bridalor.cityscape.ui.activities.CityActivity;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ItemViewHolder> {

    private List<City> cities;
    /**
     * Maps an uppercased first letter to the position where a run of that letter begins; only
     * addAll fills it.
     */
    private HashMap<String, Integer> sectionIndexes;
    private CityActivity.OnItemClick itemClickListener;

    public void setOnItemClick(CityActivity.OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CityAdapter() {
        cities = new ArrayList<>();
        sectionIndexes = new HashMap<>();
    }

    public void addAll(List<City> cityList) {
        this.cities.clear();
        sectionIndexes.clear();
        this.cities.addAll(cityList);
        final int count = getItemCount();
        String tempSection = null;
        // Records a position wherever the letter differs from the previous city's. With English
        // names "Beijing", "Baoding", "Chengdu" the map becomes B→0 and C→2. If a letter recurs
        // after a different one, the later start position overwrites the earlier one. Each ename
        // must be non-empty because substring(0, 1) is taken.
        for (int i = 0; i < count; i++) {
            City city = cityList.get(i);
            String letter = city.getEname().substring(0, 1).toUpperCase();
            if (!letter.equals(tempSection) || i == 0) {
                tempSection = letter;
                sectionIndexes.put(tempSection, i);
            } else {
                tempSection = letter;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return cities.size() == 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.city = cities.get(position);
        // The letter text is set on every row; only its visibility differs, so recycled holders
        // must have visibility set again on each bind.
        holder.cityLetter.setText(holder.city.getEname().substring(0, 1).toUpperCase());
        holder.cityName.setText(holder.city.getCityname());
        holder.cityEname.setText(holder.city.getEname());
        updateLetterVisibility(holder, position);
    }

    private void updateLetterVisibility(ItemViewHolder holder, int position) {
        // The first row always shows its letter because there is no previous city to match.
        if (position == 0) {
            holder.cityLetter.setVisibility(View.VISIBLE);
            return;
        }
        // In the example above, row 1 (Baoding) matches row 0 and hides its letter, while row 2
        // (Chengdu) differs and shows C.
        String preLetter = cities.get(position - 1).getEname().substring(0, 1);
        String curLetter = cities.get(position).getEname().substring(0, 1);
        if (!curLetter.equals(preLetter)) {
            holder.cityLetter.setVisibility(View.VISIBLE);
        } else {
            holder.cityLetter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Returns the start position recorded for the letter, or -1 when no city starts with it; in
     * the example "A" gives -1.
     */
    public int getSectionPostion(String letter) {
        return sectionIndexes.containsKey(letter) ? sectionIndexes.get(letter) : -1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView cityName;
        final TextView cityLetter;
        final TextView cityEname;
        City city;

        public ItemViewHolder(View v) {
            super(v);
            cityName = (TextView) v.findViewById(R.id.tv_city_name);
            cityLetter = (TextView) v.findViewById(R.id.tv_city_letter);
            cityEname = (TextView) v.findViewById(R.id.tv_city_ename);
            // The listener reads the holder's city field at tap time, so it reports the city
            // currently bound to this recycled view.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) return;
                    itemClickListener.click(city);
                }
            });
        }

    }
}
