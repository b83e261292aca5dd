/*
 * Plain mutable holder for one reply to a comment. It is not Parcelable, and its fields are only
 * read and written through the getters and setters.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A reply to a comment: u* is the replying user, r* the user replied to (none for a reply to the comment).
 */
public class CommentChild {

    /**
     * id, commentid and mtime are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long id;
    private long commentid;
    private String content;
    private long mtime;
    private String uuid;
    private String unickName;
    private String uhead;
    /**
     * Unlike id and commentid, the user ids are strings and stay null when unset.
     */
    private String ruid;
    private String rnickName;
    private String rhead;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommentid() {
        return commentid;
    }

    public void setCommentid(long commentid) {
        this.commentid = commentid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnickName() {
        return unickName;
    }

    public void setUnickName(String unickName) {
        this.unickName = unickName;
    }

    public String getUhead() {
        return uhead;
    }

    public void setUhead(String uhead) {
        this.uhead = uhead;
    }

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public String getRnickName() {
        return rnickName;
    }

    public void setRnickName(String rnickName) {
        this.rnickName = rnickName;
    }

    public void setRhead(String rhead) {
        this.rhead = rhead;
    }
}
