/*
 * Shows messages in a RecyclerView using two card layouts, picked per item from the message's st
 * value, each showing title, topic and date, view count and the first image. Callers prepend newer
 * items with refreshMessage, append with addAll or addItem, or replace the list with setList, and
 * can read the msgid at either end of the list. Tapping a card bumps its view count, shows the new
 * count, writes the message through DBHelper and then calls the registered OnItemClickListener.
 * updateViewCount later merges counts from a fetched list by msgid. Images load through the
 * injected Glide RequestManager and are cleared when a holder is recycled.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_LARGE = 0x00;
    private static final int TYPE_SMALL = 0x01;
    private final RequestManager glide;
    private List<Message> messages;
    private LinearInterpolator interpolator;

    /**
     * Highest adapter position faded in so far; it starts at 0, so only positions beyond it
     * animate and position 0 never does.
     */
    private double lastAnimatedPosition;
    private OnItemClickListener onItemClickListener;
    /**
     * When true each card shows the topic name before the date; when false only the date.
     */
    private boolean push = true;

    public void setPush(boolean push) {
        this.push = push;
    }

    public MessageAdapter(RequestManager glide) {
        this.glide = glide;
        messages = new ArrayList<>();
        interpolator = new LinearInterpolator();
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels any pending Glide load for the recycled image view, so a late result cannot land
        // in a view that is now bound to another message.
        if (holder instanceof MyLargeItemViewHolder) {
            Glide.clear(((MyLargeItemViewHolder) holder).imageView);
        }
        if (holder instanceof MySmallItemViewHolder) {
            Glide.clear(((MySmallItemViewHolder) holder).imageView);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // st 5 selects the small layout; 1 and every other value use the large one.
        Integer st = messages.get(position).getSt();
        return 1 == st ? TYPE_LARGE : (5 == st ? TYPE_SMALL : TYPE_LARGE);
    }

    @Override
    public int getItemCount() {
        // setList stores whatever list it is given, so a null list is counted as empty here.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d("onCreateViewHolder");
        return TYPE_SMALL == viewType ?
                new MySmallItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_small, parent, false)) :
                new MyLargeItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_large, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the same st value that chose the layout, so each cast
        // matches the holder made in onCreateViewHolder.
        switch (getItemViewType(position)) {

            case TYPE_LARGE:
                bindLargeItem((MyLargeItemViewHolder) holder, position);
                break;
            case TYPE_SMALL:
                bindSmallItem((MySmallItemViewHolder) holder, position);
                break;
        }
    }

    private void bindLargeItem(final MyLargeItemViewHolder holder, final int i) {
        Message message = messages.get(i);
        // The message is stored as the container's tag so the click listener, built once per
        // holder, reads whichever message is bound now.
        holder.container.setTag(message);
        holder.titleView.setText(message.getTitle());
        // sendtime is multiplied by 1000, so it is taken as seconds and DateUtil receives
        // milliseconds.
        String dateString = DateUtil.getDateString(message.getSendtime() * 1000L);
        String top_name = message.getTop_name();
        holder.topicView.setText(push ? top_name + " · " + dateString : dateString);

        Long number = message.getNumber();
        // A missing count is shown as 0.
        if (number == null) number = 0L;
        holder.viewCountView.setText(String.valueOf(number));
        // Only the first comma-separated entry is loaded, e.g. "a.jpg,b.jpg" loads a.jpg; a null
        // or empty value falls back to the literal "1".
        String image = TextUtils.isEmpty(message.getImages()) ? "1" : message.getImages().split(",")[0];
        int deviceWidth = DeviceUtils.getDeviceWidth(holder.itemView.getContext());
        // Requests a 16:9 crop at full device width, e.g. 1080 px gives 1080 x 607 after integer
        // division; the resized result is cached on disk only, not in memory.
        glide.load(image)
                .override(deviceWidth, deviceWidth * 9 / 16)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.read_placeholder)
                .error(R.drawable.read_load_error)
                .dontAnimate()
                .into(holder.imageView);
        // Fades the image in only when this position lies further down than any already animated,
        // so items rebound while scrolling back up appear without animation.
        if (i > lastAnimatedPosition) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.imageView, "alpha", new float[]{0.0f, 1.0f}).setDuration(400);
            animator.setInterpolator(interpolator);
            animator.start();
            lastAnimatedPosition = i;
        }
    }

    /**
     * Binds like bindLargeItem but into the small layout's views; the image is still requested at
     * the full-width 16:9 size, although this holder does not resize its ImageView.
     */
    private void bindSmallItem(MySmallItemViewHolder holder, int i) {
        Message message = messages.get(i);
        holder.root.setTag(message);
        holder.titleView.setText(message.getTitle());
        String dateString = DateUtil.getDateString(message.getSendtime() * 1000L);
        String top_name = message.getTop_name();
        holder.topicView.setText(push ? top_name + " · " + dateString : dateString);

        Long number = message.getNumber();
        if (number == null) number = 0L;
        holder.viewCountView.setText(String.valueOf(number));
        String image = TextUtils.isEmpty(message.getImages()) ? "1" : message.getImages().split(",")[0];
        int deviceWidth = DeviceUtils.getDeviceWidth(holder.itemView.getContext());
        glide.load(image)
                .override(deviceWidth, deviceWidth * 9 / 16)
                .centerCrop()
                .placeholder(R.drawable.read_placeholder)
                .error(R.drawable.read_load_error)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(holder.imageView);

        // Same fade rule as bindLargeItem, and both layouts share lastAnimatedPosition.
        if (i > lastAnimatedPosition) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.imageView, "alpha", new float[]{0.0f, 1.0f}).setDuration(400);
            animator.setInterpolator(interpolator);
            animator.start();
            lastAnimatedPosition = i;
        }
    }

    public class MyLargeItemViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView titleView;
        private final TextView viewCountView;
        private final TextView topicView;
        public ImageView imageView;

        public MyLargeItemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item_message_container);
            imageView = (ImageView) itemView.findViewById(R.id.iv_message_item_img);
            // The image view is sized once here to full device width at 16:9, the same size
            // bindLargeItem requests from Glide.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            int deviceWidth = DeviceUtils.getDeviceWidth(itemView.getContext());
            lp.width = deviceWidth;
            lp.height = deviceWidth * 9 / 16;
            imageView.setLayoutParams(lp);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_item_title);
            topicView = (TextView) itemView.findViewById(R.id.tv_message_item_topic_name);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_message_item_view_count);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        Message message = (Message) v.getTag();
                        // The count is bumped locally: null counts as 0, so the first tap shows 1.
                        Long number = (message.getNumber() == null ? 0L : message.getNumber()) + 1;
                        message.setNumber(number);
                        viewCountView.setText(String.valueOf(number));
                        // The Message in the tag is the same object held in the list, so the new
                        // count also survives rebinding; it is persisted before the listener runs.
                        DBHelper.getMessageManager().update(message);
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v);
                    }
                }
            });
        }
    }

    public class MySmallItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root;
        public ImageView imageView;
        private final TextView titleView;
        private final TextView viewCountView;
        private final TextView topicView;

        public MySmallItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_item_small_root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_small);
            titleView = (TextView) itemView.findViewById(R.id.tv_small_title);
            topicView = (TextView) itemView.findViewById(R.id.tv_small_topic_name);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_small_view_count);
            // Same tap handling as the large card, attached to the small layout's root.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        Message message = (Message) v.getTag();
                        Long number = (message.getNumber() == null ? 0L : message.getNumber()) + 1;
                        message.setNumber(number);
                        viewCountView.setText(String.valueOf(number));
                        DBHelper.getMessageManager().update(message);
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(v);
                    }
                }
            });
        }
    }

    /**
     * Prepends newer messages; List.addAll returns false for an empty list, so nothing is notified
     * then.
     */
    public void refreshMessage(List<Message> messages) {
        if (this.messages.addAll(0, messages))
            notifyItemRangeInserted(0, messages.size());
    }

    public void addItem(Message message) {
        int size = this.messages.size();
        // Appends at the end and notifies only that one position.
        this.messages.add(size, message);
        notifyItemInserted(size);
    }

    public void setList(List<Message> messages) {
        // Keeps the caller's list object itself, not a copy, so later changes the caller makes to
        // it reach the adapter without any notification.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void addAll(int startPostion, List<Message> messages) {
        // startPostion must lie between 0 and the current size, otherwise List.addAll throws
        // IndexOutOfBoundsException.
        this.messages.addAll(startPostion, messages);
        notifyItemRangeInserted(startPostion, messages.size());
    }

    public void addAll(List<Message> messages) {
        // The old count is read before appending, so it is the index of the first new item; e.g.
        // 10 items plus 5 new notifies positions 10 to 14.
        int itemCount = getItemCount();
        this.messages.addAll(messages);
        notifyItemRangeInserted(itemCount, messages.size());
    }


    public String getNewestId() {
        // Index 0 holds the newest message because refreshMessage prepends; "0" is returned for an
        // empty list, as in getLastItemMsgId.
        return messages.size() > 0 ? messages.get(0).getMsgid() : "0";
    }

    public String getLastItemMsgId() {
        return messages.size() > 0 ? messages.get(messages.size() - 1).getMsgid() : "0";
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.onItemClickListener = mOnItemClickLitener;
    }

    public void updateViewCount(List<Message> messages) {
        int minRefreshPosition = -1;
        // Copies each fetched message's count onto every local message with the same msgid,
        // comparing all pairs.
        for (int i = 0; i < messages.size(); i++) {
            Message netMessage = messages.get(i);
            for (int j = 0; j < this.messages.size(); j++) {
                Message localMessage = this.messages.get(j);
                if (localMessage.getMsgid().equals(netMessage.getMsgid())) {
                    localMessage.setNumber(netMessage.getNumber());
                    // Only a match for the first fetched message sets where the refresh starts; if
                    // several local items share its msgid, the last one found wins.
                    if (i == 0)
                        minRefreshPosition = j;
                }
            }
        }
        // Without that anchor every item is refreshed; otherwise a range as long as the fetched
        // list, e.g. anchor 4 and 3 fetched messages refresh positions 4 to 6.
        if (minRefreshPosition == -1)
            notifyDataSetChanged();
        else {
            notifyItemRangeChanged(minRefreshPosition, messages.size());
        }
    }

    /**
     * Receives the tapped card's root view, whose tag holds its Message.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

}
