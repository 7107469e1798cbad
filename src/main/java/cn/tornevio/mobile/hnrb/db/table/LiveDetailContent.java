/*
 * Holds one post of a live event: an int ID plus publish time, title, content, picture address and
 * source. The strings start empty, so the getters return "" rather than null until a setter stores
 * null. It is serialized together with the LiveDetail whose posts list holds it.
 */
package cn.tornevio.mobile.hnrb.db.table;

import java.io.Serializable;

/**
 * 直播中的一条直播内容。
 */
public class LiveDetailContent implements Serializable {

    /**
     * Changing this value makes earlier serialized posts, and the LiveDetail objects holding them,
     * unreadable.
     */
    private static final long serialVersionUID = -5073782838711417317L;
    private int ID = 0;
    private String pubtime = "", title = "", content = "", picurl = "", source = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
