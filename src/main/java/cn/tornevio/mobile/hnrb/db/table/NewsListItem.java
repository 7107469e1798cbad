/*
 * Holds one article list entry. ORMLite stores it with a generated id, and it also moves between
 * Android components as a Parcelable. Most fields default to "", 0 or -1 so that getters and
 * equals can use them without null checks. writeToParcel and the private Parcel constructor must
 * stay in the same order, field for field, and CREATOR is how Android rebuilds an entry from a
 * Parcel. The isDirect and isPic flags come out as booleans, true only when the stored int is 1,
 * while the other ints are returned raw.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 文章列表中的一条记录。
 * 
 */
public class NewsListItem implements Serializable,Parcelable {
	private static final long serialVersionUID = 8083243951420032555L;
	/**
	 * ORMLite generates this on insert, so it stays 0 on new items. It is written to the Parcel
	 * but left out of equals.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private int Newsid = -1;
	
	/**
	 * Separate from classid, with its own accessors, so setting one never changes the other; both
	 * start at -1.
	 */
	@DatabaseField
	private int classidForShow = -1;
	
	@DatabaseField
	private int classid = -1;
	
	@DatabaseField
	private String classCn = "";
	
	@DatabaseField
	private String biaoqian = "";
	
	/**
	 * 1是专题
	 */
	@DatabaseField
	private int isDirect = 0;
	
	/**
	 * 专题状态
	 */
	@DatabaseField
	private int statusdirect = 0;
	
	@DatabaseField
	private int dtype = 0;
	
	@DatabaseField
	private String url = "";
	
	@DatabaseField
	private int isPic = 0;
	
	@DatabaseField
	private int isAtlas = 0;
	
	@DatabaseField
	private String tnum = "";
	
	/**
	 * 专题图片1
	 */
	@DatabaseField
	private String ImageUrl1 = "";
	
	/**
	 * 专题图片2
	 */
	@DatabaseField
	private String ImageUrl2 = "";
	
	/**
	 * 专题图片3
	 */
	@DatabaseField
	private String ImageUrl3 = "";
	
	@DatabaseField
	private String pic = "";
	
	@DatabaseField
	private String title = "";
	
	@DatabaseField
	private long publishTime = 0;
	
	@DatabaseField
	private String IsSave = "";
	
	@DatabaseField
	private String answer = "";
	
	
	@DatabaseField
	private String depart = "";
	
	@DatabaseField
	private String area = "";
	
	@DatabaseField
	private String wtype = "";
	
	@DatabaseField
	private String distance = "";//距离
	
	@DatabaseField
	private String wcontent = "";
	
	@DatabaseField
	private String absContent = "";
	
	@DatabaseField
	private int reply = 0;
	
	@DatabaseField
	private int hits = 0;
	
	/**
	 * The stored item type, reached through setItemType and getItemType rather than setType and
	 * getType.
	 */
	@DatabaseField
	private int mType;
	
	private int type;
	
	/**
	 * 是否可以分享，默认是1
	 */
	@DatabaseField
	private int isShare = 1;
	
	/**
	 * No-arg constructor for ORMLite; every field keeps its declared default.
	 */
	public NewsListItem(){
		
	}
	
	/**
	 * Android rebuilds entries from a Parcel through this field. newArray only allocates, so every
	 * slot starts null.
	 */
	public static final Parcelable.Creator<NewsListItem> CREATOR = new Parcelable.Creator<NewsListItem>(){
		
		@Override
		public NewsListItem createFromParcel(Parcel source) {
		
			return new NewsListItem(source);
		}

		@Override
		public NewsListItem[] newArray(int size) {
			return new NewsListItem[size];
		}
	};
	
