/*
 * Shows saved messages in a RecyclerView; each row has a cover image, a category avatar and name,
 * a date and a title. The list is edited step by step: addAll appends a page, addMessage puts one
 * message at the top and removeMessage deletes by message id. Each edit is followed by a matching
 * notifyItem call, so only the affected rows are redrawn. Each bound row carries its Message as
 * the item view's tag, and the row's tap handler reads that tag to pass the message to the
 * listener.
 */
package org.bridalor.cityscape.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {


    private OnItemClickListener<Message> itemClickListener;
    private List<Message> messages;

    public void setMessageOnItemClickListener(OnItemClickListener<Message> messageOnItemClickListener) {
        this.itemClickListener = messageOnItemClickListener;
    }

    /**
     * Non-static so its tap handler can read the adapter's itemClickListener at tap time; a
     * listener set after rows exist still takes effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView categoryHead;
        public TextView categoryName;
        public TextView time;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_favorite_img);
            categoryHead = (ImageView) v.findViewById(R.id.iv_category_head);
            categoryName = (TextView) v.findViewById(R.id.tv_category_name);
            time = (TextView) v.findViewById(R.id.tv_favorite_time);
            title = (TextView) v.findViewById(R.id.tv_message_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) return;
                    // The message comes from the tag set in onBindViewHolder, so a tap reports
                    // whichever message is currently bound to this recycled view.
                    Message message = (Message) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(message);
                    }
                }
            });
        }
    }

    public FavoriteAdapter() {
        messages = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d("onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.itemView.setTag(message);
        holder.categoryName.setText(message.getTop_name());
        // mtime is multiplied by 1000 to turn seconds into milliseconds before it is formatted as
        // a year-month-day date.
        holder.time.setText(DateUtil.getY_M_D(message.getMtime() * 1000));
        holder.title.setText(message.getTitle());
        // Only the first entry of the comma-separated images string is loaded, so "a.jpg,b.jpg"
        // loads "a.jpg"; when the string is null or empty, a fixed literal is passed to Glide in
        // its place.
        String imgUrl = !TextUtils.isEmpty(message.getImages()) ? message.getImages().split(",")[0] : "1";
        // Both images skip Glide's memory cache and show the loading drawable until done, or the
        // error drawable on failure.
        Glide.with(holder.itemView.getContext())
                .load(imgUrl)
                .skipMemoryCache(true)
                .placeholder(R.drawable.history_loading)
                .error(R.drawable.history_error)
                .crossFade(600)
                .centerCrop()
                .into(holder.imageView);
        Glide.with(holder.itemView.getContext())
                .load(message.getTop_head())
                .skipMemoryCache(true)
                .placeholder(R.drawable.history_loading)
                .error(R.drawable.history_error)
                .dontAnimate()
                .centerCrop()
                .into(holder.categoryHead);

    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void addAll(List<Message> msgs) {
        // Null or empty input is ignored, so no insert is reported for nothing.
        if (msgs == null || msgs.size() == 0) return;
        int size = messages.size();
        // The old size is the first inserted position: with 10 messages held and 5 added, rows 10
        // to 14 are reported as inserted.
        if (messages.addAll(msgs)) {
            notifyItemRangeInserted(size, msgs.size());
        }
    }

    /**
     * Matching is by msgid through indexOfMessage, so a different Message object with the same id
     * removes the stored one; an unknown id changes nothing.
     */
    public void removeMessage(Message message) {
        if (message == null) return;
        int index = indexOfMessage(message);
        if (index != -1) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addMessage(Message message) {
        if (message == null) return;
        // New messages go on top, so only row 0 is reported as inserted and the existing rows
        // shift down by one.
        messages.add(0, message);
        notifyItemInserted(0);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Scans in order and returns the first row whose msgid equals the given one, or -1 if none
     * does; each stored message needs a non-null msgid because equals is called on it.
     */
    private int indexOfMessage(Message message) {
        String msgid = message.getMsgid();
        for (int i = 0; i < getItemCount(); i++) {
            if (messages.get(i).getMsgid().equals(msgid)) {
                return i;
            }
        }
        return -1;
    }
}
