/*
 * Lists messages in a RecyclerView with two layouts, a large full-width image row and a small one,
 * chosen per message by its st value. Both bind paths fill the title, a topic line, the view count
 * and the first image at a 16:9 size. They fade the image in only for positions past the furthest
 * already animated. Data can be replaced, prepended, appended or inserted, and the first and last
 * message ids serve as paging cursors. A tap raises the message's view count, shows it, saves it
 * through DBHelper and then calls the optional listener with the tapped view, whose tag carries
 * the Message; updateViewCount later merges counts from fresh data by msgid.
 */
package org.bridalor.cityscape.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.Message;
import org.bridalor.cityscape.database.DBHelper;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;

/**
 * 消息二级列表的适配器
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * 以下两个常量为不同列表的样式
    */
   private static final int TYPE_LARGE = 0;
   private static final int TYPE_SMALL = 1;
   /**
    * When false, the topic line shows only the send time, without the topic name; setPush sets it.
    */
   private boolean showTopicName = true;
   private final RequestManager glide;
   private List<Message> messages;
   /**
    * Highest position animated so far; nothing in this class resets it, so rows already passed do
    * not fade again even after setList.
    */
   private double lastAnimatedPosition;
   private LinearInterpolator interpolator;
   private OnItemClickListener itemClickListener;

   public MessageAdapter(RequestManager glide) {
      this.glide = glide;
      this.messages = new ArrayList<>();
      interpolator = new LinearInterpolator();
   }

   public void setPush(boolean showTopicName) {
      this.showTopicName = showTopicName;
   }

   public boolean isEmpty() {
      return messages.isEmpty();
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      // Clearing the pending Glide request on recycle stops an image from an earlier binding from
      // landing in a view that now shows another message.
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
      // A message whose st equals 5 uses the small layout; any other value uses the large one.
      if (5 == messages.get(position).getSt()) {
         return TYPE_SMALL;
      } else {
         return TYPE_LARGE;
      }
   }

   @Override
   public int getItemCount() {
      return messages == null ? 0 : messages.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LogUtil.d("onCreateViewHolder");
      return viewType ==
         TYPE_SMALL ? new MySmallItemViewHolder(LayoutInflater.from(parent.getContext())
         .inflate(R.layout.item_message_small, parent, false)) : new MyLargeItemViewHolder(LayoutInflater.from(parent
               .getContext()).inflate(R.layout.item_message_large,
         parent,
         false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The view type is recomputed from the same message, so each cast matches the holder that
      // onCreateViewHolder built for that type.
      switch (getItemViewType(position)) {
         case TYPE_LARGE: {
            bindLargeItem((MyLargeItemViewHolder) holder, position);
         }
         break;
         case TYPE_SMALL: {
            bindSmallItem((MySmallItemViewHolder) holder, position);
         }
         break;
      }
   }

   private void bindLargeItem(MyLargeItemViewHolder holder, final int position) {
      final Message message = messages.get(position);
      // The message is kept as the container's tag, and the click listener reads it back from the
      // view instead of holding a field.
      holder.container.setTag(message);
      holder.titleText.setText(message.getTitle());
      // Send time is in seconds; the L suffix makes the product a long, so 1,500,000,000 s becomes
      // 1,500,000,000,000 ms without int overflow.
      String sendTime = DateUtil.getDateString(message.getSendtime() * 1000L);
      String topicName = message.getTop_name();
      String topic;
      if (showTopicName) {
         topic = topicName + " · " + sendTime;
      } else {
         topic = sendTime;
      }
      holder.topicText.setText(topic);
      Long viewCount = message.getNumber();
      // A missing count is shown as 0.
      if (viewCount == null) {
         viewCount = 0L;
      }
      holder.viewCountText.setText(String.valueOf(viewCount));
      String img;
      if (!TextUtils.isEmpty(message.getImages())) {
         img = message.getImages().split(",")[0];
      } else {
         img = "1";
      }
      // The image is requested at the device width and 9/16 of it, e.g. 1080 by 607 pixels after
      // integer division, which matches the size set on the large holder's ImageView.
      int width = DeviceUtils.getDeviceWidth(holder.itemView.getContext());
      //加载图片
      glide.load(img)
         .override(width, width * 9 / 16)
         .centerCrop()
         .skipMemoryCache(true)
         .diskCacheStrategy(DiskCacheStrategy.RESULT)
         .placeholder(R.drawable.read_placeholder)
         .error(R.drawable.read_load_error)
         .dontAnimate()
         .into(holder.imageView);
      // Only rows below the furthest animated one fade in, so scrolling back up shows images
      // without animation.
      if (position > lastAnimatedPosition) {
         ObjectAnimator animator = ObjectAnimator
            .ofFloat(holder.imageView,"alpha",0.0f,1.0f)
            .setDuration(400);
         animator.setInterpolator(interpolator);
         animator.start();
         lastAnimatedPosition = position;
      }
   }

   private void bindSmallItem(MySmallItemViewHolder holder, final int position) {
      final Message message = messages.get(position);
      holder.rootLayout.setTag(message);
      holder.titleText.setText(message.getTitle());
      String sendTime = DateUtil.getDateString(message.getSendtime() * 1000L);
      String topicName = message.getTop_name();
      String topic;
      if (showTopicName) {
         topic = topicName + " · " + sendTime;
      } else {
         topic = sendTime;
      }
      holder.topicText.setText(topic);
      Long viewCount = message.getNumber();
      if (viewCount == null) {
         viewCount = 0L;
      }
      holder.viewCountText.setText(String.valueOf(viewCount));
      String img;
      if (!TextUtils.isEmpty(message.getImages())) {
         img = message.getImages().split(",")[0];
      } else {
         img = "1";
      }

      //加载图片
      int width = DeviceUtils.getDeviceWidth(holder.itemView.getContext());
      glide.load(img)
         .override(width, width * 9 / 16)
         .centerCrop()
         .placeholder(R.drawable.read_placeholder)
         .error(R.drawable.read_load_error)
         .diskCacheStrategy(DiskCacheStrategy.RESULT)
         .skipMemoryCache(true)
         .dontAnimate()
         .into(holder.imageView);
      if (position > lastAnimatedPosition) {
         ObjectAnimator animator = ObjectAnimator
            .ofFloat(holder.imageView,"alpha",0f,1f)
            .setDuration(400);
         animator.setInterpolator(interpolator);
         animator.start();
         lastAnimatedPosition = position;
      }
   }

   /**
    * 增加数据,新增数据再头部，如下拉刷新
    *
    * @param message
    */
   public void refreshMessage(List<Message> message) {
      int pos = 0;
      // New messages go before all existing ones, so a batch of 2 takes positions 0 and 1 and the
      // earlier rows shift down; an empty batch sends no notification.
      if (messages.addAll(pos, message)) {
         notifyItemRangeInserted(pos, message.size());
      }
   }

   public void addItem(Message item) {
      int pos = messages.size();
      // pos is the old size, so the item is appended and reported at its new index.
      messages.add(pos, item);
      notifyItemInserted(pos);
   }

   /**
    * 添加数据,全部替换
    */
   public void setList(List<Message> messages) {
      // The caller's list itself becomes the backing list, so later additions through this adapter
      // also change that list.
      this.messages = messages;
      notifyDataSetChanged();
   }

   /**
    * 添加数据,新增数据在指定位置
    *
    * @param pos
    * @param messages
    */
   public void addAll(int pos, List<Message> messages) {
      // pos must lie between 0 and the current size, or List.addAll throws
      // IndexOutOfBoundsException before any notification.
      this.messages.addAll(pos, messages);
      notifyItemRangeInserted(pos, messages.size());
   }

   /**
    * 添加数据,新增数据在尾部
    *
    * @param messages
    */
   public void addAll(List<Message> messages) {
      // The count is read before adding, so the range starts at the old end, e.g. 3 new items
      // after 10 report positions 10 to 12.
      int start = getItemCount();
      this.messages.addAll(messages);
      notifyItemRangeInserted(start, messages.size());
   }

   public String getNewestId() {
      // Returns "0" when the list is empty, otherwise the head item's id, which is the newest
      // after refreshMessage.
      return messages.size() <= 0 ? "0" : messages.get(0).getMsgid();
   }

   public String getLastItemMsgId() {
      // Returns the tail item's id, or "0" when empty, for use as a cursor when loading further
      // pages.
      return messages.size() <= 0 ? "0" :
         messages.get(messages.size() - 1).getMsgid();
   }

   public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
      this.itemClickListener = mOnItemClickLitener;
   }

   public void updateViewCount(List<Message> newData) {
      int index = -1;
      // Each new message is checked against every old one with the same msgid, n times m
      // comparisons, and only the number is copied over.
      for (int i = 0; i < newData.size(); i++) {
         Message newMsg = newData.get(i);
         for (int j = 0; j < messages.size(); j++) {
            Message oldData = messages.get(j);
            if (oldData.getMsgid().equals(newMsg.getMsgid())) {
               oldData.setNumber(newMsg.getNumber());
               //记录头条新闻的位置
               if (i == 0) {
                  index = j;
               }
            }
         }
      }

      // Example: three new entries whose first matches old position 4 refresh positions 4 to 6; if
      // the first has no match, every row is redrawn.
      if (index == -1) {//头条新闻没有更新浏览数，全部更新
         notifyDataSetChanged();
      } else {
         notifyItemRangeChanged(index, newData.size());
      }
   }


   /***
    * 大图样式
    */
   public class MyLargeItemViewHolder extends RecyclerView.ViewHolder {
      private final LinearLayout container;
      public ImageView imageView;
      private final TextView titleText;
      private final TextView topicText;
      private final TextView viewCountText;

      public MyLargeItemViewHolder(View itemView) {
         super(itemView);
         container = (LinearLayout) itemView.findViewById(R.id.ll_item_message_container);
         imageView = (ImageView) itemView.findViewById(R.id.iv_message_item_img);
         // The image area is fixed at the full device width with a 9/16 height, so rows keep their
         // size before the image arrives.
         ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
         layoutParams.width = DeviceUtils.getDeviceWidth(itemView.getContext());
         layoutParams.height = layoutParams.width * 9 / 16;
         imageView.setLayoutParams(layoutParams);
         titleText = (TextView) itemView.findViewById(R.id.tv_message_item_title);
         topicText = (TextView) itemView.findViewById(R.id.tv_message_item_topic_name);
         viewCountText = (TextView) itemView.findViewById(R.id.tv_message_item_view_count);
         container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!FastClickUtil.isFastClick()) {
                  // The tag set in bindLargeItem supplies the message; a missing count counts as
                  // 0, so the first tap shows 1.
                  Message message = (Message) v.getTag();
                  //点击进入浏览数加1
                  long newViewCount = (message.getNumber() == null ? 0L : message.getNumber()) + 1;
                  message.setNumber(newViewCount);
                  viewCountText.setText(String.valueOf(newViewCount));
                  // The raised count is saved through DBHelper's message manager before the
                  // listener runs.
                  DBHelper.getMessageManager().update(message);
                  if (itemClickListener != null) {
                     itemClickListener.onItemClick(v);
                  }
               }
            }
         });
      }
   }


   /***
    * 小图样式
    */
   public class MySmallItemViewHolder extends RecyclerView.ViewHolder {
      private final RelativeLayout rootLayout;
      public ImageView imageView;
      private final TextView titleText;
      private final TextView topicText;
      private final TextView viewCountText;

      public MySmallItemViewHolder(View itemView) {
         super(itemView);
         rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_small_root);
         imageView = (ImageView) itemView.findViewById(R.id.iv_small);
         titleText = (TextView) itemView.findViewById(R.id.tv_small_title);
         topicText = (TextView) itemView.findViewById(R.id.tv_small_topic_name);
         viewCountText = (TextView) itemView.findViewById(R.id.tv_small_view_count);
         rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!FastClickUtil.isFastClick()) {
                  // Same flow as the large row: read the tag, add one to the view count, show it,
                  // save it, then notify the listener.
                  Message message = (Message) v.getTag();
                  //点击进入浏览数加1
                  long newViewCount = (message.getNumber() == null ? 0L : message.getNumber()) + 1;
                  message.setNumber(newViewCount);
                  viewCountText.setText(String.valueOf(newViewCount));
                  DBHelper.getMessageManager().update(message);
                  if (itemClickListener != null) {
                     itemClickListener.onItemClick(v);
                  }
               }
            }
         });
      }
   }

   /**
    * 给RecyclerView设置点击事件
    */
   public interface OnItemClickListener {
      /***
       * 点击一个条目
       *
       * @param view
       */
      public void onItemClick(View view);
   }
}
