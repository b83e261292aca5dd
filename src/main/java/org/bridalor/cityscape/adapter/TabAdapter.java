/*
 * Builds a RecyclerTabLayout tab strip tied to a ViewPager, with one tab for each Category in a
 * list the adapter owns. Each tab shows the category name, coloured by whether it sits at the
 * current indicator position, and an icon that is either a fixed drawable or an image loaded by
 * Glide. Tapping a tab moves the pager to that tab's position. addAll, addItem and removeItem edit
 * the list and redraw every tab. getPropertyPosition works out an insertion index from the
 * categories' pos values.
 */
package org.bridalor.cityscape.adapter;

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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.widgets.RecyclerTabLayout;

public class TabAdapter extends RecyclerTabLayout.Adapter<TabAdapter.MyItemViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until addAll or addItem runs.
     */
    private List<Category> categories = new ArrayList<>();

    public TabAdapter(ViewPager viewPager) {
        super(viewPager);
    }

    //recycler view methods
    @Override
    public MyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic,
                parent, false);
        return new MyItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void bindHolder(MyItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Category category = categories.get(position);

        SpannableString spanString = new SpannableString(category.getName());
        // Colour depends only on the indicator position at bind time; the span covers the whole
        // name (0 to length).
        if (position == getCurrentIndicatorPosition()) {
            spanString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.colorTopicSelect)),
                    0, spanString.length(),
                    0);
        } else {
            spanString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.colorTextDarkGray)),
                    0, spanString.length(),
                    0);
        }

        holder.name.setText(spanString);

        // A cid containing a comma gets the bundled push icon and no network load. Any other cid
        // loads getPic() through Glide, with placeholder and error drawables and no animation.
        if (category.getCid().contains(",")) {
            //系统推荐分类
            holder.imageView.setImageResource(R.drawable.icon_topic_push);
        } else {
            //普通分类
            Glide.with(context).load(category.getPic())
                    .placeholder(R.drawable.icon_topic_placeholder)
                    .error(R.drawable.icon_topic_load_error)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.imageView);
        }
    }

    /**
     * Logs each category's name and pos, then replaces the whole list.
     */
    public void addAll(List<Category> list) {
        for (int i = 0; i < list.size(); i++) {
            LogUtil.d(list.get(i).getName() + "      " + list.get(i).getPos());
        }
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the current size, or ArrayList.add throws.
     */
    public void addItem(int index, Category category) {
        categories.add(index, category);
        notifyDataSetChanged();
    }

    public class MyItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final TextView name;

        public MyItemViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.item_order_circle_img);
            name = (TextView) view.findViewById(R.id.item_order_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The FastClickUtil check drops rapid repeat taps. The false argument switches
                    // the page without a smooth scroll.
                    if (!FastClickUtil.isFastClick()) {
                        // getAdapterPosition is the tab's current position in the list, so the
                        // pager index must line up with the category index.
                        getViewPager().setCurrentItem(getAdapterPosition(), false);
                    }
                }
            });
        }
    }

    /**
     * Scans from index 1, leaving index 0 out, and returns the first index whose pos is smaller
     * than the given category's pos. Example: pos values [any, 9, 7, 3] and a category with pos 5
     * give 3, so it lands just before 3. A list of exactly one entry gives 1. If no smaller pos is
     * found, the result is the list size, so the category is appended.
     */
    public int getPropertyPosition(Category category) {
        int i;
        if (categories.size() == 1) {
            return 1;
        }
        int pos = -1;
        for (i = 1; i < categories.size(); i++) {
            if (categories.get(i).getPos() < category.getPos()) {
                pos = i;
                break;
            }
        }
        LogUtil.d("getPropertyPosition i = " + i + "   pos = " + pos);
        // Only reached without a match. For an empty list the loop never runs, i stays 1, and pos
        // becomes 0.
        if (i >= categories.size() && pos == -1) {
            pos = categories.size();
        }
        return pos;
    }

    /**
     * Matches by cid, not by object identity. Only the first match is removed. A missing category
     * leaves the list untouched with no redraw.
     */
    public void removeItem(Category category) {
        int index = indexOfCategory(category);
        if (-1 != index) {
            categories.remove(index);
            notifyDataSetChanged();
        }
    }

    private int indexOfCategory(Category category) {
        for (int i = 0; i < categories.size(); i++) {
            // cid is compared with equals, so a null cid in the list would throw.
            if (categories.get(i).getCid().equals(category.getCid())) {
                return i;
            }
        }
        return -1;
    }
}
