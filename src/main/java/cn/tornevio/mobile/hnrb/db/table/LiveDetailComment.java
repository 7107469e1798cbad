/*
 * Holds one user comment in a live event: id, user name, avatar, uid, content and publish time. It
 * also holds a view type that decides whether the comment is drawn as someone else's or as one's
 * own. The class is Serializable, and the enum field serializes with it.
 */
package cn.tornevio.mobile.hnrb.db.table;

import java.io.Serializable;

/**
 * 直播中的一条用户评论。
 */
public class LiveDetailComment implements Serializable {

    private static final long serialVersionUID = 1494622904138783662L;

    /**
     * 消息显示类型：IMVT_COM_MSG 是别人的评论（左侧），IMVT_TO_MSG 是自己的评论（右侧）。
     */
    public enum IMsgViewType {
        /**
         * Enum constants are serialized by name, so renaming one breaks reading earlier serialized
         * comments; reordering them does not.
         */
        IMVT_COM_MSG, IMVT_TO_MSG
    }

    private int id = 0;
    private String username = "", avatar = "", uid = "", content = "", pubtime = "";
    /**
     * Defaults to another user's message. Because getMsgType maps null back to this value,
     * setMsgType(null) is allowed.
     */
    private IMsgViewType msgType = IMsgViewType.IMVT_COM_MSG;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    /**
     * Never null: an unset or null type reads as IMVT_COM_MSG.
     */
    public IMsgViewType getMsgType() {
        // Example: after setMsgType(null), this returns IMVT_COM_MSG rather than null, so a switch
        // on the result cannot throw.
        return msgType == null ? IMsgViewType.IMVT_COM_MSG : msgType;
    }

    public void setMsgType(IMsgViewType msgType) {
        this.msgType = msgType;
    }
}
