/*
 * Shows channels as sections of a sectioned RecyclerView list: each channel is a header row,
 * followed by one row per category it holds. addAll replaces the channel list and refreshes
 * everything. The SectionedAdapter base calls getSectionCount and getItemCount(section) to lay out
 * rows, then routes each row to onBindHeaderViewHolder or onBindViewHolder with its section,
 * relative and absolute positions. Category rows report taps through itemClickListener with their
 * absolute position. Tapping the order area switches a row to a progress state until notifyItem
 * copies the new order flag into the stored category and rebinds that row.
 */
package org.bridalor.cityscape.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.SectionedAdapter;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.StringUtils;
import cc.brabetia.ribao.chsn.wraper.OnMultItemClickListener;

public class ChannelAdapter extends SectionedAdapter {

    /**
     * Backing data: every section index in this class is an index into this list, so its order
     * sets the order of the headers.
     */
    private List<Channel> channels;

    /**
     * Receives each category row tap that passes the fast-click check; ChildHolder reads it
     * directly, which is why that holder is an inner class.
     */
    private OnMultItemClickListener<Category> itemClickListener;

    public void setItemClickListener(OnMultItemClickListener<Category> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ChannelAdapter() {
        channels = new ArrayList<>();
    }

    /**
     * Clears before adding, so each call replaces the content rather than appending; a full
     * refresh is used because every section boundary may move.
     */
    public void addAll(List<Channel> chs) {
        channels.clear();
        channels.addAll(chs);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return channels.size();
    }

    @Override
    public int getItemCount(int section) {
        // A channel whose categories are null counts as zero rows, so only its header is shown.
        List<Category> categories = channels.get(section).getCategories();
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, int absPos) {
        bindGroupHolder((GroupHolder) holder, channels.get(section));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int pos, int absPos) {
        ChildHolder childHolder = (ChildHolder) holder;
        // Kept so a later tap can hand the listener the row's absolute position, the same kind of
        // position notifyItem takes back.
        childHolder.absolutePosition = absPos;
        // The category list is read without a null check; this row exists only because
        // getItemCount(section) found a non-null list with at least pos + 1 entries.
        Category category = channels.get(section).getCategories().get(pos);
        bindChildHolder(childHolder, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LogUtil.d("onCreateViewHolder" + viewType);
        // Header rows get the group layout; every other view type falls through to the category
        // layout.
        switch (viewType) {
            case VIEW_TYPE_HEADER: // section header
                holder = new GroupHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.channel_group, parent, false));
                break;
            default:
                holder = new ChildHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.channel_child, parent, false));
                break;
        }
        return holder;
    }

    private void bindGroupHolder(GroupHolder holder, Channel channel) {
        holder.channelName.setText(channel.getName());
        holder.channelEnname.setText(channel.getEname());
    }

    private void bindChildHolder(ChildHolder holder, Category category) {
        holder.category = category;
        // Runs on every bind, so a recycled holder left showing the progress spinner is reset to
        // the category's current order state.
        holder.setOrderStatus(category.getIsorder());
        holder.topicName.setText(category.getName());
        // The second line of text is a styled string built from the article count and the order
        // count.
        SpannableString spannableString = StringUtils.formatOrderNumAndArticleNum(category.getArticles(), category.getOrders());
        holder.topicText.setText(spannableString);
        // The cover image shows a placeholder while loading and a separate drawable if loading
        // fails; dontAnimate turns off Glide's transition when the result replaces the
        // placeholder.
        Glide.with(holder.itemView.getContext())
                .load(category.getPic())
                .placeholder(R.drawable.icon_topic_placeholder)
                .error(R.drawable.icon_topic_load_error)
                .centerCrop()
                .dontAnimate()
                .into(holder.topicImage);
        // The small icon has no placeholder or error drawable and fades in over 400 ms.
        Glide.with(holder.itemView.getContext())
                .load(category.getIcon())
                .centerCrop()
                .crossFade(400)
                .into(holder.topicIcon);
    }

    /**
     * Copies only the isorder flag from the given category into the stored one, then rebinds that
     * row so setOrderStatus replaces the spinner. indexes[0] is used as the section and indexes[1]
     * as the position inside it. When hasGroup is true the refreshed row is shifted by one:
     * absPosition 3 refreshes adapter row 4.
     */
    public void notifyItem(int absPosition, boolean hasGroup, Category category) {
        int[] indexes = getSectionIndexAndRelativePosition(absPosition);
        // A position at or beyond the adapter's total item count is ignored, with no data change
        // and no refresh.
        if (getItemCount() > absPosition) {
            List<Category> categories = channels.get(indexes[0]).getCategories();
            Category item = categories.get(indexes[1]);
            item.setIsorder(category.getIsorder());
            notifyItemChanged(hasGroup ? absPosition + 1 : absPosition);
        }
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        TextView channelName;
        TextView channelEnname;

        public GroupHolder(View itemView) {
            super(itemView);
            channelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
            channelEnname = (TextView) itemView.findViewById(R.id.tv_channel_enname);
        }
    }

    /**
     * Non-static so onClick can reach the adapter's itemClickListener; absolutePosition and
     * category are rewritten on each bind and read on each tap.
     */
    public class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RelativeLayout itemLayout;
        private final ImageView topicImage;
        private final ImageView topicIcon;
        private final TextView topicName;
        private final TextView topicText;
        private final View orderLayout;
        private final TextView orderText;
        private final ImageView orderedIcon;
        private final ProgressBar orderingProgress;
        private int absolutePosition;
        private Category category;

        public ChildHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_topic);
            topicImage = (ImageView) v.findViewById(R.id.iv_topic_img);
            topicIcon = (ImageView) v.findViewById(R.id.iv_topic_icon);
            topicName = (TextView) v.findViewById(R.id.tv_topic_name);
            topicText = (TextView) v.findViewById(R.id.tv_topic_text);

            orderLayout = v.findViewById(R.id.fl_topic_order);
            orderText = (TextView) v.findViewById(R.id.tv_topic_order);
            orderingProgress = (ProgressBar) v.findViewById(R.id.iv_topic_ordering);
            orderedIcon = (ImageView) v.findViewById(R.id.iv_topic_ordered);

            itemLayout.setOnClickListener(this);
            orderLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that FastClickUtil reports as too quick are dropped before any view change or
            // listener call.
            if (FastClickUtil.isFastClick()) return;
            switch (v.getId()) {
                // Only the order area switches the row to the progress state; a tap elsewhere on
                // the row goes straight to the listener.
                case R.id.fl_topic_order:
                    showOrdering();
                    break;
                default:
                    break;
            }
            itemClickListener.onItemClick(v, absolutePosition, category);
        }

        private void showOrdering() {
            orderText.setVisibility(View.GONE);
            orderedIcon.setVisibility(View.GONE);
            orderingProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Status 1 shows the ordered icon and any other value shows the order text; the progress
         * spinner is hidden in both cases.
         */
        private void setOrderStatus(int  status) {
            orderingProgress.setVisibility(View.GONE);
            if (status == 1) { // ordered
                orderedIcon.setVisibility(View.VISIBLE);
                orderText.setVisibility(View.GONE);
            } else {
                orderText.setVisibility(View.VISIBLE);
                orderedIcon.setVisibility(View.GONE);
            }
        }
    }
}
