/*
 * Parcelable city record that sorts by ename through compareTo. Its six fields, with isHot and pos
 * as nullable Integers, go into and come out of a Parcel in one fixed order.
 */
package cc.brabetia.ribao.chsn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city: Entity mapped to table "CITY" (greenDAO 2), keyed by citycode.
 * Cities sort by ename, the A to Z order of the city list.
 */
public class City implements Parcelable, Comparable<City> {

    private String citycode;
    private String cityname;
    private String ename;
    private String images;
    private Integer isHot;
    private Integer pos;

    public City() {
    }

    public City(String citycode) {
        this.citycode = citycode;
    }

    public City(String citycode, String cityname, String ename, String images, Integer isHot, Integer pos) {
        this.citycode = citycode;
        this.cityname = cityname;
        this.ename = ename;
        this.images = images;
        this.isHot = isHot;
        this.pos = pos;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public Integer getIsHot() {
        return isHot;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    @Override
    public int compareTo(City another) {
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "Beta"
        // sorts before "alpha" because 'B' is 66 and 'a' is 97. A null ename on either side throws
        // NullPointerException.
        return ename.compareTo(another.getEname());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.citycode);
        dest.writeString(this.cityname);
        dest.writeString(this.ename);
        dest.writeString(this.images);
        // writeValue records a type tag, so a null isHot or pos comes back null instead of
        // failing.
        dest.writeValue(this.isHot);
        dest.writeValue(this.pos);
    }

    protected City(Parcel in) {
        this.citycode = in.readString();
        this.cityname = in.readString();
        this.ename = in.readString();
        this.images = in.readString();
        // The cast restores the Integer written at the same step, in the same order as
        // writeToParcel.
        this.isHot = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pos = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Required Parcelable field; the platform uses it to rebuild a City from a parcel and to make
     * typed arrays.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
