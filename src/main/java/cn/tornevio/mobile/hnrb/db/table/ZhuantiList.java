/*
 * Persistent record for one list entry, stored through ORMLite annotations and also serializable
 * so it can be passed around whole. Every string column starts as "" and most int id columns start
 * as -1 or 0, so a freshly built object holds no nulls until a setter is given one. Getters and
 * setters read and write the fields one to one, except that a few expose a field under another
 * name or as a boolean. The custom equals compares the content columns field by field.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ZhuantiList implements Serializable{
	/**
	 * Fixed serial version, so serialized copies stay readable as long as the field set is
	 * compatible.
	 */
	private static final long serialVersionUID = -6272721946013630294L;

	/**
	 * ORMLite assigns this key on insert; it stays 0 on objects that were never saved.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	
	@DatabaseField
	private String picurl = "";
	
	@DatabaseField
	private int Newsid = -1;
	
	@DatabaseField
	private int classidForShow = -1;
	
	@DatabaseField
	private int classid = -1;
	
	@DatabaseField
	private String classCn = "";
	
	@DatabaseField
	private String biaoqian = "";
	
	@DatabaseField
	private int isDirect = 0;		// 0 不是直播 1 是直播
	
	@DatabaseField
	private int statusdirect = 0;	// 1直播未开始2直播中3直播已结束
	
	@DatabaseField
	private int dtype = 0;

	@DatabaseField
	private String url = "";
	
	@DatabaseField
	private int isPic = 0;			// 0 直接进链接 1 进入图文
	
	@DatabaseField
	private int isAtlas = 0;	//0-->正常 图文   1-->图集
	
	@DatabaseField
	private String tnum = "";
	
	@DatabaseField
	private String ImageUrl1 = "";
	
	@DatabaseField
	private String ImageUrl2 = "";
	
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
	private String absContent = "";
	
	@DatabaseField
	private int reply = 0;
	
	@DatabaseField
	private int hits = 0;
	
	@DatabaseField
	private int type = 0;
	
	@DatabaseField
	private String shareAdd = "";
	
	@DatabaseField
	private int isShare = 1;
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public int getNewsid() {
		return Newsid;
	}

	public void setNewsid(int Newsid) {
		this.Newsid = Newsid;
	}

	public int getClassidForShow() {
		return classidForShow;
	}

	public void setClassidForShow(int classidForShow) {
		this.classidForShow = classidForShow;
	}

	public void setClassid(int classid){
		this.classid = classid;
	}
	
	public int getClassId(){
		return classid;
	}
	
	public void setClassCn(String classCn){
		this.classCn = classCn;
	}
	
	public String getClassCn(){
		return classCn;
	}
	
	/**
	 * The tag is stored in the biaoqian column, so getTag/setTag are the only accessors for that
	 * field.
	 */
	public void setTag(String tag){
		this.biaoqian = tag;
	}
	
	public String getTag(){
		return biaoqian;
	}
	
	public void setDirect(int isDirect){
		this.isDirect = isDirect;
	}
	
	/**
	 * Collapses the int to a boolean: only 1 gives true. Any other value, such as 0 or 2, gives
	 * false.
	 */
	public boolean getDirect(){
		return isDirect == 1;
	}
	
	public void setStatusdirect(int statusdirect){
		this.statusdirect = statusdirect;
	}
	
	public int getStatusdirect(){
		return statusdirect;
	}
	
	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public String getUrl(){
		return url;
	}

	public void setIsPic(int isPic){
		this.isPic = isPic;
	}
	
	/**
	 * Same rule as getDirect: true only when isPic is exactly 1.
	 */
	public boolean getIsPic(){
		return isPic == 1;
	}
	
	public void setIsAtlas(int isAtlas){
		this.isAtlas = isAtlas;
	}
	
	public int getIsAtlas(){
		return isAtlas;
	}
	
	public String getTnum() {
		return tnum;
	}

	public void setTnum(String tnum) {
		this.tnum = tnum;
	}

	public String getImageUrl1() {
		return ImageUrl1;
	}

	public void setImageUrl1(String imageUrl1) {
		ImageUrl1 = imageUrl1;
	}

	public String getImageUrl2() {
		return ImageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		ImageUrl2 = imageUrl2;
	}

	public String getImageUrl3() {
		return ImageUrl3;
	}

	public void setImageUrl3(String imageUrl3) {
		ImageUrl3 = imageUrl3;
	}

	public void setPic(String pic){
		this.pic = pic;
	}
	
	public String getPic(){
		return pic;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setPublishTime(long time){
		
		publishTime = time;
	}
	
	public long getPublishTime(){
		return publishTime;
	}

	public String getIsSave() {
		return IsSave;
	}

	public void setIsSave(String isSave) {
		IsSave = isSave;
	}
	
	public void setAbsContent(String absContent){
		this.absContent = absContent;
	}
	
	public String getAbsContent(){
		return absContent;
	}
	
	public void setReply(int reply){
		this.reply = reply;
	}
	
	public int getReply(){
		return reply;
	}

	public void setHits(int hits){
		this.hits = hits;
	}
	
	public int getHits(){
		return hits;
	}
	
	public void setItemType(int type){
		this.type = type;
	}
	
	public int getItemType(){
		return type;
	}
	
	public void setShareAdd(String shareAdd){
		this.shareAdd = shareAdd;
	}
	
	public String getShareAdd(){
		return shareAdd;
	}
	
	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it runs only when the argument's static
	 * type is ZhuantiList. It compares every column except id and the three ImageUrl fields. A
	 * null obj, or a null string field on this object, throws NullPointerException. Two rows
	 * loaded with different ids but the same content compare equal.
	 */
	public boolean equals(ZhuantiList obj) {
		return Newsid == obj.Newsid && picurl.equals(obj.picurl)
				&& classidForShow == obj.classidForShow
				&& classid == obj.classid 
				&& classCn.equals(obj.classCn)
				&& biaoqian.equals(obj.biaoqian)
				&& isDirect == obj.isDirect
				&& statusdirect == obj.statusdirect
				&& dtype == obj.dtype
				&& url.equals(obj.url)
				&& isPic == obj.isPic
				&& isAtlas == obj.isAtlas
				&& tnum.equals(obj.tnum)
				&& pic.equals(obj.pic)
				&& title.equals(obj.title)
				&& publishTime == obj.publishTime 
				&& IsSave.equals(obj.IsSave)
				&& absContent.equals(obj.absContent)
				&& reply == obj.reply
				&& hits == obj.hits
				&& type == obj.type
				&& shareAdd.equals(obj.shareAdd)
				&& isShare == obj.isShare;
	}
}
