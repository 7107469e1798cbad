/*
 * Parses one page of a news list for a class id, records the response ptime in shared preferences,
 * and mirrors the page into cached NewsListItem rows whose classidForShow is that id. Cached rows
 * are matched by position starting at size*page. Extra rows are dropped only after a short page,
 * and a total of zero clears the class cache. The parsed items are kept in list, which is what the
 * Parcelable methods carry.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.ItemType;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListParser extends BaseJsonParser {

	private static final long serialVersionUID = -3093679221691681285L;

	/**
	 * Starts as an empty list so the Parcel constructor can read into it.
	 */
	private List<NewsListItem> list=new ArrayList<NewsListItem>();

	public void setNewsList(List<NewsListItem> list) {
		this.list = list;
	}

	public List<NewsListItem> getNewsList(){
		return list;
	}
	
	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException {
		// The defaults are page 0, size 10 and classid -1. A value that is present but not numeric
		// throws NumberFormatException.
		int page=0;
		int size=10;
		int classid=-1;
		if (param.containsKey("page")){
			page=Integer.parseInt(param.get("page"));
		}
		
		if (param.containsKey("classid")){
			classid=Integer.parseInt(param.get("classid"));
		}
		
		if (param.containsKey("size")){
			size=Integer.parseInt(param.get("size"));
		}
			
		NewsListParser parser=new  NewsListParser();

		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {

			// ptime is saved before the data object is read, so it stays stored even if the page
			// later fails to parse.
			SharedPreferencesTools.setPtimeOfClassId(context, String.valueOf(classid), String.valueOf(obj.getInt("ptime")));

			obj = obj.getJSONObject("data");

			RuntimeExceptionDao<NewsListItem, Integer> dao = DataMethod.getHelper(context).getNewsListItemDao();
			// The whole class cache is loaded once. Later creates and deletes do not change
			// dbList, so the indexes below stay relative to this snapshot.
			List<NewsListItem> dbList = dao.queryForEq("classidForShow", classid);
			if (Integer.parseInt(obj.getString("total")) > 0) {
				int totalpages = obj.getInt("totalpages");
				// Past the last page nothing is written and "no more" is reported.
				if (page >= totalpages) {
					parser.setStatus(RESULT.RESULT_NO_MORE);
					parser.setMessage("没有更多了");
				} else {

					List<NewsListItem> list = new ArrayList<NewsListItem>();

					boolean hasNew = false;

					JSONArray arr = obj.getJSONArray("value");
					for (int i = 0; i < arr.length(); i++) {
						NewsListItem item = new NewsListItem();
						obj = arr.getJSONObject(i);
						item.setNewsid(obj.getInt("ID"));
						item.setClassidForShow(classid);
						item.setClassid(obj.getInt("ClassID"));
						item.setClassCn(obj.getString("ClassCn"));
						item.setTag(obj.getString("biaoqian"));
						item.setDirect(obj.getInt("isDirect"));
						item.setStatusdirect(obj.getInt("Statusdirect"));
						item.setDtype(obj.getInt("dtype"));
						if (obj.has("Url")) {
							item.setUrl(obj.getString("Url"));
						}
						if (obj.has("IsShare")) {
							item.setIsShare(obj.getInt("IsShare"));
						}
						final int isBig;
						if (obj.has("IsScreen")) {
							isBig = obj.getInt("IsScreen");
						} else {
							isBig = 0;
						}
						final int isPic=obj.getInt("IsPic");
						item.setIsPic(isPic);
						final int isAtlas=obj.getInt("IsAtlas");
						// IsScreen 1 wins, then IsAtlas 1, then IsPic 0 gives text, and anything
						// else is normal. The ordinal is stored, so reordering ItemType changes
						// what saved rows mean.
						if (isBig == 1) {
							item.setItemType(ItemType.TYPE_BIGIMG.ordinal());
						} else if (isAtlas == 1) {
							item.setItemType(ItemType.TYPE_ATLAS.ordinal());
						} else if (isPic == 0) {
							item.setItemType(ItemType.TYPE_TEXT.ordinal());
						} else {
							item.setItemType(ItemType.TYPE_NORMAL.ordinal());
						}						
						item.setIsAtlas(isAtlas);
						item.setTnum(obj.getString("tnum"));
						try {
							// The first three gallery URLs are copied when tnum is positive. A
							// shorter tuji array or a non-numeric tnum throws into the catch
							// below, and any URLs already set are kept.
							if (!TextUtils.isEmpty(obj.getString("tnum")) && Integer.parseInt(obj.getString("tnum"))>0){
								JSONArray tujiArr = obj.getJSONArray("tuji");
								item.setImageUrl1(tujiArr.getJSONObject(0).getString("ImageUrl"));
								item.setImageUrl2(tujiArr.getJSONObject(1).getString("ImageUrl"));
								item.setImageUrl3(tujiArr.getJSONObject(2).getString("ImageUrl"));					
							}		
						} catch (Exception e) {
							e.printStackTrace();
						}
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
						// Cached rows of this page start at index size*page; a cache shorter than
						// that is left as it is, so no row lands out of place.
						if (dbList.size() >= size*page && dbList.size() <= size*page + i) {
							dao.create(item);
							hasNew = true;
						} else if (dbList.size() > size*page + i && !dbList.get(size*page + i).equals(item)) {
							item.setId(dbList.get(size*page + i).getId());
							dao.update(item);
							hasNew = true;
						}
					}
					parser.setNewsList(list);						

					// Leftover rows are deleted only when the page came back shorter than size.
					// Example: size 10, page 0, 7 items and 10 cached rows means rows 7 to 9 are
					// deleted.
					if (dbList.size() > size*page + arr.length() && arr.length()<size) {
						for (int i = size*page + arr.length(); i < dbList.size(); i++) {
							dao.delete(dbList.get(i));
							hasNew = true;
						}
					}

					// An empty page is reported as "no more"; a page that came with items is shown
					// even when the cache is shorter than size*page.
					if (arr.length() == 0) {
						if (page == 0) {
							parser.setStatus(RESULT.RESULT_NO_DATA);
							parser.setMessage("没有获取到数据");																										
						} else {
							parser.setStatus(RESULT.RESULT_NO_MORE);
							parser.setMessage("没有更多了");
						}
					}else{
						// A later page reports success even when nothing in the cache changed.
						if (hasNew || page>0){
							parser.setStatus(RESULT.RESULT_SUCCESS); 
							parser.setMessage("操作成功！"); 						
						} else {
							parser.setStatus(RESULT.RESULT_NO_FRESH);
							parser.setMessage("没有新的数据"); 
						}
					} 
				}
			} else if (dbList.size() > 0) {
				dao.delete(dbList);
				parser.setStatus(RESULT.RESULT_SUCCESS);
				parser.setMessage("操作成功！");
			} else {
				parser.setStatus(RESULT.RESULT_NO_DATA);
				parser.setMessage("没有获取到数据");
			}
		} else if (obj.getInt("statecode") == 0 && obj.has("message")) {
			parser.setMessage(obj.getString("message"));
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
	
    public static final Parcelable.Creator<NewsListParser> CREATOR = new Parcelable.Creator<NewsListParser>() {  
        @Override
        public NewsListParser createFromParcel(Parcel source) {  
            return new NewsListParser(source);  
        }  
  
        @Override
        public NewsListParser[] newArray(int size) {  
            return new NewsListParser[size];  
        }  
    };  
    
	/**
	 * The list field is already initialised when this body runs, so readTypedList fills that
	 * instance.
	 */
	private NewsListParser(Parcel in) {    	
		in.readTypedList(list, NewsListItem.CREATOR); 
	}

	public NewsListParser() {
		
	}
}
