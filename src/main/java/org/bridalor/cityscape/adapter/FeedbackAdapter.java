/*
 * Binds a list of Feedback entries to rows, choosing a left or right layout from each entry's type
 * and filling in time and content. The list passed in is the adapter's own store: addAll and
 * insert add to it and report only the new range, so existing rows are not rebound.
 */
package org.bridalor.cityscape.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cc.brabetia.ribao.chsn.bean.Feedback;
import org.bridalor.cityscape.R;

/**
 * Feedback conversation: entries of type 0 are the assistant's (left), the others the user's
 * (right), each under its send time.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private static final int TYPE_ASSISTANT = 0;
    private static final int TYPE_USER = 1;

    private List<Feedback> feedbacks;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time;
        public TextView content;

        public ViewHolder(View v) {
            super(v);
            time = (TextView) v.findViewById(R.id.tv_feedback_time);
            content = (TextView) v.findViewById(R.id.tv_feedback_content);
        }
    }

    public FeedbackAdapter(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 is shown as the user's, e.g. type 2 goes right.
        return feedbacks.get(position).getType() == TYPE_ASSISTANT ? TYPE_ASSISTANT : TYPE_USER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ASSISTANT ? R.layout.item_feedback_left : R.layout.item_feedback_right;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);
        // getSendTime is read as milliseconds since the epoch and formatted in the device's
        // default time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(feedback.getSendTime())));
        holder.content.setText(feedback.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but addAll and insert need a non-null list.
        return feedbacks == null ? 0 : feedbacks.size();
    }

    /**
     * Appends the stored entries after those already shown.
     */
    public void addAll(List<Feedback> list) {
        if (list == null || list.isEmpty()) return;
        // The old size is the first new position: 5 shown plus 3 added gives positions 5 to 7.
        int size = feedbacks.size();
        feedbacks.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    /**
     * Adds one new entry at the end.
     */
    public void insert(Feedback feedback) {
        feedbacks.add(feedback);
        // The new entry is the last index.
        notifyItemInserted(feedbacks.size() - 1);
    }
}
