/*
 * Holds one comment: an int id, then publish time, ip, user name, content and avatar as strings
 * that start empty. It can go through Java serialization or a Parcel. writeToParcel writes one int
 * followed by five strings, and the private constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 评论列表中的一条评论。
 */
public class CommentItem implements Serializable, Parcelable {

    /**
     * Objects serialized under another value of this constant cannot be deserialized into this
     * class.
     */
    private static final long serialVersionUID = 7302098544787353930L;
    private int id = 0;
    private String pubtime = "", ip = "", userName = "", content = "", avatar = "";

    public CommentItem() {

    }

    /**
     * Android looks up this static field by name when it unparcels a CommentItem. newArray returns
     * an array of nulls.
     */
    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {

        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private CommentItem(Parcel in) {
        // The five strings have the same type and are matched only by position. Swapping two lines
        // here, or in writeToParcel, silently swaps their values instead of failing.
        this.id = in.readInt();
        this.pubtime = in.readString();
        this.ip = in.readString();
        this.userName = in.readString();
        this.content = in.readString();
        this.avatar = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, pubtime, ip, userName, content, avatar. It must stay identical to the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.pubtime);
        dest.writeString(this.ip);
        dest.writeString(this.userName);
        dest.writeString(this.content);
        dest.writeString(this.avatar);
    }
}
