/*
 * A plain holder that pairs one child comment with three indices: an absolute position, the
 * child's index and its group's index. It has no behaviour beyond getters and setters.
 */
package cc.brabetia.ribao.chsn.event;

import cc.brabetia.ribao.chsn.bean.CommentChild;

public class ReplyChildEvent {
    /**
     * Stored exactly as given. Nothing here derives it from, or checks it against, the child and
     * group indices.
     */
    private int absPosition;
    private int childPosition;
    private int groupPosition;
    /**
     * The constructor does no checks, so this may be null.
     */
    private CommentChild commentChild;

    public ReplyChildEvent(int absPosition,int childPosition,int groupPosition,CommentChild commentChild) {
        this.absPosition = absPosition;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        this.commentChild = commentChild;
    }

    public int getAbsPosition() {
        return absPosition;
    }

    public void setAbsPosition(int absPosition) {
        this.absPosition = absPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public CommentChild getCommentChild() {
        return commentChild;
    }

    public void setCommentChild(CommentChild commentChild) {
        this.commentChild = commentChild;
    }
}
