/*
 * Runs the feedback chat screen: a list of Feedback messages, a text box and a send label.
 * created() seeds the list with a single greeting entry stamped with the current time, and it sets
 * up the RecyclerView and the adapter. It also colours the send label according to whether the box
 * is empty. Clicks on the title arrow and the send label go to the presenter. fetchFeedback and
 * submitFeedback add entries to the adapter, which exists only after created().
 */
package org.bridalor.cityscape.views;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.FeedbackAdapter;
import cc.brabetia.ribao.chsn.bean.Feedback;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class FeedbackView extends ViewImpl {

    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.feedback_recycler_view)
    RecyclerView feedbackRecyclerView;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.tv_feedback_send)
    TextView tvFeedbackSend;
    @BindView(R.id.ll_feedback_send_layout)
    LinearLayout llFeedbackSendLayout;
    @BindView(R.id.ll_feedback_root)
    LinearLayout llFeedbackRoot;

    private FeedbackAdapter feedbackAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void created() {
        tvTitleName.setText(R.string.feedback_suggestions);
        ArrayList<Feedback> list = new ArrayList<>();
        list.add(new Feedback(null, "hi，欢迎使用一城日报，\n我是你的小城助理，有任何问题，都请告诉我吧！", new Date().getTime(), 0));
        LogUtil.d("created" + list.size());
        feedbackAdapter = new FeedbackAdapter(list);
        feedbackRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        feedbackRecyclerView.setItemAnimator(new DefaultItemAnimator());
        feedbackRecyclerView.setAdapter(feedbackAdapter);
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text turns the send label gray and any text turns it blue. clear() also
                // passes through here, so the label turns gray again after each send.
                if (TextUtils.isEmpty(s)) {
                    tvFeedbackSend.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextGray));
                } else {
                    tvFeedbackSend.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlue));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // spaceFilter is a field initializer, so it is already set when created() runs.
        etFeedback.setFilters(new InputFilter[]{spaceFilter});
        LogUtil.d("setAdapter");
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter, ivTitleArrow, tvFeedbackSend);
    }

    public void fetchFeedback(List<Feedback> feedbacks) {
        feedbackAdapter.addAll(feedbacks);
    }

    public void submitFeedback(Feedback feedback) {
        // After the insert, the box is emptied and the list scrolls to the position equal to the
        // adapter's item count.
        feedbackAdapter.insert(feedback);
        clear();
        feedbackRecyclerView.smoothScrollToPosition(feedbackAdapter.getItemCount());
    }

    public void clear() {
        etFeedback.setText("");
    }

    public String getEditTxt() {
        // Because of trimming, input made only of spaces, for example pasted in, comes back as an
        // empty string.
        return etFeedback.getText().toString().trim();
    }

    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text. Only an insertion equal to a single space is
            // replaced with an empty string, so a pasted text that contains spaces passes through.
            return source.equals(" ") ? "" : null;
        }
    };
}
