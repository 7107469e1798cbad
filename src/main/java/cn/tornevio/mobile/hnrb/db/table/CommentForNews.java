/*
 * Stores one comment row through ORMLite, with a generated key and string columns that start as ""
 * so equals can compare them.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CommentForNews implements Serializable {

    private static final long serialVersionUID = -5437175582617074785L;

    @DatabaseField(generatedId = true)
    public int ID;

    @DatabaseField
    public String CommentID = "", username = "", addtime = "", avator = "", content = "", forID = "";

    /**
     * Compares every string column but not ID. A null field on this object, or a null data, throws
     * NullPointerException.
     */
    public boolean equals(CommentForNews data) {
        return CommentID.equals(data.CommentID) && username.equals(data.username) && addtime.equals(data.addtime)
                && avator.equals(data.avator) && content.equals(data.content) && forID.equals(data.forID);
    }
}
