/*
 * Stores one channel row keyed by an assigned int id, with getters and setters over private fields
 * and an equals that compares every column, id included. Defaults stand in for values that were
 * never set: status and type start at -1 and isShare at 1.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LeftChannel implements Serializable {

    private static final long serialVersionUID = 8272044205050324239L;

    /**
     * The server's channel ID, which the parser keys rows by.
     */
    @DatabaseField(id = true)
    private int id = 0;

    /**
     * 频道名
     */
    @DatabaseField
    private String name = "";

    @DatabaseField
    private int status = -1;

    @DatabaseField
    private int type = -1;

    /**
     * 频道logo
     */
    @DatabaseField
    private String logo_url = "";

    @DatabaseField
    private String url = "";

    /**
     * 排序分类序号
     */
    @DatabaseField
    private int orders = 0;

    /**
     * Starts at 1 when no value is set.
     */
    @DatabaseField
    private int isShare = 1;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes logo_url; both logo accessor names drop the _url suffix.
     */
    public void setLogo(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getLogo() {
        return logo_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getOrders() {
        return orders;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    /**
     * Unlike most tables here, id is compared too, so two rows that differ only in id are unequal.
     * String fields on this object must be non-null, or it throws NullPointerException.
     */
    public boolean equals(LeftChannel data) {
        return id == data.id && name.equals(data.name) && status == data.status && type == data.type
                && logo_url.equals(data.logo_url) && url.equals(data.url) && orders == data.orders
                && isShare == data.isShare;
    }
}
