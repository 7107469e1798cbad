/*
 * Carries a live event's header and one page of its posts. The header is three ints (store flag,
 * ptime, status) and seven strings (url, author, avatar, video url, title, abstract, share
 * picture). The class is Serializable but not Parcelable. Serializing it also serializes the posts
 * list and every LiveDetailContent in it, so the list passed to setPosts must itself be
 * serializable.
 */
package cn.tornevio.mobile.hnrb.db.table;

import java.io.Serializable;
import java.util.List;

/**
 * 直播详情：直播的头部信息加上一页直播内容 posts。
 */
public class LiveDetail implements Serializable {

    private static final long serialVersionUID = -6821824160673443877L;
    /**
     * ptime is an int here, while the posts keep their publish time as a string.
     */
    private int isStore = 0, ptime = 0, status = 0;
    private String url = "", author = "", avatar = "", videourl = "", title = "", absContent = "", sharepic = "";
    /**
     * Stays null when the reply has no posts.
     */
    private List<LiveDetailContent> posts;

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbsContent() {
        return absContent;
    }

    public void setAbsContent(String absContent) {
        this.absContent = absContent;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this detail. It can be
     * null, and callers check for that before iterating.
     */
    public List<LiveDetailContent> getPosts() {
        return posts;
    }

    /**
     * Keeps the given reference rather than a copy, and accepts null.
     */
    public void setPosts(List<LiveDetailContent> posts) {
        this.posts = posts;
    }
}
