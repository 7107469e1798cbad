/*
 * Parses one page of the push list into NewsListItem objects that are held only in memory; no
 * database row or preference is written. Item parsing and type choice follow the news list, but
 * there is no class id or page size. Url is required and tnum is optional, and a response with
 * zero pages reports no data. The list is carried through a Parcel as a typed list.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.ItemType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListParser extends BaseJsonParser {

	private static final long serialVersionUID = -3093679221691681285L;

	private List<NewsListItem> list=new ArrayList<NewsListItem>();

	public void setPushList(List<NewsListItem> list) {
		this.list = list;
	}

	public List<NewsListItem> getPushList(){
		return list;
	}
	
	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException {
		// page defaults to 0 and is the only value read from param.
		int page=0;
		if (param.containsKey("page")){
			page=Integer.parseInt(param.get("page"));
		}
			
		PushListParser parser=new  PushListParser();

		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {
			obj = obj.getJSONObject("data");
			// total comes as a string and is parsed; zero or less reports no data.
			if (Integer.parseInt(obj.getString("total")) > 0) {
				int totalpages = obj.getInt("totalpages");
				if (page >= totalpages) {
					// When page >= totalpages, having no pages at all means no data; otherwise the
					// caller has paged past the end.
					if (totalpages==0){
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
						item.setClassid(obj.getInt("ClassID"));
						item.setClassCn(obj.getString("ClassCn"));
						item.setTag(obj.getString("biaoqian"));
						item.setDirect(obj.getInt("isDirect"));
						item.setStatusdirect(obj.getInt("Statusdirect"));
						final int isBig;
						if (obj.has("IsScreen")) {
							isBig = obj.getInt("IsScreen");
						} else {
							isBig = 0;
						}
						final int isPic=obj.getInt("IsPic");
						item.setIsPic(isPic);
						final int isAtlas=obj.getInt("IsAtlas");
						// Same precedence as the news list: full-screen first, then gallery, then
						// text when IsPic is 0, else normal.
						if (isBig == 1) {
							item.setItemType(ItemType.TYPE_BIGIMG.ordinal());
						} else if (isAtlas == 1) {
							item.setItemType(ItemType.TYPE_ATLAS.ordinal());
						} else if (isPic == 0) {
							item.setItemType(ItemType.TYPE_TEXT.ordinal());
						} else {
							item.setItemType(ItemType.TYPE_NORMAL.ordinal());
						}
						// Url is required here, so an item without it throws JSONException out of
						// parse.
						item.setUrl(obj.getString("Url"));
						item.setIsAtlas(isAtlas);
						// tnum is optional, and no gallery URLs are copied from it.
						if (obj.has("tnum")) {
							item.setTnum(obj.getString("tnum"));
						}
						item.setPic(obj.getString("pic"));
						item.setTitle(obj.getString("title"));
						item.setPublishTime(obj.getLong("PublishTime"));
						item.setAbsContent(obj.getString("absContent"));
						item.setReply(obj.getInt("reply"));
						item.setHits(obj.getInt("Hits"));
						list.add(item);
					}
					parser.setPushList(list);

					// An empty page gives no data on page 0 and "no more" on later pages. Any
					// items give success, since there is no cache to compare against.
					if (arr.length() == 0) {
						if (page == 0) {
							parser.setStatus(RESULT.RESULT_NO_DATA);
							parser.setMessage("没有获取到数据");																									
						} else {
							parser.setStatus(RESULT.RESULT_NO_MORE);
							parser.setMessage("没有更多了");
						}
					}else{
						parser.setStatus(RESULT.RESULT_SUCCESS); 
						parser.setMessage("操作成功！"); 							
					} 
				}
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
		// The list is written with writeTypedList and read back by the private constructor into
		// the already initialised field.
		dest.writeTypedList(list);
	}
	
    public static final Parcelable.Creator<PushListParser> CREATOR = new Parcelable.Creator<PushListParser>() {  
        @Override
        public PushListParser createFromParcel(Parcel source) {  
            return new PushListParser(source);  
        }  
  
        @Override
        public PushListParser[] newArray(int size) {  
            return new PushListParser[size];  
        }  
    };  
    
	private PushListParser(Parcel in) {    	
		in.readTypedList(list, NewsListItem.CREATOR); 
	}

	public PushListParser() {
		
	}
}
