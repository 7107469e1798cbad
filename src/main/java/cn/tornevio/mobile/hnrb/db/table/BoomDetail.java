/*
 * Holds one record made of plain string fields and an int status, and is Serializable so it can be
 * passed whole. Unlike the other tables here, it has no database annotations. Only getStatus does
 * any work: it turns the stored code into a display label.
 */
package cn.tornevio.mobile.hnrb.db.table;

import java.io.Serializable;

public class BoomDetail implements Serializable {

    private static final long serialVersionUID = -4059374615572929797L;
    private String title = "", tName = "", content = "", wtype = "", depart = "", area = "", addtime = "";
    /**
     * Stays -1 until setStatus is called, and getStatus shows -1 with the default label.
     */
    private int status = -1;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTname(String tName) {
        this.tName = tName;
    }

    public String getTname() {
        return tName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setWtype(String wtype) {
        this.wtype = wtype;
    }

    public String getWtype() {
        return wtype;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDepart() {
        return depart;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setAddTime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddTime() {
        return addtime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns a label, not the number. Codes 1, 2 and 3 each get their own text, and any other
     * code, such as the initial -1 or 0, falls to the default case's text. No getter returns the
     * raw int.
     */
    public String getStatus() {
        String s = "";
        switch (status) {
            case 1:
                s = "未处理";
                break;
            case 2:
                s = "未采用";
                break;
            case 3:
                s = "已采用";
                break;
            default:
                s = "已回复";
                break;
        }
        return s;
    }
}
