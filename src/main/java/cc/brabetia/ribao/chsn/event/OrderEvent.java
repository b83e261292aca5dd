/*
 * Carries a success flag, a position and a Category, and implements Parcelable so it can travel in
 * a Bundle or Intent. writeToParcel and the Parcel constructor must handle the fields in the same
 * sequence: the flag as a byte, then the int, then the nested Category.
 */
package cc.brabetia.ribao.chsn.event;

import android.os.Parcel;
import android.os.Parcelable;

import cc.brabetia.ribao.chsn.bean.Category;

public class OrderEvent implements Parcelable {

    private boolean success;
    private int position;
    private Category category;

    public OrderEvent(boolean isSuccess,int position, Category category){
        this.success = isSuccess;
        this.position = position;
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "OrderEvent{" +
                "isSuccess=" + success +
                ", position=" + position +
                ", mCategory=" + category +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false. The reading constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeParcelable(this.category, flags);
    }

    public OrderEvent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing one side without
     * the other misreads every later field.
     */
    protected OrderEvent(Parcel in) {
        this.success = in.readByte() != 0;
        this.position = in.readInt();
        // Category's own class loader is passed so the nested Parcelable class can be resolved
        // while unmarshalling.
        this.category = in.readParcelable(Category.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<OrderEvent> CREATOR = new Creator<OrderEvent>() {
        @Override
        public OrderEvent createFromParcel(Parcel source) {
            return new OrderEvent(source);
        }

        @Override
        public OrderEvent[] newArray(int size) {
            return new OrderEvent[size];
        }
    };
}
