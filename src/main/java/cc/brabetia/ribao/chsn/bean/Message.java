/*
 * Carries one news message between the database, the UI and other Android components. The greenDAO
 * mapping fills it through the full constructor or the setters, and Parcelable lets it travel
 * inside an Intent or Bundle. writeToParcel and the Parcel constructor must stay in step: both
 * handle the same seventeen fields in the same order. Android calls the CREATOR field to rebuild
 * the object on the receiving side. The four numeric fields are boxed so that a missing value
 * stays null both in the table and across a parcel.
 */
package cc.brabetia.ribao.chsn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news message: Entity mapped to table "MESSAGE" (greenDAO 2), keyed by msgid.
 * code holds the comma-separated city codes it is for, "0" for every city; top_type is its category id.
 */
public class Message implements Parcelable {

    /**
     * msgid is the table key, so two instances with the same msgid stand for the same stored row.
     */
    private String msgid;
    private String channelid;
    private String title;
    private String summary;
    private String description;
    private String images;
    private String docid;
    private String author;
    private String tags;
    private String top_type;
    private String top_name;
    private String top_head;
    private String code;
    /**
     * st, sendtime, mtime and number are boxed, not primitive, so null can mean no value; unboxing
     * one without a null check throws NullPointerException.
     */
    private Integer st;
    private Long sendtime;
    private Long mtime;
    private Long number;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public Message() {
    }

    /**
     * Builds a message that carries only its key, with every other field null.
     */
    public Message(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Takes all seventeen fields in table column order. Most arguments are Strings, so two swapped
     * arguments still compile and silently store each value in the other's field.
     */
    public Message(String msgid, String channelid, String title, String summary, String description, String images, String docid, String author, String tags, String top_type, String top_name, String top_head, String code, Integer st, Long sendtime, Long mtime, Long number) {
        this.msgid = msgid;
        this.channelid = channelid;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.images = images;
        this.docid = docid;
        this.author = author;
        this.tags = tags;
        this.top_type = top_type;
        this.top_name = top_name;
        this.top_head = top_head;
        this.code = code;
        this.st = st;
        this.sendtime = sendtime;
        this.mtime = mtime;
        this.number = number;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTop_type() {
        return top_type;
    }

    public void setTop_type(String top_type) {
        this.top_type = top_type;
    }

    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }

    public String getTop_head() {
        return top_head;
    }

    public void setTop_head(String top_head) {
        this.top_head = top_head;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getSt() {
        return st;
    }

    public void setSt(Integer st) {
        this.st = st;
    }

    public Long getSendtime() {
        return sendtime;
    }

    public void setSendtime(Long sendtime) {
        this.sendtime = sendtime;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(Long mtime) {
        this.mtime = mtime;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thirteen String fields are written first with writeString, which accepts null and
        // hands it back as null from readString.
        dest.writeString(this.msgid);
        dest.writeString(this.channelid);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.description);
        dest.writeString(this.images);
        dest.writeString(this.docid);
        dest.writeString(this.author);
        dest.writeString(this.tags);
        dest.writeString(this.top_type);
        dest.writeString(this.top_name);
        dest.writeString(this.top_head);
        dest.writeString(this.code);
        // Boxed numbers go through writeValue, which writes a type tag before the value, so a null
        // Integer or Long comes back as null. writeInt or writeLong would need a non-null value.
        dest.writeValue(this.st);
        dest.writeValue(this.sendtime);
        dest.writeValue(this.mtime);
        dest.writeValue(this.number);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because a Parcel stores no
     * field names. If a field is added to one method but not the other, every later field reads
     * its neighbour's value.
     */
    protected Message(Parcel in) {
        this.msgid = in.readString();
        this.channelid = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.description = in.readString();
        this.images = in.readString();
        this.docid = in.readString();
        this.author = in.readString();
        this.tags = in.readString();
        this.top_type = in.readString();
        this.top_name = in.readString();
        this.top_head = in.readString();
        this.code = in.readString();
        // readValue returns Object, so a cast is needed. The cast holds only because writeToParcel
        // put an Integer or null at this position.
        this.st = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sendtime = (Long) in.readValue(Long.class.getClassLoader());
        this.mtime = (Long) in.readValue(Long.class.getClassLoader());
        this.number = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks this object up by the name CREATOR to unparcel messages; it must stay public
     * and static.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            // Only allocates an array of nulls of the requested size; Android fills the slots when
            // it unparcels an array.
            return new Message[size];
        }
    };
}
