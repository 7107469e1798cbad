/*
 * Parses one page of the user's own wenzheng list into NewsListItem entries and sorts the outcome
 * into success, no data or no more. The request parameters supply the page number and the class id
 * used for display; without a classid the success branch is skipped. Only the item list travels
 * through the Parcelable methods.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的问政列表数据类
 * 
 */
public class MyWenzhengListParser extends BaseJsonParser {

	private static final long serialVersionUID = -669260165085784361L;

	/**
	 * 返回的查询列表数据
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();

	public void setMyWZList(List<NewsListItem> list) {
		this.list = list;
	}

	public List<NewsListItem> getMyWZList() {
		return list;
	}

	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		// page defaults to 0 and classid to -1 when the request omits them; a value that is
		// present must be a decimal integer or parseInt throws.
		int page = 0;
		int classid = -1;
		if(param.containsKey("page")){
			page = Integer.parseInt(param.get("page"));
		}
		if(param.containsKey("classid")){
			classid = Integer.parseInt(param.get("classid"));
		}
		if(param.containsKey("size")){
			Integer.parseInt(param.get("size"));
		}
		MyWenzhengListParser parser = new MyWenzhengListParser();
		JSONObject obj = new JSONObject(json);
		// With classid still -1, neither branch runs when statecode is 1, and the parser comes
		// back with no status or message set by this method.
		if (obj.getInt("statecode") == 1 && classid!=-1) {
			// The server ptime is saved for the user's own list before the page is checked, so it
			// is updated even when the page returns no items.
			SharedPreferencesTools.setPtimeOfMyWenzhengList(context,
					String.valueOf(obj.getInt("ptime")));
			obj = obj.getJSONObject("data");
			// total arrives as a string; zero or less gives RESULT_NO_DATA without reading
			// totalpages.
			if(Integer.parseInt(obj.getString("total")) > 0){
				int totalpages = obj.getInt("totalpages");
				// Pages count from 0, so valid pages run up to totalpages minus 1. For example,
				// with totalpages 3, page 3 gives RESULT_NO_MORE, while totalpages 0 gives
				// RESULT_NO_DATA.
				if (page >= totalpages) {
					if(totalpages == 0){
						parser.setStatus(RESULT.RESULT_NO_DATA);
						parser.setMessage("没有获取到数据");
					}else{
						parser.setStatus(RESULT.RESULT_NO_MORE);
						parser.setMessage("没有更多了");
					}
				} else {
					List<NewsListItem> list = new ArrayList<NewsListItem>();
					JSONArray arr = obj.getJSONArray("value");
					for (int i = 0; i < arr.length(); i++) {
						NewsListItem item = new NewsListItem();
						obj = arr.getJSONObject(i);
						item.setNewsid(obj.getInt("ID"));
						// classidForShow keeps the requested classid, while classid holds the
						// item's own ClassID from the server, so the two can differ.
						item.setClassidForShow(classid);
						item.setClassid(obj.getInt("ClassID"));
						item.setClassCn(obj.getString("ClassCn"));
						item.setTag(obj.getString("biaoqian"));
						item.setDirect(obj.getInt("isDirect"));
						item.setStatusdirect(obj.getInt("Statusdirect"));
						item.setUrl(obj.getString("Url"));
						item.setIsPic(obj.getInt("IsPic"));
						item.setIsAtlas(obj.getInt("IsAtlas"));
						item.setTnum(obj.getString("tnum"));
						item.setPic(obj.getString("pic"));
						item.setTitle(obj.getString("title"));
						item.setPublishTime(obj.getLong("PublishTime"));
						item.setAbsContent(obj.getString("absContent"));
						item.setReply(obj.getInt("reply"));
						item.setHits(obj.getInt("Hits"));
						item.setIsSave(obj.getString("IsSave"));
						item.setAnswer(obj.getString("answer"));
						item.setDepart(obj.getString("depart"));
						item.setArea(obj.getString("area"));
						item.setWtype(obj.getString("wtype"));
						item.setDistance(obj.getString("distance"));
						item.setWcontent(obj.getString("wcontent"));
						list.add(item);
					}
					parser.setMyWZList(list);
					// An empty value array on a page within range gives RESULT_NO_DATA on page 0
					// and RESULT_NO_MORE on later pages.
					if (arr.length() == 0) {
						if (page == 0) {
							parser.setStatus(RESULT.RESULT_NO_DATA);
							parser.setMessage("没有获取到数据");
						} else {
							parser.setStatus(RESULT.RESULT_NO_MORE);
							parser.setMessage("没有更多了");
						}
					} else {
						parser.setStatus(RESULT.RESULT_SUCCESS);
						parser.setMessage("操作成功！");
					}
				}
			}else{
				parser.setStatus(RESULT.RESULT_NO_DATA);
				parser.setMessage("没有获取到数据");
			}
		} else if(obj.getInt("statecode")==0) {
			if(obj.has("message")){
				parser.setMessage(obj.getString("message"));
			}
		}
		return parser;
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
		dest.writeTypedList(list);
	}

	/**
	 * 构造函数，实现反序列化
	 * 
	 * @param in
	 */
	private MyWenzhengListParser(Parcel in) {
		// readTypedList fills the existing list, which the field initializer has already created
		// before this constructor body runs; it must mirror writeTypedList in writeToParcel.
		in.readTypedList(list, NewsListItem.CREATOR);
	}

	public static final Parcelable.Creator<MyWenzhengListParser> CREATOR = new Parcelable.Creator<MyWenzhengListParser>() {
		@Override
		public MyWenzhengListParser createFromParcel(Parcel source) {
			return new MyWenzhengListParser(source);
		}

		@Override
		public MyWenzhengListParser[] newArray(int size) {
			return new MyWenzhengListParser[size];
		}
	};
	public MyWenzhengListParser(){
		super();
	}
}
