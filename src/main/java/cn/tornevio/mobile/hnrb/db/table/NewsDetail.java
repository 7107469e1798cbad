/*
 * Maps one news article to an ORMLite table row. Each @DatabaseField field is a column, giving 24
 * columns. ID is the primary key, and its value is whatever the caller sets; ORMLite does not
 * generate it. The other 23 columns are compared by equals(NewsDetail), which lets a freshly
 * parsed copy be checked against the stored row so that the row is rewritten only when something
 * differs.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 新闻详情。The server news id is the primary key, so a detail is looked up with queryForId.
 */
public class NewsDetail implements Serializable {

    /**
     * A different value makes earlier serialized details unreadable.
     */
    private static final long serialVersionUID = 2826281228869269631L;

    /**
     * With id = true, ORMLite stores this value as given. A detail saved without calling setID
     * keeps 0, so every such detail would share key 0.
     */
    @DatabaseField(id = true)
    private int ID;

    /**
     * With no columnName given, ORMLite takes the column name from the field name. Renaming a
     * field, even by case only (Content to content), therefore changes the table's columns.
     */
    @DatabaseField
    private String Content = "";

    /**
     * Starts at 0, like every int column here, when the server gives no value.
     */
    @DatabaseField
    private int ClassID = 0;

    @DatabaseField
    private String Url = "";

    /**
     * The empty-string defaults keep the string fields non-null. equals depends on that, because
     * it calls equals on this object's strings.
     */
    @DatabaseField
    private String title = "";

    @DatabaseField
    private String Editor = "";

    @DatabaseField
    private String Author = "";

    @DatabaseField
    private String Source = "";

    @DatabaseField
    private String PublishTime = "";

    @DatabaseField
    private String ClassCn = "";

    @DatabaseField
    private String absContent = "";

    @DatabaseField
    private String area = "";

    @DatabaseField
    private String answer = "";

    @DatabaseField
    private String wtype = "";

    /**
     * Latitude and longitude are kept as text and compared as text, so "1.0" and "1.00" count as
     * different.
     */
    @DatabaseField
    private String latitude = "";

    @DatabaseField
    private String longitude = "";

    /**
     * Flag kept as an int and compared with ==.
     */
    @DatabaseField
    private int isStore = 0;

    @DatabaseField
    private int IsPic = 0;

    @DatabaseField
    private String pic = "";

    @DatabaseField
    private String FlashUrl = "";

    @DatabaseField
    private int type = 0;

    /**
     * reply and Hits are counts that can change between fetches. Since equals includes them, a
     * change in the hit count alone makes two details unequal.
     */
    @DatabaseField
    private int reply = 0;

    @DatabaseField
    private int Hits = 0;

    @DatabaseField
    private String sharepic = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getClassCn() {
        return ClassCn;
    }

    public void setClassCn(String classCn) {
        ClassCn = classCn;
    }

    public String getAbsContent() {
        return absContent;
    }

    public void setAbsContent(String absContent) {
        this.absContent = absContent;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getWtype() {
        return wtype;
    }

    public void setWtype(String wtype) {
        this.wtype = wtype;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public int getIsPic() {
        return IsPic;
    }

    public void setIsPic(int isPic) {
        IsPic = isPic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFlashUrl() {
        return FlashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        FlashUrl = flashUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    /**
     * Compares every column except ID, which is the lookup key and is the same on both sides
     * whenever the parser compares.
     */
    public boolean equals(NewsDetail data) {
        // This overloads rather than overrides Object.equals, because its parameter is NewsDetail.
        // Collections, and any code holding the object as Object, still compare by identity. data
        // must not be null; a null string on data's side just makes the result false. && stops at
        // the first column that differs.
        return Content.equals(data.Content) && ClassID == data.ClassID && Url.equals(data.Url)
                && title.equals(data.title) && Editor.equals(data.Editor) && Author.equals(data.Author)
                && Source.equals(data.Source) && PublishTime.equals(data.PublishTime)
                && ClassCn.equals(data.ClassCn) && absContent.equals(data.absContent) && area.equals(data.area)
                && answer.equals(data.answer) && wtype.equals(data.wtype) && latitude.equals(data.latitude)
                && longitude.equals(data.longitude) && isStore == data.isStore && IsPic == data.IsPic
                && pic.equals(data.pic) && FlashUrl.equals(data.FlashUrl) && type == data.type
                && reply == data.reply && Hits == data.Hits && sharepic.equals(data.sharepic);
    }
}
