/*
 * Maps one leader entry to an ORMLite row. The row has a database-generated id and three strings:
 * leaderID, Name and areaID. The areaID string groups leaders. equals compares the three strings
 * and ignores the generated id.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 问政的领导信息，按 areaID 归组。
 */
public class WenzhengLeader implements Serializable {

    private static final long serialVersionUID = 6553350354635581381L;

    /**
     * The database assigns this value on create, and ORMLite writes it back into the field. Until
     * then it is 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String leaderID = "";

    /**
     * The column is named Name, capital N included, because ORMLite takes the field name.
     */
    @DatabaseField
    private String Name = "";

    @DatabaseField
    private String areaID = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeaderID() {
        return leaderID;
    }

    public void setLeaderID(String leaderID) {
        this.leaderID = leaderID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    /**
     * Compares leaderID, Name and areaID but not the generated id.
     */
    public boolean equals(WenzhengLeader data) {
        // Overloads Object.equals rather than overriding it. data must not be null.
        return leaderID.equals(data.leaderID) && Name.equals(data.Name) && areaID.equals(data.areaID);
    }
}
