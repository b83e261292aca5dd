/*
 * Shows channels as sections of a sectioned RecyclerView list: each channel becomes a header row,
 * and its categories become the rows below it. addAll replaces the whole channel list, and the
 * section and item counts are read back from that list during binding. Header rows get GroupHolder
 * and every other view type gets ChildHolder. ChildHolder keeps the bound category and absolute
 * position so a click can report both to the listener. notifyItem updates one category's order
 * flag in place and refreshes just that row.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.StringUtils;
import cc.brabetia.ribao.chsn.wraper.OnMultItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends SectionedAdapter {

    /**
     * Receives topic and order-area clicks from ChildHolder; it must be set before any row is
     * clicked, because ChildHolder.onClick calls it directly.
     */
    private OnMultItemClickListener<Category> itemClickListener;
    /**
     * One section per channel, in list order; addAll replaces its contents.
     */
    private List<Channel> channels;

    public ChannelAdapter() {
        this.channels = new ArrayList<>();
    }

    public void setItemClickListener(OnMultItemClickListener<Category> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears first, so repeated loads replace rather than append, then redraws the whole list.
     */
    public void addAll(List<Channel> channelList) {
        channels.clear();
        channels.addAll(channelList);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return channels.size();
    }

    /**
     * A channel whose categories are null counts as an empty section, showing only its header.
     */
    @Override
    public int getItemCount(int section) {
        List<Category> categories = channels.get(section).getCategories();
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionPosition, int position) {
        bindGroupHolder((GroupHolder) holder, channels.get(sectionPosition));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int sectionPosition, int relativePosition, int absPosition) {
        // Stores the absolute adapter position, so a later click reports the row's place in the
        // full list rather than its index inside the section.
        ChildHolder childHolder = (ChildHolder) holder;
        childHolder.absolutePosition = absPosition;
        bindChildHolder(childHolder, channels.get(sectionPosition).getCategories().get(relativePosition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d("onCreateViewHolder"+viewType);
        RecyclerView.ViewHolder holder;
        // Only VIEW_TYPE_HEADER yields a channel header row; every other type falls through to a
        // category row.
        switch (viewType) {
            // section header view type
            case VIEW_TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_group, parent, false);
                holder = new GroupHolder(headerView);
                break;
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_child, parent, false);
                holder = new ChildHolder(itemView);
                break;
        }
        return holder;
    }

    private void bindGroupHolder(GroupHolder groupHolder, Channel channel) {
        groupHolder.nameText.setText(channel.getName());
        groupHolder.enameText.setText(channel.getEname());
    }

    /**
     * Fills a category row. showOrderState runs on every bind, so a recycled or refreshed row
     * loses any ordering spinner left over from a click.
     */
    private void bindChildHolder(ChildHolder childHolder, Category category) {
        childHolder.category = category;
        childHolder.showOrderState(category.getIsorder());
        childHolder.topicName.setText(category.getName());
        // Builds the styled text from the category's article count and order count.
        SpannableString text = StringUtils.formatOrderNumAndArticleNum(category.getArticles(), category.getOrders());

        childHolder.topicText.setText(text);
        // The cover picture shows a placeholder while loading and an error image on failure, with
        // no animation; the icon has neither and fades in over 400 ms.
        Glide.with(childHolder.itemView.getContext())
            .load(category.getPic())
            .placeholder(R.drawable.icon_topic_placeholder)
            .error(R.drawable.icon_topic_load_error)
            .centerCrop()
            .dontAnimate()
            .into(childHolder.topicImage);
        Glide.with(childHolder.itemView.getContext())
            .load(category.getIcon())
            .centerCrop()
            .crossFade(400)
            .into(childHolder.topicIcon);
    }




    /**
     * The position excludes the optional list header; it is split into section index and row
     * index. Only the order flag is copied from the given category. With a header shown the list
     * has one extra leading row, so position 3 is notified as 4. Out-of-range positions and
     * section headers change nothing.
     */
    public void notifyItem(int position, boolean isShowHeader, Category category) {
        int[] index = getSectionIndexAndRelativePosition(position);
        if (getItemCount() > position && index[1] >= 0) {
            channels.get(index[0]).getCategories().get(index[1]).setIsorder(category.getIsorder());
            notifyItemChanged(isShowHeader? position+1 : position);
        }
    }


    public class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Category bound most recently; it is passed back to the listener on click.
         */
        private Category category;

        private final RelativeLayout topicLayout;
        private final ImageView topicImage;
        private final ImageView topicIcon;
        private final TextView topicName;
        private final TextView topicText;
        private final View orderLayout;
        private final TextView orderText;
        private final ProgressBar orderProgress;
        private final ImageView orderedIcon;

        private int absolutePosition;

        public ChildHolder(View v) {
            super(v);

            topicLayout = (RelativeLayout)v.findViewById(R.id.rl_topic);
            topicImage = (ImageView) v.findViewById(R.id.iv_topic_img);
            topicIcon = (ImageView) v.findViewById(R.id.iv_topic_icon);
            topicName = (TextView) v.findViewById(R.id.tv_topic_name);
            topicText = (TextView) v.findViewById(R.id.tv_topic_text);
            orderLayout = v.findViewById(R.id.fl_topic_order);
            orderText = (TextView) v.findViewById(R.id.tv_topic_order);
            orderProgress = (ProgressBar) v.findViewById(R.id.iv_topic_ordering);
            orderedIcon = (ImageView) v.findViewById(R.id.iv_topic_ordered);
            topicLayout.setOnClickListener(this);
            orderLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clicks that FastClickUtil reports as too quick are dropped entirely, spinner
            // included.
            if (!FastClickUtil.isFastClick()) {
                switch (v.getId()) {
                    // Only the order area switches to the spinner. Both areas still notify the
                    // listener, which tells them apart by the clicked view.
                    case R.id.fl_topic_order:
                        showOrdering();
                        break;
                }
                itemClickListener.onItemClick(v, absolutePosition, category);
            }
        }

        private void showOrdering() {
            orderText.setVisibility(View.GONE);
            orderedIcon.setVisibility(View.GONE);
            orderProgress.setVisibility(View.VISIBLE);
        }

        /**
         * A flag of 1 shows the ordered icon; any other value shows the order text. The spinner is
         * hidden either way.
         */
        private void showOrderState(int isOrder) {
            orderProgress.setVisibility(View.GONE);
            if (isOrder == 1) {
                orderedIcon.setVisibility(View.VISIBLE);
                orderText.setVisibility(View.GONE);
            } else {
                orderText.setVisibility(View.VISIBLE);
                orderedIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header row showing a channel's name and ename.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView enameText;

        public GroupHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_channel_name);
            enameText = (TextView) itemView.findViewById(R.id.tv_channel_enname);
        }
    }
}
