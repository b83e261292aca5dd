/*
 * Fills SettingView's eleven bound fields from the source, one required lookup with a type check
 * per id, and nulls every one of them on unbind. clearDialog is not a bound field and is left
 * alone here.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class SettingView_ViewBinding<T extends SettingView> implements Unbinder {
  protected T target;

  /**
   * Any id missing from the layout, or bound to a different view type, fails this constructor,
   * naming the offending field in the message.
   */
  public SettingView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.rlClearCache = finder.findRequiredViewAsType(source, R.id.rl_clear_cache, "field 'rlClearCache'", RelativeLayout.class);
    target.tvCacheSize = finder.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.rlSettingRefresh = finder.findRequiredViewAsType(source, R.id.rl_setting_refresh, "field 'rlSettingRefresh'", RelativeLayout.class);
    target.tvSettingVersion = finder.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tvSettingVersion'", TextView.class);
    target.pbSettingRefresh = finder.findRequiredViewAsType(source, R.id.pb_setting_refresh, "field 'pbSettingRefresh'", ProgressBar.class);
    target.tvSettingGrade = finder.findRequiredViewAsType(source, R.id.tv_setting_grade, "field 'tvSettingGrade'", TextView.class);
    target.tvSettingFeedback = finder.findRequiredViewAsType(source, R.id.tv_setting_feedback, "field 'tvSettingFeedback'", TextView.class);
    target.tvSettingAbout = finder.findRequiredViewAsType(source, R.id.tv_setting_about, "field 'tvSettingAbout'", TextView.class);
    target.tvLoginOut = finder.findRequiredViewAsType(source, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleName = null;
    target.ivTitleArrow = null;
    target.rlClearCache = null;
    target.tvCacheSize = null;
    target.rlSettingRefresh = null;
    target.tvSettingVersion = null;
    target.pbSettingRefresh = null;
    target.tvSettingGrade = null;
    target.tvSettingFeedback = null;
    target.tvSettingAbout = null;
    target.tvLoginOut = null;

    // Clearing target ends the binding and drops its reference to the settings view.
    this.target = null;
  }
}
