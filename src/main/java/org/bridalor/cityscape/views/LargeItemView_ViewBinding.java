/*
 * Assigns each of LargeItemView's six bound view fields from the source by resource id and
 * expected class, and clears them later. The constructor does every lookup, and unbind() nulls
 * each field and drops the target, so unbind may run only once.
 */
package org.bridalor.cityscape.views;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.bridalor.cityscape.R;

public class LargeItemView_ViewBinding<T extends LargeItemView> implements Unbinder {
  protected T target;

  public LargeItemView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source or the view is not of the given
    // class, and the quoted field name appears in that error.
    target.mStackViewItemIvPic = finder.findRequiredViewAsType(source, R.id.stack_view_item_iv_pic, "field 'mStackViewItemIvPic'", ImageView.class);
    target.mStackViewItemTvDay = finder.findRequiredViewAsType(source, R.id.stack_view_item_tv_day, "field 'mStackViewItemTvDay'", TextView.class);
    target.mStackViewItemTvYearsMonth = finder.findRequiredViewAsType(source, R.id.stack_view_item_tv_years_month, "field 'mStackViewItemTvYearsMonth'", TextView.class);
    target.mStackViewItemTvTitle = finder.findRequiredViewAsType(source, R.id.stack_view_item_tv_title, "field 'mStackViewItemTvTitle'", TextView.class);
    target.mStackViewItemTvChannel = finder.findRequiredViewAsType(source, R.id.stack_view_item_tv_channel, "field 'mStackViewItemTvChannel'", TextView.class);
    target.mCardRoot = finder.findRequiredViewAsType(source, R.id.card_root, "field 'mCardRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStackViewItemIvPic = null;
    target.mStackViewItemTvDay = null;
    target.mStackViewItemTvYearsMonth = null;
    target.mStackViewItemTvTitle = null;
    target.mStackViewItemTvChannel = null;
    target.mCardRoot = null;

    // The target is cleared last, which is what makes a repeated call throw at the check above.
    this.target = null;
  }
}
