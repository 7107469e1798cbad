/*
 * Turns a paged JSON response for one class id into ZhuantiList items and brings the locally
 * cached rows for that class, reached through an ORMLite DAO, in line with the page by creating,
 * updating and deleting rows. parse leaves its own instance untouched and returns a new parser
 * holding the page's items, a RESULT status and a message. The item list also crosses a Parcel as
 * a single Serializable: writeToParcel writes it, the private constructor reads it back from that
 * same slot, and CREATOR ties the two together.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.ItemType;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuantiListParser extends BaseJsonParser {

	private static final long serialVersionUID = -1313816478555943573L;

	private List<ZhuantiList> list = new ArrayList<ZhuantiList>();

	public ZhuantiListParser() {

	}

	/**
	 * 这里读出对象注意跟parcelable接口实现中writeToParcel的顺序一致。
	 * 
	 * @param p
	 */
	private ZhuantiListParser(Parcel p) {
		// Reads the one value writeToParcel writes, so the cast relies on that value being the
		// item list.
		list = (List<ZhuantiList>) p.readSerializable();
	}

	public void setNewsList(List<ZhuantiList> list) {
		this.list = list;
	}

	public List<ZhuantiList> getNewsList() {
		return list;
	}
	
	/**
	 * Parcelable needs this static CREATOR; it rebuilds a parser through the private Parcel
	 * constructor and makes typed arrays.
	 */
	public static final Parcelable.Creator<ZhuantiListParser> CREATOR = new Parcelable.Creator<ZhuantiListParser>() {

		@Override
		public ZhuantiListParser createFromParcel(Parcel source) {

			return new ZhuantiListParser(source);
		}

		@Override
		public ZhuantiListParser[] newArray(int size) {

			return new ZhuantiListParser[size];
		}
	};

	/**
	 * Reads page, size and classid from param, checks statecode, stores the ptime, then walks the
	 * page of items and compares each with the cached row at the same overall position; the
	 * returned parser's status tells the caller whether rows changed, nothing changed, or nothing
	 * more exists.
	 */
	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		// When a key is absent the defaults are page 0, size 10 and classid -1; page is
		// zero-based, since row offsets are size * page.
		int page = 0, size = 10, classid = -1;
		if (param.containsKey("page")) {
			page = Integer.parseInt(param.get("page"));
		}
		if (param.containsKey("classid")) {
			classid = Integer.parseInt(param.get("classid"));
		}
		if (param.containsKey("size")) {
			size = Integer.parseInt(param.get("size"));
		}

		ZhuantiListParser parser = new ZhuantiListParser();
		JSONObject obj = new JSONObject(json);
		String shareAdd = "";
		if (obj.has("url")) {
			shareAdd = obj.getString("url");
		}
		// Only statecode 1 touches the cache; 0 copies the server message, and any other value
		// returns the new parser with nothing set.
		if (obj.getInt("statecode") == 1) {
			SharedPreferencesTools.setPtimeOfZhuantiList(context,
					String.valueOf(classid), String.valueOf(obj.getInt("ptime")));
			obj = obj.getJSONObject("data");
			RuntimeExceptionDao<ZhuantiList, Integer> dao = DataMethod
					.getHelper(context).getZhuantiListDao();
			// Queried once before the loop, so its size stays fixed while rows are created or
			// deleted below.
			List<ZhuantiList> dbList = dao.queryForEq(
					"classidForShow", classid);
			if (Integer.parseInt(obj.getString("total")) > 0) {
				int totalpages = obj.getInt("totalpages");
				// Example: totalpages 3 and page 3 report no more without touching the cache.
				if (page >= totalpages) {
					parser.setStatus(RESULT.RESULT_NO_MORE);
					parser.setMessage("\u6ca1\u6709\u66f4\u591a\u4e86");
				} else {
					List<ZhuantiList> list = new ArrayList<ZhuantiList>();
					boolean hasNew = false;
					// picurl sits at the data level and is copied into every item, as shareAdd is.
					String picurl = obj.getString("picurl");
					JSONArray arr = obj.getJSONArray("value");
					int i;
					for (i = 0; i < arr.length(); i++) {
						ZhuantiList item = new ZhuantiList();
						// obj is reused for each item, so after the loop it no longer refers to
						// the data object.
						obj = arr.getJSONObject(i);
						item.setNewsid(obj.getInt("ID"));
						item.setPicurl(picurl);
						item.setShareAdd(shareAdd);
						item.setClassidForShow(classid);
						item.setClassid(obj.getInt("ClassID"));
						item.setClassCn(obj.getString("ClassCn"));
						item.setTag(obj.getString("biaoqian"));
						item.setDirect(obj.getInt("isDirect"));
						item.setStatusdirect(obj.getInt("Statusdirect"));
						item.setUrl(obj.getString("Url"));
						if (obj.has("IsShare")) {
							item.setIsShare(obj.getInt("IsShare"));
						}
						// IsAtlas 1 decides the type first; otherwise IsPic 0 means text and any
						// other IsPic means normal.
						int isAtlas = obj.getInt("IsAtlas");
						int isPic = obj.getInt("IsPic");
						item.setIsPic(isPic);
						item.setIsAtlas(isAtlas);
						if (isAtlas == 1) { // 图集
							item.setItemType(ItemType.TYPE_ATLAS.ordinal());
						} else {
							if (isPic == 0) { // 纯文字
								item.setItemType(ItemType.TYPE_TEXT.ordinal());
							} else { // 普通
								item.setItemType(ItemType.TYPE_NORMAL.ordinal());
							}
						}
						item.setTnum(obj.getString("tnum"));
						// Reading the first three tuji entries can fail part way: with two
						// entries, image urls 1 and 2 are set, then the throw on index 2 leaves
						// url 3 unset; a non-numeric tnum is caught here too.
						try {
							if (!TextUtils.isEmpty(obj.getString("tnum"))
									&& Integer.parseInt(obj.getString("tnum")) > 0) {
								JSONArray tujiArr = obj.getJSONArray("tuji");
								item.setImageUrl1(tujiArr.getJSONObject(0)
										.getString("ImageUrl"));
								item.setImageUrl2(tujiArr.getJSONObject(1)
										.getString("ImageUrl"));
								item.setImageUrl3(tujiArr.getJSONObject(2)
										.getString("ImageUrl"));
							}
						} catch (Exception e) {// 图集没有tuji字段，抓住异常即可
							e.printStackTrace();
						}
						item.setPic(obj.getString("pic"));
						item.setTitle(obj.getString("title"));
						item.setPublishTime(obj.getLong("PublishTime"));
						item.setAbsContent(obj.getString("absContent"));
						item.setReply(obj.getInt("reply"));
						item.setHits(obj.getInt("Hits"));
						item.setIsSave(obj.getString("IsSave"));
						list.add(item);
						// A new row is created past the end of the cache; a row that differs takes
						// the cached id so the update replaces it in place. A cache shorter than
						// size * page is left as it is, so no row lands out of place.
						if (dbList.size() >= size * page && dbList.size() <= size * page + i) {
							dao.create(item);
							hasNew = true;
						} else if (dbList.size() > size * page + i
								&& !dbList.get(size * page + i).equals(item)) {
							item.setId(dbList.get(size * page + i).getId());
							dao.update(item);
							hasNew = true;
						}
					}
					parser.setNewsList(list);
					// 当前专题比服务器数据多的话，则删除多的数据
					if (dbList.size() > size * page + arr.length()
							&& arr.length() < size) {
						for (i = size * page + arr.length(); i < dbList.size(); i++) {
							dao.delete(dbList.get(i));
							hasNew = true;
						}
					}
					if (arr.length() == 0) { // 无更多数据
						if (page == 0) { // 没有获取到数据
							parser.setStatus(RESULT.RESULT_NO_DATA);
							parser.setMessage("\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e");
						} else {
							parser.setStatus(RESULT.RESULT_NO_MORE);
							parser.setMessage("\u6ca1\u6709\u66f4\u591a\u4e86");
						}
					} else {
						// Later pages report success even when nothing changed; only page 0 can
						// yield the no-fresh status.
						if (hasNew || page > 0) {
							parser.setStatus(RESULT.RESULT_SUCCESS);
							parser.setMessage("\u64cd\u4f5c\u6210\u529f\uff01");
						} else {
							parser.setStatus(RESULT.RESULT_NO_FRESH);
							parser.setMessage("\u6ca1\u6709\u65b0\u7684\u6570\u636e");
						}
					}
				}
			} else {
				// A total of 0 means the class is empty on the server, so every cached row for it
				// is removed.
				if (dbList.size() > 0) {
					dao.delete(dbList);
					parser.setStatus(RESULT.RESULT_SUCCESS);
					parser.setMessage("\u64cd\u4f5c\u6210\u529f\uff01");
				} else {
					parser.setStatus(RESULT.RESULT_NO_DATA);
					parser.setMessage("\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e");
				}
			}
		} else if (obj.getInt("statecode") == 0) { // 服务器返回错误信息
			if (obj.has("message")) {
				parser.setMessage(obj.getString("message")); // 解析错误描述字段
			}
		}
		return parser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the list as one Serializable, the only value the Parcel constructor reads back.
		dest.writeSerializable((Serializable) list);
	}

}
