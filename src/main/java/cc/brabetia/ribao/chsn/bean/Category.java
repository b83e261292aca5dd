/*
 * Mutable category record with nullable boxed numbers, parcelable so it can be passed between
 * Android components and comparable so lists of it can be sorted. compareTo orders by pos from
 * highest to lowest, and the parcel code writes and reads the twelve fields in one shared order.
 */
package cc.brabetia.ribao.chsn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category (topic) of a channel: Entity mapped to table "CATEGORY" (greenDAO 2), keyed by cid.
 * gid is its channel id; isorder is 1 when the user subscribed it.
 * Categories sort by pos, highest first.
 */
public class Category implements Parcelable, Comparable<Category> {

    private String cid;
    private String gid;
    private String name;
    /**
     * Boxed so an absent value can be null, but compareTo needs it set on both sides.
     */
    private Integer pos;
    private String ename;
    /**
     * articles and orders are boxed Longs, so null means no value rather than 0.
     */
    private Long articles;
    private Long orders;
    private Integer isorder;
    private Integer isInitial;
    private String pic;
    private String head;
    private String icon;

    /**
     * Every field starts null, to be filled by the setters.
     */
    public Category() {
    }

    /**
     * Only the key is set; every other field stays null.
     */
    public Category(String cid) {
        this.cid = cid;
    }

    public Category(String cid, String gid, String name, Integer pos, String ename, Long articles, Long orders, Integer isorder, Integer isInitial, String pic, String head, String icon) {
        this.cid = cid;
        this.gid = gid;
        this.name = name;
        this.pos = pos;
        this.ename = ename;
        this.articles = articles;
        this.orders = orders;
        this.isorder = isorder;
        this.isInitial = isInitial;
        this.pic = pic;
        this.head = head;
        this.icon = icon;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public Long getArticles() {
        return articles;
    }

    public void setArticles(Long articles) {
        this.articles = articles;
    }

    public Long getOrders() {
        return orders;
    }

    public void setOrders(Long orders) {
        this.orders = orders;
    }

    public Integer getIsorder() {
        return isorder;
    }

    public void setIsorder(Integer isorder) {
        this.isorder = isorder;
    }

    public Integer getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(Integer isInitial) {
        this.isInitial = isInitial;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(Category another) {
        // Compares the other's pos with this one, which reverses the natural order: this pos 5
        // against another pos 3 gives 3.compareTo(5) = -1, so 5 sorts first. A null pos on either
        // side throws NullPointerException, so every sorted category needs one.
        return another.getPos().compareTo(pos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.gid);
        dest.writeString(this.name);
        // Boxed numbers use writeValue, which keeps null, and strings use writeString; the Parcel
        // constructor must read them back field by field in this same order.
        dest.writeValue(this.pos);
        dest.writeString(this.ename);
        dest.writeValue(this.articles);
        dest.writeValue(this.orders);
        dest.writeValue(this.isorder);
        dest.writeValue(this.isInitial);
        dest.writeString(this.pic);
        dest.writeString(this.head);
        dest.writeString(this.icon);
    }

    protected Category(Parcel in) {
        this.cid = in.readString();
        this.gid = in.readString();
        this.name = in.readString();
        // Each readValue result is cast back to the boxed type written at the same step, or stays
        // null.
        this.pos = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ename = in.readString();
        this.articles = (Long) in.readValue(Long.class.getClassLoader());
        this.orders = (Long) in.readValue(Long.class.getClassLoader());
        this.isorder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isInitial = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pic = in.readString();
        this.head = in.readString();
        this.icon = in.readString();
    }

    /**
     * Required Parcelable field; the platform uses it to rebuild a Category from a parcel and to
     * make typed arrays.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
