/*
 * Backs a RecyclerTabLayout strip of category tabs bound to a ViewPager, showing each category's
 * name and icon. The category list is created and owned here, and it changes only through addAll,
 * addItem and removeItem, each of which triggers a full rebind. The tab at the layout's current
 * indicator position gets the selected text color. getPropertyPosition works out where a new
 * category belongs from its pos value, and tapping a tab moves the pager straight to that tab's
 * index.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.widgets.RecyclerTabLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerTabLayout.Adapter<TabAdapter.MyItemViewHolder> {

    private List<Category> categories;

    public TabAdapter(ViewPager viewPager) {
        super(viewPager);
        this.categories = new ArrayList<>();
    }

    @Override
    public MyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyItemViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * The highlight color is chosen only here, at bind time, so a tab changes color only when the
     * adapter rebinds it.
     */
    private void bindItemView(MyItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        Category category = categories.get(position);
        SpannableString tab = new SpannableString(category.getName());
        if (position == getCurrentIndicatorPosition()) {
            tab.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorTopicSelect)), 0,
                    tab.length(), 0);
        } else {
            tab.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorTextDarkGray)), 0,
                    tab.length(), 0);
        }
        holder.name.setText(tab);

        // A cid containing a comma gets a fixed local icon instead of a loaded picture; every
        // other category loads getPic through Glide, showing the placeholder image while loading
        // and the error image on failure.
        if (category.getCid().contains(",")) {
            holder.imageView.setImageResource(R.drawable.icon_topic_push);
        } else {
            Glide.with(context)
                    .load(category.getPic())
                    .placeholder(R.drawable.icon_topic_placeholder)
                    .error(R.drawable.icon_topic_load_error)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.imageView);
        }
    }

    public void addAll(List<Category> categories) {
        for (int i = 0; i < categories.size(); i++) {
            LogUtil.d(categories.get(i).getName() + "      " + categories.get(i).getPos());
        }
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size, or List.add throws IndexOutOfBoundsException; the result of
     * getPropertyPosition always falls in that range.
     */
    public void addItem(int position, Category category) {
        categories.add(position, category);
        notifyDataSetChanged();
    }

    /**
     * Matches by cid rather than object identity, and leaves the list and the view untouched when
     * no entry has that cid.
     */
    public void removeItem(Category category) {
        int index = indexOfCategory(category);
        if (RecyclerView.NO_POSITION != index) {
            categories.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Skips index 0 and returns the first index from 1 on whose pos is smaller than the category's
     * pos, or size when none is. This treats entries after the first as sorted by descending pos.
     * Example with pos values [x, 9, 5, 2]: a new pos of 6 stops at index 2 because 5 < 6, and a
     * new pos of 1 finds nothing and returns 4. With one entry the result is 1, and an empty list
     * gives 0.
     */
    public int getPropertyPosition(Category category) {
        if (categories.size() == 1) {
            return 1;
        }
        int pos = -1;
        int i;
        for (i = 1; i < categories.size(); i++) {
            if (categories.get(i).getPos() < category.getPos()) {
                pos = i;
                break;
            }
        }
        LogUtil.d("getPropertyPosition i = " + i + "   pos = " + pos);
        if (i >= categories.size() && pos == -1) {
            pos = categories.size();
        }
        return pos;
    }

    private int indexOfCategory(Category category) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCid().equals(category.getCid())) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public class MyItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final TextView name;

        public MyItemViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.item_order_circle_img);
            name = (TextView) itemView.findViewById(R.id.item_order_name);
            // A tap for which FastClickUtil.isFastClick returns true is dropped; any other tap
            // jumps the pager to this holder's adapter position without a scroll animation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        getViewPager().setCurrentItem(getAdapterPosition(), false);
                    }
                }
            });
        }
    }


}
