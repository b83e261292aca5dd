/*
 * Lays out comment threads in a sectioned RecyclerView. Each section is a Pair: its first element
 * is the top-level comment, shown as a header, and its second is the list of replies shown as rows
 * beneath it. Every mutator edits commentGroups and then calls notifyDataSetChanged, so the
 * SectionedAdapter base recomputes all row positions. Binding stores each holder's section, child
 * and absolute positions, and the holders' click and long-click handlers pass these back through
 * one OnSectionItemClickListener, with childPosition -1 marking a header. Headers also show a like
 * count and a green or gray like icon chosen from the comment's like flag.
 */
package org.bridalor.cityscape.adapter;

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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.SectionedAdapter;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import org.bridalor.cityscape.utils.StringUtils;

public class CommentAdapter extends SectionedAdapter {


    /**
     * The index in this list is the section index; each pair's reply list must be non-null and
     * mutable, because getItemCount, getChild, addChild and deleteChild use it directly.
     */
    private List<Pair<CommentGroup, List<CommentChild>>> commentGroups;

    /**
     * Handed to each holder in its constructor, so holders created before a later setter call keep
     * the listener they were built with.
     */
    private OnSectionItemClickListener sectionItemClickListener;

    public void setOnSectionItemClickListener(OnSectionItemClickListener sectionItemClickListener) {
        this.sectionItemClickListener = sectionItemClickListener;
    }

    public CommentAdapter() {
        commentGroups = new ArrayList<>();
    }

    public CommentGroup getGroup(int groupPosition) {
        return commentGroups.get(groupPosition).first;
    }

    public CommentChild getChild(int groupPosition, int childPosition) {
        return commentGroups.get(groupPosition).second.get(childPosition);
    }

    /**
     * Replaces all groups; the given pairs are stored as they are, so their reply lists are the
     * very lists that addChild and deleteChild later change.
     */
    public void addAll(List<Pair<CommentGroup, List<CommentChild>>> commentGroupList) {
        commentGroups.clear();
        commentGroups.addAll(commentGroupList);
        notifyDataSetChanged();
    }

    public void addGroup(CommentGroup group) {
        // A new comment goes first with an empty, mutable reply list, so getItemCount(0) returns 0
        // and addChild(0, ...) can append to it.
        commentGroups.add(0, new Pair<>(group, new ArrayList<CommentChild>()));
        notifyDataSetChanged();
    }

    /**
     * absPosition is not used; the whole list is refreshed because the positions of every later
     * section move.
     */
    public void deleteGroup(int groupPosition, int absPosition) {
        commentGroups.remove(groupPosition);
        notifyDataSetChanged();
    }

    /**
     * absPosition is not used here either; removing a reply shifts every row after it, and the
     * full refresh recomputes them.
     */
    public void deleteChild(int groupPosition, int childPosition, int absPosition) {
        commentGroups.get(groupPosition).second.remove(childPosition);
        notifyDataSetChanged();
    }

    public void addChild(int groupPosition, CommentChild comment) {
        // Replies are appended, so a new reply shows as the last row of its section.
        commentGroups.get(groupPosition).second.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return commentGroups.size();
    }

