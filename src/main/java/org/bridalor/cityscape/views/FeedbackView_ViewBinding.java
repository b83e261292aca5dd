/*
 * Looks up each view field of FeedbackView in source by resource id and assigns it, then clears
 * them all on unbind. The constructor does all the lookups. unbind may run only once; it also
 * drops the target so the screen's views are no longer held here.
 */
package org.bridalor.cityscape.views;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;

public class FeedbackView_ViewBinding<T extends FeedbackView> implements Unbinder {
  protected T target;

  public FeedbackView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.feedbackRecyclerView = finder.findRequiredViewAsType(source, R.id.feedback_recycler_view, "field 'feedbackRecyclerView'", RecyclerView.class);
    target.etFeedback = finder.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    target.tvFeedbackSend = finder.findRequiredViewAsType(source, R.id.tv_feedback_send, "field 'tvFeedbackSend'", TextView.class);
    target.llFeedbackSendLayout = finder.findRequiredViewAsType(source, R.id.ll_feedback_send_layout, "field 'llFeedbackSendLayout'", LinearLayout.class);
    target.llFeedbackRoot = finder.findRequiredViewAsType(source, R.id.ll_feedback_root, "field 'llFeedbackRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitleArrow = null;
    target.tvTitleName = null;
    target.feedbackRecyclerView = null;
    target.etFeedback = null;
    target.tvFeedbackSend = null;
    target.llFeedbackSendLayout = null;
    target.llFeedbackRoot = null;

    // Cleared last, which also makes any later unbind throw.
    this.target = null;
  }
}