	/**
	 * Field order here must match writeToParcel: id, Newsid, classidForShow, classid, two strings,
	 * three ints, url, two ints, six strings, long publishTime, eight strings, then reply, hits,
	 * mType and isShare. type is not read, so a rebuilt item keeps type at 0.
	 */
	private NewsListItem(Parcel in){
		
		this.id = in.readInt();
		this.Newsid = in.readInt();
		this.classidForShow = in.readInt();
		this.classid =  in.readInt();
		this.classCn = in.readString();
		this.biaoqian = in.readString();
		this.isDirect = in.readInt();
		this.statusdirect = in.readInt();
		this.dtype = in.readInt();
		this.url = in.readString();
		this.isPic = in.readInt();
		this.isAtlas = in.readInt();
		this.tnum = in.readString();
		this.ImageUrl1 = in.readString();
		this.ImageUrl2 = in.readString();
		this.ImageUrl3 = in.readString();
		this.pic = in.readString();
		this.title = in.readString();
		this.publishTime = in.readLong();
		this.IsSave = in.readString();
		this.answer = in.readString();
		this.depart = in.readString();
		this.area = in.readString();
		this.wtype = in.readString();
		this.distance = in.readString();
		this.wcontent = in.readString();
		this.absContent = in.readString();
		this.reply = in.readInt();
		this.hits = in.readInt();
		this.mType = in.readInt();
		this.isShare = in.readInt();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNewsid() {
		return Newsid;
	}

	public void setNewsid(int newsid) {
		Newsid = newsid;
	}

	/**
	 * Independent of getClassId; the two read different fields.
	 */
	public int getClassidForShow() {
		return classidForShow;
	}

	public void setClassidForShow(int classidForShow) {
		this.classidForShow = classidForShow;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	/**
	 * The getter is spelled getClassId while the setter is setClassid; both use classid.
	 */
	public int getClassId() {
		return classid;
	}

	public void setClassCn(String ClassCn) {
		this.classCn = ClassCn;
	}

	public String getClassCn() {
		return classCn;
	}

	/**
	 * The tag accessors read and write biaoqian.
	 */
	public void setTag(String biaoqian) {
		this.biaoqian = biaoqian;
	}

	public String getTag() {
		return biaoqian;
	}

	public void setDirect(int IsDirect) {
		this.isDirect = IsDirect;
	}

	/**
	 * True only when isDirect is 1. For example, setDirect(1) gives true, while 0, 2 or -1 all
	 * give false.
	 */
	public boolean getDirect() {
		if (isDirect == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setStatusdirect(int Statusdirect){
		this.statusdirect = Statusdirect;
	}
	
	public int getStatusdirect(){
		return this.statusdirect;
	}
	
	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setIsPic(int IsPic) {
		this.isPic = IsPic;
	}

	/**
	 * Same rule as getDirect: only 1 gives true.
	 */
	public boolean getIsPic() {

		if (isPic == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void setIsAtlas(int IsAtlas) {
		this.isAtlas = IsAtlas;
	}

	/**
	 * Returns the raw int, unlike getIsPic and getDirect, which return booleans.
	 */
	public int getIsAtlas() {

		return isAtlas;
	}
	
	public String getTnum() {

		return tnum;
	}
	
	public void setTnum(String Tnum) {
		this.tnum = Tnum;
	}
	
	public String getImageUrl1(){
		return ImageUrl1;
	}

	public void setImageUrl1(String imageUrl) {
		ImageUrl1 = imageUrl;
	}
	
	public String getImageUrl2(){
		return ImageUrl2;
	}

	public void setImageUrl2(String imageUrl) {
		ImageUrl2 = imageUrl;
	}
	
	public String getImageUrl3(){
		return ImageUrl3;
	}

	public void setImageUrl3(String imageUrl) {
		ImageUrl3 = imageUrl;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stored as a long and parcelled with writeLong, so the matching read must stay readLong.
	 */
	public void setPublishTime(long PublishTime) {
		this.publishTime = PublishTime;
	}

	public long getPublishTime() {

		return publishTime;
	}
	
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getWtype() {
		return wtype;
	}

	public void setWtype(String wtype) {
		this.wtype = wtype;
	}
	
	public String getDistance(){
		return distance;
	}
	
	public void setDistance(String distance){
		this.distance = distance;
	}
	
	public String getIsSave(){
		return IsSave;
	}
	
	public void setIsSave(String issave){
		this.IsSave = issave;
	}
	
	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getWcontent() {
		return wcontent;
	}

	public void setWcontent(String content) {
		this.wcontent = content;
	}
	
	public void setAbsContent(String absContent) {
		this.absContent = absContent;
	}

	public String getAbsContent() {
		return absContent;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getReply() {
		return reply;
	}
	
	public void setHits(int hits){
		this.hits = hits;
	}
	
	public int getHits(){
		return hits;
	}
	
	/**
	 * Sets mType, the stored column, not type.
	 */
	public void setItemType(int type) {
		this.mType = type;
	}

	public int getItemType() {
		return mType;
	}

	public int getType() {
		return type;
	}

	/**
	 * Sets type, which is neither stored nor parcelled.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	
    /**
     * Compares every stored column except the generated id.
     */
    public boolean equals(NewsListItem data) {
        // A null string field on this object, or a null data, throws NullPointerException. A null
        // string only on data's side just gives false.
        return Newsid == data.Newsid && classidForShow == data.classidForShow && classid == data.classid
                && classCn.equals(data.classCn) && biaoqian.equals(data.biaoqian) && isDirect == data.isDirect
                && statusdirect == data.statusdirect && dtype == data.dtype && url.equals(data.url)
                && isPic == data.isPic && isAtlas == data.isAtlas && tnum.equals(data.tnum)
                && ImageUrl1.equals(data.ImageUrl1) && ImageUrl2.equals(data.ImageUrl2)
                && ImageUrl3.equals(data.ImageUrl3) && pic.equals(data.pic) && title.equals(data.title)
                && publishTime == data.publishTime && IsSave.equals(data.IsSave) && answer.equals(data.answer)
                && depart.equals(data.depart) && area.equals(data.area) && wtype.equals(data.wtype)
                && distance.equals(data.distance) && wcontent.equals(data.wcontent)
                && absContent.equals(data.absContent) && reply == data.reply && hits == data.hits
                && mType == data.mType && isShare == data.isShare;
    }

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 31 values and skips type. Any field added here needs its matching read at the same
	 * spot in the Parcel constructor, or every later read shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.Newsid);
		dest.writeInt(this.classidForShow);
		dest.writeInt(this.classid);
		dest.writeString(this.classCn);
		dest.writeString(this.biaoqian);
		dest.writeInt(this.isDirect);
		dest.writeInt(this.statusdirect);
		dest.writeInt(this.dtype);
		dest.writeString(this.url);
		dest.writeInt(this.isPic);
		dest.writeInt(this.isAtlas);
		dest.writeString(this.tnum);
		dest.writeString(this.ImageUrl1);
		dest.writeString(this.ImageUrl2);
		dest.writeString(this.ImageUrl3);
		dest.writeString(this.pic);
		dest.writeString(this.title);
		dest.writeLong(this.publishTime);
		dest.writeString(this.IsSave);
		dest.writeString(this.answer);
		dest.writeString(this.depart);
		dest.writeString(this.area);
		dest.writeString(this.wtype);
		dest.writeString(this.distance);
		dest.writeString(this.wcontent);
		dest.writeString(this.absContent);
		dest.writeInt(this.reply);
		dest.writeInt(this.hits);
		dest.writeInt(this.mType);
		dest.writeInt(this.isShare);
	}
}
