/*
 * Stores one image row through ORMLite and carries it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor move all six fields, including the generated
 * ID, in one fixed order. equals leaves ID out.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class IMG implements Serializable,Parcelable {
    private static final long serialVersionUID = -1295377746168317698L;
    @DatabaseField(generatedId = true)
    public int ID;
    
    @DatabaseField
    public int IMGID;
    
    @DatabaseField
    public String url;
    
    @DatabaseField
    public int width;
    
    @DatabaseField
    public String ref;
    
    @DatabaseField
    public String forID;

    /**
     * Compares everything but the generated ID. Unlike most tables here, url, ref and forID have
     * no "" default and start out null, so they are compared null-safely.
     */
    public boolean equals(IMG data) {
        return IMGID == data.IMGID && TextUtils.equals(url, data.url) && width == data.width
                && TextUtils.equals(ref, data.ref) && TextUtils.equals(forID, data.forID);
    }

	public static final Parcelable.Creator<IMG> CREATOR = new Parcelable.Creator<IMG>(){
		
		@Override
		public IMG createFromParcel(Parcel source) {
		
			return new IMG(source);
		}

		@Override
		public IMG[] newArray(int size) {
			return new IMG[size];
		}
	};
	
	/**
	 * No-arg constructor for ORMLite and for plain creation; int fields start at 0 and strings at
	 * null.
	 */
	public IMG(){
		
	}
	
	/**
	 * Must read in writeToParcel's order. url, ref and forID can come back null, which equals
	 * handles.
	 */
	private IMG(Parcel in){
		
		this.ID = in.readInt();
		this.IMGID = in.readInt();
		this.url = in.readString();
		this.width = in.readInt();
		this.ref = in.readString();
		this.forID = in.readString();
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.ID);
		dest.writeInt(this.IMGID);
		dest.writeString(this.url);
		dest.writeInt(this.width);
		dest.writeString(this.ref);
		dest.writeString(this.forID);
		
	}
}
