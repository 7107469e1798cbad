/*
 * Maps one picture of a gallery to an ORMLite row. ID is generated by the database on insert.
 * tujiID is the server's picture id, and forID ties the picture to its gallery's news item. equals
 * compares the five string columns but not ID, so a parsed picture whose ID is still 0 can be
 * matched against a stored one.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 图集中的一张图片，按 forID（新闻id）归组。
 */
public class Tuji implements Serializable {

    /**
     * A different value breaks reading earlier serialized pictures.
     */
    private static final long serialVersionUID = 2352811215421406487L;

    /**
     * ID is generated on insert; tujiID is the server's picture id.
     */
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String tujiID = "";

    @DatabaseField
    private String title = "";

    @DatabaseField
    private String imageUrl = "";

    @DatabaseField
    private String content = "";

    /**
     * forID is held as a string, so grouping by it compares text: "12" and "012" are different
     * groups.
     */
    @DatabaseField
    private String forID = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTujiID() {
        return tujiID;
    }

    public void setTujiID(String tujiID) {
        this.tujiID = tujiID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForID() {
        return forID;
    }

    public void setForID(String forID) {
        this.forID = forID;
    }

    public boolean equals(Tuji data) {
        // Overloads, not overrides, Object.equals, so lists and sets still use identity. data must
        // be non-null. This object's strings need to stay non-null, which the empty defaults
        // provide.
        return tujiID.equals(data.tujiID) && title.equals(data.title) && imageUrl.equals(data.imageUrl)
                && content.equals(data.content) && forID.equals(data.forID);
    }
}
