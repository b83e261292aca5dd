/*
 * Read-only data for one banner: its message and channel ids, title, texts and two image fields,
 * exposed through getters with no setters.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A discover-page banner; a click opens the message it points at.
 */
public class Banner {

    private String msgid;
    private String channelid;
    private String title;
    private String svalue;
    private String desc;
    private String firstimg;
    private String imgurl;

    public String getMsgid() {
        return msgid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getTitle() {
        return title;
    }

    public String getSvalue() {
        return svalue;
    }

    public String getDesc() {
        return desc;
    }

    public String getFirstimg() {
        return firstimg;
    }

    public String getImgurl() {
        return imgurl;
    }
}
