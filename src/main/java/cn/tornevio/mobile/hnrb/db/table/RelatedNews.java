/*
 * Stores one related-article row through ORMLite, with a generated ID and string columns that
 * default to "".
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class RelatedNews implements Serializable {
    private static final long serialVersionUID = -1295377746168317698L;
    @DatabaseField(generatedId = true)
    public int ID;
    
    @DatabaseField
    public String newsID = "";
    
    @DatabaseField
    public String ClassID = "";
    
    @DatabaseField
    public String Url = "";
    
    @DatabaseField
    public int IsAtlas = 0;
    
    @DatabaseField
    public String title = "";
    
    @DatabaseField
    public String forID = "";

    /**
     * Compares every column except ID. A null string field on this object, or a null data, throws
     * NullPointerException.
     */
    public boolean equals(RelatedNews data) {
        return newsID.equals(data.newsID) && ClassID.equals(data.ClassID) && Url.equals(data.Url)
                && title.equals(data.title) && IsAtlas == data.IsAtlas && forID.equals(data.forID);
    }
}
