/*
 * Describes one list row that ORMLite stores under an id the caller assigns, and that moves
 * between Android components as a Parcelable. A Parcel carries no field names, so writeToParcel
 * and the private Parcel constructor must handle the ten fields in the same order. CREATOR is the
 * hook Android uses to rebuild an instance. equals compares the content fields but not id.
 */
package cn.tornevio.mobile.hnrb.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DingyueList implements Serializable,Parcelable {
	private static final long serialVersionUID = -2253434278026704327L;
	/**
	 * With id = true the key is not generated, so callers set it before saving; it starts at 0.
	 */
	@DatabaseField(id = true)
	private int id;
	
	@DatabaseField
	private String class_cn = "";
	
	/**
	 * Starts at 99 when nothing sets it.
	 */
	@DatabaseField
	private int orders = 99;
	
	@DatabaseField
	private int is_must = 0;
	
	@DatabaseField
	private int mid = 0;
	
	@DatabaseField
	private int is_top = 0;
	
	@DatabaseField
	private String Picurl = "";
	
	@DatabaseField
	private String top_name = "";
	
	@DatabaseField
	private String logo = "";
	
	@DatabaseField
	private int parent_id;
	
	
	/**
	 * No-arg constructor that ORMLite needs to build the rows it reads.
	 */
	public DingyueList(){
		
	}
	
	public static final Parcelable.Creator<DingyueList> CREATOR = new Parcelable.Creator<DingyueList>(){
		
		@Override
		public DingyueList createFromParcel(Parcel source) {
		
			return new DingyueList(source);
		}

		@Override
		public DingyueList[] newArray(int size) {
			return new DingyueList[size];
		}
	};
	
	/**
	 * Reads in exactly the order writeToParcel writes. Swapping two reads of the same type
	 * silently mixes values, and a type mismatch garbles every later read.
	 */
	private DingyueList(Parcel in){
		
		this.id = in.readInt();
		this.class_cn = in.readString();
		this.orders  = in.readInt();
		this.is_must = in.readInt();
		this.mid = in.readInt();
		this.is_top = in.readInt();
		this.Picurl = in.readString();
		this.top_name = in.readString();
		this.logo = in.readString();
		this.parent_id = in.readInt();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClass_cn() {
		return class_cn;
	}

	public void setClass_cn(String class_cn) {
		this.class_cn = class_cn;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public int getIs_must() {
		return is_must;
	}

	public void setIs_must(int is_must) {
		this.is_must = is_must;
	}

	public int getIs_top() {
		return is_top;
	}
	
	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public String getPicurl() {
		return Picurl;
	}

	public void setPicurl(String picurl) {
		Picurl = picurl;
	}

	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}
	
	
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * Compares the nine content fields but not id, so the same content under two ids counts as
	 * equal. A null string field on this object throws NullPointerException.
	 */
	public boolean equals(DingyueList obj){
		return class_cn.equals(obj.class_cn) && is_must == obj.is_must && mid == obj.mid && is_top == obj.is_top 
				&& orders == obj.orders && parent_id == obj.parent_id && Picurl.equals(obj.Picurl)
				&& logo.equals(obj.logo) && top_name.equals(obj.top_name);
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(this.class_cn);
		dest.writeInt(this.orders);
		dest.writeInt(this.is_must);
		dest.writeInt(this.mid);
		dest.writeInt(this.is_top);
		dest.writeString(Picurl);
		dest.writeString(this.top_name);
		dest.writeString(logo);
		dest.writeInt(parent_id);
		
	}
}
