/*
 * Holds one entry of a list: an int id, a title, a picture address, an int picture flag, an
 * add-time string and an int status. Each field starts at 0 or the empty string. The object can
 * travel between Android components by Java serialization or as a Parcel. For the Parcel,
 * writeToParcel and the private Parcel constructor handle the same six fields in the same order
 * (int, string, string, int, string, int), and CREATOR passes the Parcel to that constructor.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 爆料列表中的一条记录。
 */
public class BrokeListItem implements Serializable, Parcelable {

    /**
     * Objects serialized under one value cannot be read back under another, so this changes only
     * when the serialized form is meant to break.
     */
    private static final long serialVersionUID = 6521230310934233755L;
    private int id = 0;
    private String title = "", pic = "", addtime = "";
    private int isPic = 0;
    private int status = 0;

    public BrokeListItem() {

    }

    /**
     * Android finds this field by its name, CREATOR, to rebuild objects. newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<BrokeListItem> CREATOR = new Parcelable.Creator<BrokeListItem>() {

        @Override
        public BrokeListItem createFromParcel(Parcel source) {
            return new BrokeListItem(source);
        }

        @Override
        public BrokeListItem[] newArray(int size) {
            return new BrokeListItem[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private BrokeListItem(Parcel in) {
        // A string set to null is written and read back as null, not as the empty default.
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.isPic = in.readInt();
        this.addtime = in.readString();
        this.status = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getIsPic() {
        return isPic;
    }

    public void setIsPic(int isPic) {
        this.isPic = isPic;
    }

    public String getAddTime() {
        return addtime;
    }

    public void setAddTime(String addtime) {
        this.addtime = addtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match the Parcel constructor exactly. A field added in only one place
        // shifts every later read to the wrong slot.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeInt(this.isPic);
        dest.writeString(this.addtime);
        dest.writeInt(this.status);
    }
}
