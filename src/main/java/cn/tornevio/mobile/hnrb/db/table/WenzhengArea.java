/*
 * Stores one area row through ORMLite with a generated id and three string columns, and compares
 * rows by those three strings.
 */
package cn.tornevio.mobile.hnrb.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class WenzhengArea implements Serializable {
	private static final long serialVersionUID = 219764525285620803L;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Unlike areaID and Name, Char has no "" default, so it stays null until setChar runs.
	 */
	@DatabaseField
	private String Char;

	@DatabaseField
	private String areaID = "";

	@DatabaseField
	private String Name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChar() {
		return Char;
	}

	public void setChar(String c) {
		this.Char = c;
	}

	public String getAreaId() {
		return areaID;
	}

	public void setAreaId(String areaId) {
		this.areaID = areaId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * Needs Char set on this object, or it throws NullPointerException; id is not compared.
	 */
	public boolean equals(WenzhengArea data) {
		return Char.equals(data.Char) && areaID.equals(data.areaID) && Name.equals(data.Name);
	}
}
