/*
 * Parses the subscription column response, merges its columns and one level of their Children into
 * the local DingyueList table through an ORMLite DAO, and reports whether anything changed. parse
 * builds a fresh parser to return rather than filling the instance it is called on. getDBData
 * turns one JSON object into a row for both the top-level pass and the child pass. Only the column
 * list travels through the Parcelable methods.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：订阅列表解析类
 * 
 */

public class DingyueListParser extends BaseJsonParser {

	private static final long serialVersionUID = 4708851638484853939L;

	/**
	 * 返回的查询列表数据
	 */
	private List<DingyueList> list;

	public List<DingyueList> getList() {
		return list;
	}

	public void setList(List<DingyueList> list) {
		this.list = list;
	}
	
	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		// Stays null unless the table changed, so a RESULT_NO_FRESH result carries no list.
		List<DingyueList> listData = null;
		DingyueListParser parser = new DingyueListParser();
		JSONObject obj = new JSONObject(json);
		// getString throws when "message" is absent, so every response must carry it whatever its
		// statecode; both outcomes of the success branch later replace it.
		parser.setMessage(obj.getString("message"));
		if (obj.getInt("statecode") == 1) {
			JSONArray arr = obj.getJSONArray("value");
			boolean hasNew = false;
			RuntimeExceptionDao<DingyueList, Integer> dao = DataMethod.getHelper(context).getDingyueListDao();
			// 更新
			for (int i=0;i<arr.length();i++) {
				obj = arr.getJSONObject(i);
				DingyueList dbData = getDBData(obj);
				// Rows are matched by id: an existing row is rewritten only when equals reports a
				// difference, and an unknown id is inserted; either case marks the result as new.
				DingyueList dbData_old = dao.queryForId(dbData.getId());
				if (dbData_old != null) {
					if (!dbData_old.equals(dbData)) {
						hasNew = true;
						dao.update(dbData);
					}
				} else {
					hasNew = true;
					dao.create(dbData);
				}
				/*** 判断是否有子栏目 ****/
				if(obj.has("Children")){
					JSONArray arr_child = obj.getJSONArray("Children");
					for(int j=0;j<arr_child.length();j++){
						obj = arr_child.getJSONObject(j);
						dbData = getDBData(obj);
						DingyueList dbData_old1 = dao.queryForId(dbData.getId());
						if (dbData_old1 != null) {
							if (!dbData_old1.equals(dbData)) {
								hasNew = true;
								dao.update(dbData);
							}
						} else {
							hasNew = true;
							dao.create(dbData);
						}
					}
				}
			}
			// 删除老数据
			List<DingyueList> list = dao.queryForAll();
			// Any stored row whose id is neither a top-level ID nor a Children ID in this response
			// is deleted. For example, with stored ids 3, 5, 7 and 9 and a response listing 3 and
			// 5, where 5 has child 7, only 9 is removed.
			for (int i = 0; i < list.size(); i++) {
				boolean shouldRemove = true;
				DingyueList old_dingyue = list.get(i);
				for (int j = 0; j < arr.length(); j++) {
					if (Integer.parseInt(arr.getJSONObject(j).getString("ID")) == old_dingyue
							.getId()) {
						shouldRemove = false;
						break;
					} else {
						// 同时检查子栏目
						if(arr.getJSONObject(j).has("Children")){
							JSONArray arr_child = arr.getJSONObject(j).getJSONArray("Children");
							for(int k=0;k<arr_child.length();k++){
								if (Integer.parseInt(arr_child.getJSONObject(k).getString("ID")) == old_dingyue
										.getId()){
									shouldRemove = false;
									break;
								}
							}
							// Stops scanning the remaining top-level entries once a child has
							// matched.
							if(!shouldRemove){
								break;
							}
						}
					}
				}
				if (shouldRemove) {
					dao.delete(old_dingyue);
					hasNew = true;
				}
			}
			if (hasNew) {
				// Reloads the whole table sorted by the orders column ascending, so the returned
				// list also holds rows kept from earlier syncs.
				listData = dao.queryBuilder().orderBy("orders", true).query();
				parser.setStatus(RESULT.RESULT_SUCCESS);
				parser.setMessage("操作成功！");
			} else {
				parser.setStatus(RESULT.RESULT_NO_FRESH);
				parser.setMessage("没有新的数据");
			}
		} else if(obj.getInt("statecode")==0) {
			if(obj.has("message")){
				parser.setMessage(obj.getString("message"));
			}
		}
		parser.setList(listData);

		return parser;
	}
	
	/**
	 * ID, IsMust, mid, istop and ParentID arrive as strings and go through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException rather than JSONException; orders is read as
	 * a JSON int. Every key read here is required.
	 */
	private DingyueList getDBData(JSONObject obj) throws JSONException{
		DingyueList dbData = new DingyueList();
		dbData.setId(Integer.parseInt(obj.getString("ID")));
		dbData.setClass_cn(obj.getString("ClassCN"));
		dbData.setIs_must(Integer.parseInt(obj.getString("IsMust")));
		dbData.setMid(Integer.parseInt(obj.getString("mid")));
		dbData.setIs_top(Integer.parseInt(obj.getString("istop")));
		dbData.setPicurl(obj.getString("Picurl"));
		dbData.setLogo(obj.getString("logo"));
		dbData.setTop_name(obj.getString("TopName"));
		dbData.setParent_id(Integer.parseInt(obj.getString("ParentID")));
		dbData.setOrders(obj.getInt("orders"));
		return dbData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 写数据，进行序列化
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written; the status and message set in parse are not part of this
		// parcel, and the private constructor must read back the same typed list.
		dest.writeTypedList(list);
	}
	/**
	 * 构造函数，实现反序列化
	 * 
	 * @param in
	 */
	private DingyueListParser(Parcel in) {
		list = in.createTypedArrayList(DingyueList.CREATOR);
	}

	public static final Parcelable.Creator<DingyueListParser> CREATOR = new Parcelable.Creator<DingyueListParser>() {
		@Override
		public DingyueListParser createFromParcel(Parcel source) {
			return new DingyueListParser(source);
		}

		@Override
		public DingyueListParser[] newArray(int size) {
			return new DingyueListParser[size];
		}
	};
	public DingyueListParser(){
		super();
	}
}
