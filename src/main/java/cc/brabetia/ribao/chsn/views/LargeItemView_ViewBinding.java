/*
 * Assigns the picture, day, month-and-year, title and channel views and the card root of
 * LargeItemView from the source, and nulls all six on unbind. Every lookup is required and
 * type-checked, so a missing id or wrong type fails when the view is bound, not when fetchData
 * first touches the field.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class LargeItemView_ViewBinding<T extends LargeItemView> implements Unbinder {
  protected T target;

  public LargeItemView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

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
    // unbind works once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStackViewItemIvPic = null;
    target.mStackViewItemTvDay = null;
    target.mStackViewItemTvYearsMonth = null;
    target.mStackViewItemTvTitle = null;
    target.mStackViewItemTvChannel = null;
    // Clearing mCardRoot here is what the null check in LargeItemView.onDestroyView guards
    // against.
    target.mCardRoot = null;

    this.target = null;
  }
}
