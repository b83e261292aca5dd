/*
 * A plain holder that pairs a group comment with its absolute position and its group index,
 * exposed through getters and setters only.
 */
package cc.brabetia.ribao.chsn.event;

import cc.brabetia.ribao.chsn.bean.CommentGroup;

public class ReplyGroupEvent {
    /**
     * Set only through the constructor or the setter. Nothing here ties it to groupPosition or
     * checks its range.
     */
    private int absPosition;
    private int groupPosition;
    private CommentGroup commentGroup;

    public ReplyGroupEvent(int absPosition,int groupPosition,CommentGroup commentGroup){
        this.absPosition = absPosition;
        this.groupPosition = groupPosition;
        this.commentGroup = commentGroup;
    }

    public int getAbsPosition() {
        return absPosition;
    }

    public void setAbsPosition(int absPosition) {
        this.absPosition = absPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public CommentGroup getCommentGroup() {
        return commentGroup;
    }

    public void setCommentGroup(CommentGroup commentGroup) {
        this.commentGroup = commentGroup;
    }
}