    @Override
    public int getItemCount(int section) {
        return commentGroups.get(section).second.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, int absPos) {
        bindGroupViewHolder((GroupViewHolder) holder, section, absPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int pos, int absPos) {
        bindChildViewHolder((ChildViewHolder) holder, section, pos, absPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_HEADER: // section header
                holder = new GroupViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comment_group_layout, parent, false), sectionItemClickListener);
                break;
            default:
                holder = new ChildViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comment_child_layout, parent, false), sectionItemClickListener);
                break;
        }
        return holder;
    }

    private void bindGroupViewHolder(GroupViewHolder holder, int groupPosition, int absPosition) {
        CommentGroup commentGroup = commentGroups.get(groupPosition).first;
        // Positions are stored on the holder so that tap callbacks can report them without looking
        // the row up again.
        holder.absolutePosition = absPosition;
        holder.sectionIndex = groupPosition;
        holder.nameText.setText(commentGroup.getNickname());
        // mtime is multiplied by 1000L, converting seconds to milliseconds in long arithmetic:
        // 1,500,000,000 becomes 1,500,000,000,000 with no int overflow.
        holder.timeText.setText(DateUtil.getDateString(commentGroup.getMtime() * 1000L));
        holder.contentText.setText(commentGroup.getContent());

        int likeCount = commentGroup.getPraize();
        // A count of 0 shows empty text, leaving only the icon visible.
        holder.likeCountText.setText(likeCount == 0 ? "" : String.valueOf(likeCount));

        Drawable likeIcon;
        // A like flag of 1 uses the green icon and green text; any other value uses the plain icon
        // and gray text.
        if (commentGroup.getIspraize() == 1) { // has liked
            Context context = holder.itemView.getContext();
            likeIcon = ContextCompat.getDrawable(context, R.drawable.icon_zan_green);
            // setCompoundDrawables draws the drawable within its current bounds, so they are set
            // to its minimum size first; without bounds the icon would not be sized to show.
            likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
            holder.likeCountText.setCompoundDrawables(null, null, likeIcon, null);
            holder.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
        } else { // has not liked
            Context context = holder.itemView.getContext();
            likeIcon = ContextCompat.getDrawable(context, R.drawable.icon_zan);
            likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
            holder.likeCountText.setCompoundDrawables(null, null, likeIcon, null);
            holder.likeCountText.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray));
        }
        Glide.with(holder.itemView.getContext())
                .load(commentGroup.getHead())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .dontAnimate()
                .into(holder.headImage);
    }

    private void bindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int absPosition) {
        Context context = holder.itemView.getContext();
        holder.absolutePosition = absPosition;
        holder.sectionIndex = groupPosition;
        holder.childPosition = childPosition;
        CommentChild commentChild = commentGroups.get(groupPosition).second.get(childPosition);
        // When ruid is "0", null is passed as the second name to formatCommentReplyName; otherwise
        // the replied-to nickname is passed along with the author's.
        if ("0".equals(commentChild.getRuid())) {
            holder.nameText.setText(StringUtils.formatCommentReplyName(commentChild.getUnickName(), null));
        } else {
            holder.nameText.setText(StringUtils.formatCommentReplyName(commentChild.getUnickName(), commentChild.getRnickName()));
        }

        holder.contentText.setText(commentChild.getContent());
        Glide.with(context)
                .load(commentChild.getUhead())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .dontAnimate()
                .into(holder.headImage);
    }

    public interface OnSectionItemClickListener {
        /**
         * For a header, childPosition is -1; for a reply it is the index within its section,
         * matching getChild(sectionIndex, childPosition).
         */
        void onItemClick(View view, int sectionIndex, int childPosition, int absolutePosition);

        void onItemLongClick(View view, int sectionIndex, int childPosition, int absolutePosition);
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private final RelativeLayout itemLayout;
        private final ImageView headImage;
        private final TextView nameText;
        private final TextView contentText;

        private int sectionIndex;
        private int childPosition;
        private int absolutePosition;
        private OnSectionItemClickListener clickListener;

        /**
         * Unlike the header holder, reply rows apply no fast-click filter, so every tap and long
         * press reaches the listener.
         */
        public ChildViewHolder(View v, OnSectionItemClickListener sectionItemClickListener) {
            super(v);
            this.clickListener = sectionItemClickListener;
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_child_layout);
            headImage = (ImageView) v.findViewById(R.id.iv_comment_child_head);
            nameText = (TextView) v.findViewById(R.id.tv_comment_child_name);
            contentText = (TextView) v.findViewById(R.id.tv_comment_child_text);
            // Both listeners sit on the row's layout, so the view passed to the callbacks is that
            // layout for any tap inside the row.
            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, sectionIndex, childPosition, absolutePosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(v, sectionIndex, childPosition, absolutePosition);
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private final RelativeLayout itemLayout;
        private final ImageView headImage;
        private final TextView nameText;
        private final TextView timeText;
        private final TextView contentText;
        private final TextView likeCountText;

        private int sectionIndex;
        private int absolutePosition;
        private OnSectionItemClickListener clickListener;

        public GroupViewHolder(View v, OnSectionItemClickListener sectionItemClickListener) {
            super(v);
            this.clickListener = sectionItemClickListener;
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_group_layout);
            headImage = (ImageView) v.findViewById(R.id.iv_comment_group_head);
            nameText = (TextView) v.findViewById(R.id.tv_comment_group_name);
            timeText = (TextView) v.findViewById(R.id.tv_comment_group_time);
            contentText = (TextView) v.findViewById(R.id.tv_comment_group_text);
            likeCountText = (TextView) v.findViewById(R.id.tv_comment_group_like_count);

            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
            // The like count has its own tap listener; the view passed to onItemClick is either
            // likeCountText or the row layout, which is how a listener can tell a like tap from a
            // tap elsewhere on the header.
            likeCountText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that come too quickly after the previous one are dropped before reaching the
            // listener.
            if (FastClickUtil.isFastClick()) {
                return;
            }

            if (clickListener != null) {
                clickListener.onItemClick(v, sectionIndex, -1, absolutePosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (FastClickUtil.isFastClick()) {
                // A long press that comes too quickly is still reported as consumed, so it does
                // not turn into a click either.
                return true;
            }

            if (clickListener != null) {
                clickListener.onItemLongClick(v, sectionIndex, -1, absolutePosition);
            }
            return true;
        }
    }

}
