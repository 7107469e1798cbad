/*
 * An ORMLite row for a tag, which can also travel between screens as Serializable or Parcelable.
 * The generated id is the local row key, while the_id, name and type hold the tag itself. equals
 * compares tags by content, and the Parcel constructor and writeToParcel must handle the four
 * fields in the same order.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 标签（爆料/问政类型），按 type 归组。
 */
public class BiaoqianList implements Serializable, Parcelable {

    /**
     * A fixed value keeps earlier serialized copies readable after the class changes.
     */
    private static final long serialVersionUID = 4458349633084477027L;

    /**
     * The database assigns this on insert; it is 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The server's tag id.
     */
    @DatabaseField
    private int the_id = 0;

    /**
     * The string columns default to empty rather than null, and equals calls equals on name and
     * type directly.
     */
    @DatabaseField
    private String name = "";

    @DatabaseField
    private String type = "";

    /**
     * ORMLite creates rows through the no-argument constructor.
     */
    public BiaoqianList() {

    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Parcelable.Creator<BiaoqianList> CREATOR = new Parcelable.Creator<BiaoqianList>() {

        @Override
        public BiaoqianList createFromParcel(Parcel source) {
            return new BiaoqianList(source);
        }

        @Override
        public BiaoqianList[] newArray(int size) {
            return new BiaoqianList[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private BiaoqianList(Parcel in) {
        this.id = in.readInt();
        this.the_id = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThe_id() {
        return the_id;
    }

    public void setThe_id(int the_id) {
        this.the_id = the_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compares every column except the generated id.
     */
    public boolean equals(BiaoqianList data) {
        // Two rows with different local ids but the same the_id, name and type compare equal, for
        // example rows 3 and 7 holding the same tag.
        return the_id == data.the_id && name.equals(data.name) && type.equals(data.type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the same change in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeInt(this.the_id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }
}
