/*
 * Holds a topic's two long counts (subion, number), an int flag isorder and three Strings (mid,
 * channelid, icon). It has only setters, so code can fill an instance but cannot read its fields
 * back through this class.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A subscribed topic with its subscriber count and message count.
 */
public class TopicWrap {

    private long subion;
    private long number;
    private int isorder;
    private String mid;
    private String channelid;
    private String icon;

    public void setSubion(long subion) {
        this.subion = subion;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setIsorder(int isorder) {
        this.isorder = isorder;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
