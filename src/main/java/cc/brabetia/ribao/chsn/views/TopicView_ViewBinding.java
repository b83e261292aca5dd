/*
 * Assigns all nine view fields of a TopicView from the source tree when constructed, and sets them
 * back to null on unbind. The target reference is kept only until unbind, and that is how a second
 * unbind is detected.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import ru.noties.scrollable.ScrollableLayout;

public class TopicView_ViewBinding<T extends TopicView> implements Unbinder {
  protected T target;

  public TopicView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup needs its id in the source; a missing view, or one of the wrong class, ends
    // construction with an exception and leaves the fields before it already set.
    target.mTopicRoot = finder.findRequiredViewAsType(source, R.id.topic_root, "field 'mTopicRoot'", MultiStateView.class);
    target.mTopicScrollable = finder.findRequiredViewAsType(source, R.id.topic_scrollable, "field 'mTopicScrollable'", ScrollableLayout.class);
    target.mIvTopicHeadImg = finder.findRequiredViewAsType(source, R.id.iv_topic_head_img, "field 'mIvTopicHeadImg'", ImageView.class);
    target.mTvTopicHeadName = finder.findRequiredViewAsType(source, R.id.tv_topic_head_name, "field 'mTvTopicHeadName'", TextView.class);
    target.mTvTopicHeadText = finder.findRequiredViewAsType(source, R.id.tv_topic_head_text, "field 'mTvTopicHeadText'", TextView.class);
    target.mTvTopicHeadOrder = finder.findRequiredViewAsType(source, R.id.tv_topic_head_order, "field 'mTvTopicHeadOrder'", TextView.class);
    target.mTopicRecyclerView = finder.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'mTopicRecyclerView'", RecyclerView.class);
    // These two are looked up with no type check, because their fields are plain View.
    target.mTopicFabBack = finder.findRequiredView(source, R.id.topic_fab_back, "field 'mTopicFabBack'");
    target.mIvTopicFooterOrder = finder.findRequiredView(source, R.id.iv_topic_footer_order, "field 'mIvTopicFooterOrder'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicRoot = null;
    target.mTopicScrollable = null;
    target.mIvTopicHeadImg = null;
    target.mTvTopicHeadName = null;
    target.mTvTopicHeadText = null;
    target.mTvTopicHeadOrder = null;
    target.mTopicRecyclerView = null;
    target.mTopicFabBack = null;
    target.mIvTopicFooterOrder = null;

    // The binding holds no reference to the view object after this.
    this.target = null;
  }
}
