/*
 * Turns a tag-list response into BiaoqianList rows for the request's "type" and makes the stored
 * rows of that type match it. parse builds the new list, then walks it by position against the
 * rows already stored for that type, updating, creating or deleting so the table ends up matching
 * the response. The result status tells the caller whether the table changed. Only the list
 * crosses a Parcel.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiaoqianListParser extends BaseJsonParser {

	private static final long serialVersionUID = -5927524906898110631L;
	private List<BiaoqianList> list;

	public List<BiaoqianList> getList() {
		return list;
	}

	public void setList(List<BiaoqianList> list) {
		this.list = list;
	}

	@Override
	public BaseJsonParser parse(Context context, String response,
			Map<String, String> params) throws JSONException, SQLException {
		// type stays null when params is null or has no "type" key; an empty type sends parsing to
		// the error branch, so no rows are written without one.
		String type = null;
		if (params != null && params.containsKey("type")) {
			type = params.get("type");
		}
		BiaoqianListParser parser = new BiaoqianListParser();
		JSONObject allObject = new JSONObject(response);
		if (allObject.getInt("statecode") == 1
				&& !TextUtils.isEmpty(type)) {
			List<BiaoqianList> mlist = new ArrayList<BiaoqianList>();
			JSONArray jsonArray = allObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				BiaoqianList data = new BiaoqianList();
				data.setThe_id(object.getInt("ID"));
				data.setName(object.getString("name"));
				data.setType(type);
				mlist.add(data);
			}
			parser.setList(mlist);
			// 更新数据库
			RuntimeExceptionDao<BiaoqianList, Integer> biaoqianDao = DataMethod
					.getHelper(context).getBiaoqianListDao();
			List<BiaoqianList> oldList = biaoqianDao.queryForEq("type", type);
			boolean refresh = false;
			// Rows are matched by index, not by ID: with 3 stored rows and 2 new ones, positions 0
			// and 1 are compared and position 2 is deleted below; with 2 stored and 4 new,
			// positions 2 and 3 are created.
			for (int j = 0; j < mlist.size(); j++) {
				BiaoqianList newLists = mlist.get(j);
				if (oldList != null && oldList.size() > j) {
					if (!newLists.equals(oldList.get(j))) {
						// Copying the stored row's id makes update overwrite that row.
						newLists.setId(oldList.get(j).getId());
						biaoqianDao.update(newLists);
						refresh = true;
					}
				} else {
					biaoqianDao.create(mlist.get(j));
					refresh = true;
				}
			}
			if (oldList != null && oldList.size() > mlist.size()) {
				for (int a = mlist.size(); a < oldList.size(); a++) {
					biaoqianDao.delete(oldList.get(a));
				}
				refresh = true;
			}
			if (refresh) {
				parser.setStatus(RESULT.RESULT_SUCCESS);
				parser.setMessage("操作成功！");
			} else {
				parser.setStatus(RESULT.RESULT_NO_FRESH);
				parser.setMessage("没有新的数据");
			}
		} else {
			// getString throws JSONException when the response has no "message" key.
			parser.setMessage(allObject.getString("message"));
		}
		return parser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(list);
	}

	/**
	 * The field has no initializer, so the list must exist before readTypedList fills it.
	 */
	private BiaoqianListParser(Parcel in) {
		list = new ArrayList<BiaoqianList>();
		in.readTypedList(list, BiaoqianList.CREATOR);
	}

	public BiaoqianListParser() {
	}

	public static final Parcelable.Creator<BiaoqianListParser> CREATOR = new Parcelable.Creator<BiaoqianListParser>() {

		@Override
		public BiaoqianListParser createFromParcel(Parcel source) {
			return new BiaoqianListParser(source);
		}

		@Override
		public BiaoqianListParser[] newArray(int size) {
			return new BiaoqianListParser[size];
		}
	};
}
