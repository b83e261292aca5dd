/*
 * Mutable record of one day's pick that can be written into an Android Parcel and rebuilt from it,
 * so it can be passed between components. Every field is a string except sendtime, a boxed Long
 * that may be null. writeToParcel and the Parcel constructor must handle the twelve fields in the
 * same order, and CREATOR lets the platform rebuild single instances and arrays.
 */
package cc.brabetia.ribao.chsn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day's pick: Entity mapped to table "BLOG_DAY" (greenDAO 2), keyed by msgid.
 * day is the date text of the pick.
 */
public class BlogDay implements Parcelable {

    private String msgid;
    private String channelid;
    private String title;
    private String description;
    private String images;
    private String docid;
    private String author;
    private String source;
    private String tags;
    private String url;
    private String day;
    private Long sendtime;

    /**
     * Every field starts null, to be filled by the setters.
     */
    public BlogDay() {
    }

    /**
     * Only the key is set; every other field stays null.
     */
    public BlogDay(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Arguments follow the field declaration order, with sendtime last.
     */
    public BlogDay(String msgid, String channelid, String title, String description, String images, String docid, String author, String source, String tags, String url, String day, Long sendtime) {
        this.msgid = msgid;
        this.channelid = channelid;
        this.title = title;
        this.description = description;
        this.images = images;
        this.docid = docid;
        this.author = author;
        this.source = source;
        this.tags = tags;
        this.url = url;
        this.day = day;
        this.sendtime = sendtime;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Long getSendtime() {
        return sendtime;
    }

    public void setSendtime(Long sendtime) {
        this.sendtime = sendtime;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in declaration order; the Parcel constructor must read them back in
        // exactly this order, because a Parcel stores values without names and a shift would put
        // each value into the wrong field.
        dest.writeString(this.msgid);
        dest.writeString(this.channelid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.images);
        dest.writeString(this.docid);
        dest.writeString(this.author);
        dest.writeString(this.source);
        dest.writeString(this.tags);
        dest.writeString(this.url);
        dest.writeString(this.day);
        // writeValue rather than writeLong, because it records a type tag first and so keeps a
        // null sendtime null.
        dest.writeValue(this.sendtime);
    }

    protected BlogDay(Parcel in) {
        this.msgid = in.readString();
        this.channelid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.images = in.readString();
        this.docid = in.readString();
        this.author = in.readString();
        this.source = in.readString();
        this.tags = in.readString();
        this.url = in.readString();
        this.day = in.readString();
        // readValue returns an Object rebuilt from that tag, so the cast gives back a Long or
        // null.
        this.sendtime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Parcelable needs this public static field named CREATOR; the platform uses it to rebuild a
     * BlogDay from a parcel and to make typed arrays.
     */
    public static final Creator<BlogDay> CREATOR = new Creator<BlogDay>() {
        @Override
        public BlogDay createFromParcel(Parcel source) {
            return new BlogDay(source);
        }

        @Override
        public BlogDay[] newArray(int size) {
            return new BlogDay[size];
        }
    };
}
