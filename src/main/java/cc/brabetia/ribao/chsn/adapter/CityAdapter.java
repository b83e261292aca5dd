/*
 * Lists cities in a RecyclerView; each row shows the upper-cased first letter of the city's ename,
 * its city name and its ename. addAll replaces the list and records, for each initial letter, the
 * position where that letter's run starts, so getSectionPostion can map a letter index to a row.
 * The letter label is shown only on the first row of each run. Row clicks go to a
 * CityActivity.OnItemClick listener, which must be set before any row is clicked.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.City;
import org.bridalor.cityscape.ui.activities.CityActivity;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ItemViewHolder> {

    private CityActivity.OnItemClick itemClickListener;

    private List<City> cities;
    /**
     * Maps an upper-case initial letter to the start position of its run; addAll rebuilds it.
     */
    private HashMap<String, Integer> sectionIndex = new HashMap<>();

    public CityAdapter() {
        super();
        cities = new ArrayList<>();
    }

    public void setOnItemClick(CityActivity.OnItemClick listener) {
        this.itemClickListener = listener;
    }

    public void addAll(List<City> cityList) {
        cities.clear();
        sectionIndex.clear();
        cities.addAll(cityList);
        String lastKey = null;
        int itemCount = getItemCount();
        String key;
        // Walks the new list in order. For enames Anshan, Beijing, Baoding the map becomes A to 0
        // and B to 1. If a letter reappears after another letter, put overwrites it with the later
        // start, so the sequence A, B, A leaves A at 2.
        for (int i = 0; i< itemCount; i++) {
            // Each ename must be non-empty, since substring(0, 1) throws otherwise.
            key = cities.get(i).getEname().substring(0, 1).toUpperCase();
            if (key.equals(lastKey) && i != 0) {
                key = lastKey;
            } else {
                sectionIndex.put(key, i);
            }
            lastKey = key;
        }

        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return cities.size() == 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.city = cities.get(position);

        holder.letterText.setText(holder.city.getEname().substring(0, 1).toUpperCase());
        holder.cityNameText.setText(holder.city.getCityname());
        holder.enameText.setText(holder.city.getEname());
        updateLetterVisibility(holder, position);
    }
    /**
     * Shows the letter on row 0 and wherever the first character differs from the previous row's.
     * Here the characters are compared as they are, without upper-casing.
     */
    private void updateLetterVisibility(ItemViewHolder holder, int position) {

        if (position == 0) {
            holder.letterText.setVisibility(View.VISIBLE);
        } else {
            String preLetter = cities.get(position - 1).getEname().substring(0, 1);
            if (!cities.get(position).getEname().substring(0, 1).equals(preLetter)) {
                holder.letterText.setVisibility(View.VISIBLE);
            } else {
                holder.letterText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Takes the upper-case letter key and returns -1 when no run starts with that letter.
     */
    public int getSectionPostion(String section) {

        return sectionIndex.containsKey(section) ? sectionIndex.get(section) : -1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        City city;
        final TextView cityNameText;
        final TextView letterText;
        final TextView enameText;

        public ItemViewHolder(View v) {
            super(v);
            cityNameText = (TextView)v.findViewById(R.id.tv_city_name);
            letterText = (TextView)v.findViewById(R.id.tv_city_letter);
            enameText = (TextView)v.findViewById(R.id.tv_city_ename);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored.
                    if (FastClickUtil.isFastClick()) { return; }

                    itemClickListener.click(city);
                }
            });
        }
    }
}
