/*
 * Shows a comment thread as a sectioned RecyclerView list. Each pair holds a top-level comment,
 * drawn as a section header, and its replies, drawn as the rows under it. Mutators edit the pair
 * list and then call notifyDataSetChanged, so every change redraws the whole list. Binding stores
 * group, child and absolute positions in each holder, and the holders pass them to
 * OnSectionItemClickListener on click or long click, using child position -1 for a top-level
 * comment. The listener is handed to holders when they are created, so
 * setOnSectionItemClickListener must run before the list first creates its rows.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import org.bridalor.cityscape.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends SectionedAdapter {
    /**
     * One entry per top-level comment: first is the comment, second is its reply list. The reply
     * list must not be null, because getItemCount(section) reads its size.
     */
    private List<Pair<CommentGroup, List<CommentChild>>> groups;
    private OnSectionItemClickListener itemClickListener;

    public CommentAdapter() {
        groups = new ArrayList<>();
    }

    public void setOnSectionItemClickListener(OnSectionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions here are section and in-section indexes, the same values the click listener
     * reports.
     */
    public CommentGroup getGroup(int groupPosition) {
        return groups.get(groupPosition).first;
    }

    public CommentChild getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).second.get(childPosition);
    }

    /**
     * Replaces all threads with the given ones and redraws.
     */
    public void addAll(List<Pair<CommentGroup, List<CommentChild>>> list) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * A new comment is inserted at index 0 with an empty reply list, so it appears first and has a
     * non-null list for counting.
     */
    public void addGroup(CommentGroup group) {
        groups.add(0, new Pair<>(group, new ArrayList<CommentChild>()));
        notifyDataSetChanged();
    }
    /**
     * Removes the thread with all its replies, then redraws everything, which renumbers the
     * positions that later rows hold.
     */
    public void deleteGroup(int groupPosition, int absolutePosition) {
        groups.remove(groupPosition);

        notifyDataSetChanged();

    }

    /**
     * Removes one reply by its index within the group.
     */
    public void deleteChild(int groupPosition, int childPosition, int absolutePosition) {
        groups.get(groupPosition).second.remove(childPosition);

        notifyDataSetChanged();

    }

    /**
     * Appends the reply to the end of the group's list.
     */
    public void addChild(int groupPosition, CommentChild child) {
        groups.get(groupPosition).second.add(child);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getItemCount(int section) {
        return groups.get(section).second.size();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int absolutePosition) {
        bindGroupViewHolder((GroupViewHolder) holder, groupPosition, absolutePosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        bindChildViewHolder((ChildViewHolder) holder, section, relativePosition, absolutePosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only VIEW_TYPE_HEADER builds a comment row; any other type builds a reply row. Both
        // holders receive the listener that is set at this moment.
        switch (viewType) {
            // section header view type
            case VIEW_TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_group_layout, parent, false);
                holder = new GroupViewHolder(header, itemClickListener);
                break;
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_child_layout, parent, false);
                holder = new ChildViewHolder(itemView, itemClickListener);
                break;
        }
        return holder;
    }

    private void bindGroupViewHolder(GroupViewHolder viewHolder, int groupPosition, int absolutePosition) {
        CommentGroup group = groups.get(groupPosition).first;
        viewHolder.absolutePosition = absolutePosition;
        viewHolder.groupPosition = groupPosition;

        viewHolder.nameText.setText(group.getNickname());
        // mtime is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so 90 becomes 90000 without int overflow.
        viewHolder.timeText.setText(DateUtil.getDateString(group.getMtime() * 1000L));

        viewHolder.contentText.setText(group.getContent());

        int likeCount = group.getPraize();
        // A count of zero shows no number, only the icon.
        viewHolder.likeCountText.setText(likeCount == 0 ? "" : String.valueOf(likeCount));

        Context context = viewHolder.itemView.getContext();
        // A flag of 1 selects the green icon with green text; any other value gets the plain icon
        // with gray text.
        if (group.getIspraize() == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_zan_green);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; the icon is placed to the right of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.likeCountText.setCompoundDrawables(null, null, drawable, null);
            viewHolder.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.likeCountText.setCompoundDrawables(null, null, drawable, null);
            viewHolder.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray));
        }

        Glide.with(context)
                .load(group.getHead())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .dontAnimate()
                .into(viewHolder.headImage);
    }



    private void bindChildViewHolder(ChildViewHolder viewHolder, int groupPosition, int childPosition, int absolutePosition) {
        Context context = viewHolder.itemView.getContext();

        viewHolder.absolutePosition = absolutePosition;
        viewHolder.groupPosition = groupPosition;
        viewHolder.childPosition = childPosition;
        CommentChild child = groups.get(groupPosition).second.get(childPosition);

        // A ruid of "0" formats the name with no second name; any other value also passes
        // rnickName.
        if ("0".equals(child.getRuid())) {
            viewHolder.nameText.setText(StringUtils.formatCommentReplyName(child.getUnickName(), null));
        } else {

            viewHolder.nameText.setText(StringUtils.formatCommentReplyName(child.getUnickName(), child.getRnickName()));
        }

        viewHolder.contentText.setText(child.getContent());

        Glide.with(context)
                .load(child.getUhead())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .dontAnimate()
                .into(viewHolder.headImage);

    }

    /**
     * Callbacks receive the tapped view, the section index, the reply index (or -1 for a top-level
     * comment) and the absolute list position.
     */
    public interface OnSectionItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition, int absolutePosition);
        void onItemLongClick(View view, int groupPosition, int childPosition, int absolutePosition);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final RelativeLayout groupLayout;
        private final ImageView headImage;
        private final TextView nameText;
        private final TextView timeText;
        private final TextView contentText;
        private final TextView likeCountText;

        /**
         * Taken at construction, so later listener changes do not reach existing holders.
         */
        private OnSectionItemClickListener clickListener;
        /**
         * Set on each bind, so a recycled holder reports the row it currently shows.
         */
        private int groupPosition;
        private int absolutePosition;

        public GroupViewHolder(View v, OnSectionItemClickListener itemClickListener) {
            super(v);
            clickListener = itemClickListener;
            groupLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_group_layout);
            headImage = (ImageView) v.findViewById(R.id.iv_comment_group_head);
            nameText = (TextView) v.findViewById(R.id.tv_comment_group_name);
            timeText = (TextView) v.findViewById(R.id.tv_comment_group_time);
            contentText = (TextView) v.findViewById(R.id.tv_comment_group_text);
            likeCountText = (TextView) v.findViewById(R.id.tv_comment_group_like_count);
            groupLayout.setOnClickListener(this);
            groupLayout.setOnLongClickListener(this);
            // The like count also goes through onClick, so the listener tells a like tap from a
            // row tap by the clicked view.
            likeCountText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Taps that FastClickUtil flags as too quick are ignored.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onItemClick(view,groupPosition, -1, absolutePosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Even a filtered long press returns true, consuming the event so no click follows it.
            if (FastClickUtil.isFastClick()) {
                return true;
            }
            if (clickListener != null) {
                clickListener.onItemLongClick(v, groupPosition, -1, absolutePosition);
            }
            return true;
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final RelativeLayout childLayout;
        private final ImageView headImage;
        private final TextView nameText;
        private final TextView contentText;

        private OnSectionItemClickListener clickListener;
        private int groupPosition;
        private int childPosition;
        private int absolutePosition;

        public ChildViewHolder(View v, OnSectionItemClickListener itemClickListener) {
            super(v);
            clickListener = itemClickListener;
            childLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_child_layout);
            headImage = (ImageView) v.findViewById(R.id.iv_comment_child_head);
            nameText = (TextView) v.findViewById(R.id.tv_comment_child_name);
            contentText = (TextView) v.findViewById(R.id.tv_comment_child_text);
            childLayout.setOnClickListener(this);
            childLayout.setOnLongClickListener(this);
        }

        /**
         * Reply rows have no fast-click filter, so each tap reaches the listener.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view,groupPosition, childPosition, absolutePosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(v,groupPosition, childPosition, absolutePosition);
            }
            return true;
        }
    }
}
