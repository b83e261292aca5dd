/*
 * Holds one message's reader-side state as two int flags, iszan and isfavorite, and two long
 * counts, zan and comment. msgid and comment have getters but no setters here, so this class
 * cannot change them.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * The reader's state on a message: liked, favourite, and its like and comment counts.
 */
public class MsgOption {

    private String msgid;
    private int iszan;
    private int isfavorite;
    private long zan;
    private long comment;

    public String getMsgid() {
        return msgid;
    }

    public int getIszan() {
        return iszan;
    }

    public void setIszan(int iszan) {
        this.iszan = iszan;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public long getZan() {
        return zan;
    }

    public void setZan(long zan) {
        this.zan = zan;
    }

    public long getComment() {
        return comment;
    }
}
