/*
 * Fills a CommentView's seven view fields from the bound source, each looked up by its id and
 * checked against the field's type, and sets them back to null on unbind.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cc.brabetia.ribao.chsn.R;

public class CommentView_ViewBinding<T extends CommentView> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails if an id is missing from the layout or has another view type; the
   * quoted field name goes into that failure's message.
   */
  public CommentView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitleName = finder.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.mTvCommentsEmpty = finder.findRequiredViewAsType(source, R.id.tv_comments_empty, "field 'mTvCommentsEmpty'", TextView.class);
    target.commentRecyclerView = finder.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'commentRecyclerView'", RecyclerView.class);
    target.etCommentText = finder.findRequiredViewAsType(source, R.id.et_comment_text, "field 'etCommentText'", EditText.class);
    target.ivTitleArrow = finder.findRequiredViewAsType(source, R.id.iv_title_arrow, "field 'ivTitleArrow'", ImageView.class);
    target.btnCommentSend = finder.findRequiredViewAsType(source, R.id.btn_comment_send, "field 'btnCommentSend'", TextView.class);
    target.ivCommentUserHead = finder.findRequiredViewAsType(source, R.id.iv_comment_user_head, "field 'ivCommentUserHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by dropping target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleName = null;
    target.mTvCommentsEmpty = null;
    target.commentRecyclerView = null;
    target.etCommentText = null;
    target.ivTitleArrow = null;
    target.btnCommentSend = null;
    target.ivCommentUserHead = null;

    // Clearing target marks this binding as spent and stops it from holding on to the view object.
    this.target = null;
  }
}
