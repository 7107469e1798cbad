/*
 * Stores one row keyed by an assigned id. The int columns type, IsDirect and IsAtlas are set from
 * strings: an empty or null string becomes 0, and anything else is parsed as a decimal int. Their
 * getters return the int. equals compares every column except id.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class WelcomeAD implements Serializable {

    private static final long serialVersionUID = 7186387661473212280L;
    /**
     * Not generated, so the caller sets it before saving.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String image_url = "";
    
    @DatabaseField
    private String image_url_full = "";

    @DatabaseField
    private String url = "";

    @DatabaseField
    private int type = 0;

    /**
     * 正文编号
     */
    @DatabaseField
    private String NewsID = "";

    /**
     * 分类id
     */
    @DatabaseField
    private String ClassID = "";

    /**
     * 是否是专题
     */
    @DatabaseField
    private int IsDirect = 0;

    /**
     * 是否是图集
     */
    @DatabaseField
    private int IsAtlas = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url_full() {
        return image_url_full;
    }

    public void setImage_url_full(String image_url_full) {
        this.image_url_full = image_url_full;
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    /**
     * For example, "2" gives 2, and "" or null gives 0. A non-numeric string such as "a" throws
     * NumberFormatException and leaves type unchanged.
     */
    public void setType(String type) {
        if (TextUtils.isEmpty(type)) {
            this.type = 0;
        } else {
            this.type = Integer.parseInt(type);
        }
    }

    public String getNewsID() {
        return NewsID;
    }

    public void setNewsID(String NewsID) {
        this.NewsID = NewsID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public int getIsDirect() {
        return IsDirect;
    }

    /**
     * Parses the same way as setType: "1" gives 1 and an empty string gives 0.
     */
    public void setIsDirect(String IsDirect) {
        if (TextUtils.isEmpty(IsDirect)) {
            this.IsDirect = 0;
        } else {
            this.IsDirect = Integer.parseInt(IsDirect);
        }
    }

    public int getIsAtlas() {
        return IsAtlas;
    }

    /**
     * Parses the same way as setType, so bad input throws instead of falling back to 0.
     */
    public void setIsAtlas(String IsAtlas) {
        if (TextUtils.isEmpty(IsAtlas)) {
            this.IsAtlas = 0;
        } else {
            this.IsAtlas = Integer.parseInt(IsAtlas);
        }
    }

    /**
     * id is left out, so rows with the same content under different ids are equal. String fields
     * on this object must be non-null.
     */
    public boolean equals(WelcomeAD obj) {
        return image_url.equals(obj.image_url) && image_url_full.equals(obj.image_url_full) && url.equals(obj.url)
                && type == obj.type && NewsID.equals(obj.NewsID) && ClassID.equals(obj.ClassID)
                && IsDirect == obj.IsDirect && IsAtlas == obj.IsAtlas;
    }
}
