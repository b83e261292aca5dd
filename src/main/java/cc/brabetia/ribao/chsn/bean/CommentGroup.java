/*
 * Holds one comment as the server sends it: the comment's own id, content, time (mtime) and like
 * count (praize), the ids it points to (articleid, channelid, msgid, atid), and the writer's uid,
 * nickname, head and account. Every field can be set, but only some can be read back here: ptype,
 * articleid, channelid, msgid, atid, ischeck and account have setters and no getters.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A comment on a message, with the commenter's name and avatar.
 */
public class CommentGroup {

    /**
     * id is a primitive long, so a comment whose id was never set reads as 0, not null.
     */
    private long id;
    private int ptype;
    private String articleid;
    private String channelid;
    private String msgid;
    private String atid;
    private String uid;
    private String content;
    /**
     * praize, ischeck and ispraize are plain ints, so each reads as 0 until it is set.
     */
    private int praize;
    private int ischeck;
    /**
     * mtime is a primitive long; when never set, getMtime returns 0.
     */
    private long mtime;
    private String nickname;
    private String head;
    private String account;
    private int ispraize;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setAtid(String atid) {
        this.atid = atid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraize() {
        return praize;
    }

    public void setPraize(int praize) {
        this.praize = praize;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getIspraize() {
        return ispraize;
    }

    public void setIspraize(int ispraize) {
        this.ispraize = ispraize;
    }
}
