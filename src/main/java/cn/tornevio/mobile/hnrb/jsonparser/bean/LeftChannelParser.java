/*
 * Parses the left channel list from the response's data array, brings the local LeftChannel table
 * into line with it through an ORMLite DAO, and returns the stored channels whose Status is 0.
 * Server items are first collected into a list, then compared by id with the stored rows: changed
 * rows are updated, new ones created and missing ones deleted. The flag recording any such change
 * decides whether the caller gets RESULT_SUCCESS or RESULT_NO_FRESH.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.LeftChannel;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：栏目数据解析类
 * 
 */

public class LeftChannelParser extends BaseJsonParser {


	private static final long serialVersionUID = 3496847454443896494L;

	/**
	 * 返回的查询列表数据
	 */
	private List<LeftChannel> list = new ArrayList<LeftChannel>();
	
	public LeftChannelParser(){
		super();
	}

	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		LeftChannelParser parser = new LeftChannelParser();
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {
			RuntimeExceptionDao<LeftChannel, Integer> channelDao = DataMethod
					.getHelper(context).getLeftChannelDao();
			List<LeftChannel> list_old = channelDao.queryBuilder()
					.orderBy("orders", true).query();
			JSONArray arr = obj.getJSONArray("data");
			List<LeftChannel> list = new ArrayList<LeftChannel>();
			for (int i = 0; i < arr.length(); i++) {
				LeftChannel item = new LeftChannel();
				obj = arr.getJSONObject(i);
				item.setId(obj.getInt("ID"));
				item.setName(obj.getString("Name"));
				item.setStatus(obj.getInt("Status"));
				item.setType(obj.getInt("Type"));
				item.setLogo(obj.getString("Logo"));
				item.setUrl(obj.getString("Url"));
				item.setOrders(obj.getInt("Orders"));
				// IsShare is optional; when it is absent the item keeps whatever default
				// LeftChannel gives it.
				if(obj.has("IsShare")){
					item.setIsShare(obj.getInt("IsShare"));
				}
				list.add(item);
			}

			boolean hasNewBoolean = false;
			/** 更新 **/
			// Each branch also handles what the other one walks: stored channels the server no
			// longer lists are deleted, and listed channels not yet stored are created.
			if (list_old == null || list_old.size() < list.size()) {
				// Starts as a copy of all stored rows; each one matched by id is removed, so what
				// remains after the loop is exactly the set to delete.
				List<LeftChannel> stale = new ArrayList<LeftChannel>(list_old);
				for (int i = 0; i < list.size(); i++) {
					boolean hasFind = false;
					LeftChannel now = list.get(i);
					for (int j = 0; j < list_old.size(); j++) {
						LeftChannel old = list_old.get(j);
						if (old.getId() == now.getId()) {
							hasFind = true;
							stale.remove(old);
							if (!old.equals(now)) {
								channelDao.update(now);
								hasNewBoolean = true;
							}
						}
					}
					if (!hasFind) {
						channelDao.create(now);
						hasNewBoolean = true;
					}
				}
				for (LeftChannel old : stale) {
					channelDao.delete(old);
					hasNewBoolean = true;
				}
			} else {
				// Starts as a copy of all server items; each one matched to a stored row is
				// removed, leaving only those to create. For example, stored ids 1, 2, 3 and
				// server ids 2, 3, 4 are equal in count and take this branch: 1 is deleted, 2 and
				// 3 are updated only if they differ, and 4 is created.
				List<LeftChannel> added = new ArrayList<LeftChannel>(list);
				for (int i = 0; i < list_old.size(); i++) {
					boolean hasFind = false;
					LeftChannel old = list_old.get(i);
					for (int j = 0; j < list.size(); j++) {
						LeftChannel now = list.get(j);
						if (old.getId() == now.getId()) {
							hasFind = true;
							added.remove(now);
							if (!old.equals(now)) {
								channelDao.update(now);
								hasNewBoolean = true;
							}
						}
					}
					if (!hasFind) {
						channelDao.delete(old);
						hasNewBoolean = true;
					}
				}
				for (LeftChannel now : added) {
					channelDao.create(now);
					hasNewBoolean = true;
				}
			}

			/** 返回值 **/
			list = channelDao.queryBuilder().orderBy("orders", true)
					.where().eq("Status", 0).query();
			// The list was just re-read from the table ordered by orders and limited to Status 0,
			// so channels with another status stay stored but are not returned; an empty result
			// gives RESULT_NO_DATA even when rows were written.
			if (list.size() == 0) {
				parser.setChannelList(list);
				parser.setStatus(RESULT.RESULT_NO_DATA);
				parser.setMessage("没有获取到数据");
			} else {
				if (hasNewBoolean) {
					parser.setChannelList(list);
					parser.setStatus(RESULT.RESULT_SUCCESS);
					parser.setMessage("操作成功！");
				} else {
					// With nothing changed, the channel list stays the empty list the new parser
					// started with.
					parser.setStatus(RESULT.RESULT_NO_FRESH);
					parser.setMessage("没有新的数据");
				}
			}
		} else if(obj.getInt("statecode")==0) {
			if(obj.has("message")){
				parser.setMessage(obj.getString("message"));
			}
		}
		return parser;
	}

	public void setChannelList(List<LeftChannel> list) {
		this.list = list;
	}

	public List<LeftChannel> getChannelList() {
		return list;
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
		// The cast needs the list's runtime class to implement Serializable, and each LeftChannel
		// must be serializable too, or writing fails; the private constructor reads it back with
		// readSerializable.
		dest.writeSerializable((Serializable) list);
	}

	/**
	 * 构造函数，实现反序列化
	 * 
	 * @param in
	 */
	private LeftChannelParser(Parcel in) {
		list = (List<LeftChannel>) in.readSerializable();
	}

	public static final Parcelable.Creator<LeftChannelParser> CREATOR = new Parcelable.Creator<LeftChannelParser>() {
		@Override
		public LeftChannelParser createFromParcel(Parcel source) {
			return new LeftChannelParser(source);
		}

		@Override
		public LeftChannelParser[] newArray(int size) {
			return new LeftChannelParser[size];
		}
	};

}
