/*
 * Carries the logged-in user between components through Parcelable. writeToParcel writes uid,
 * account, password, nickname, headimage, signkey and gender in that order, and the Parcel
 * constructor reads them back in the same order. Within this class, only account and password can
 * be set after construction; the other fields are set only by the Parcel constructor.
 */
package cc.brabetia.ribao.chsn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the server returns it; kept in SPUtils while logged in.
 */
public class User implements Parcelable {

    private String uid;
    private String account;
    private String password;
    private String nickname;
    private String headimage;
    private String signkey;
    private Integer gender;

    public User() {
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getSignkey() {
        return signkey;
    }

    /**
     * 1 male, 2 female, 0 or null unknown.
     */
    public Integer getGender() {
        return gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a contract with the Parcel constructor below; keep both lists identical
        // when adding or moving a field.
        dest.writeString(this.uid);
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeString(this.nickname);
        dest.writeString(this.headimage);
        dest.writeString(this.signkey);
        // gender goes through writeValue, so a null gender stays null after unparcelling instead
        // of becoming 0.
        dest.writeValue(this.gender);
    }

    protected User(Parcel in) {
        this.uid = in.readString();
        this.account = in.readString();
        this.password = in.readString();
        this.nickname = in.readString();
        this.headimage = in.readString();
        this.signkey = in.readString();
        // The cast holds because writeToParcel put an Integer or null at this position.
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds User objects from a parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
