/*
 * Parses a live broadcast's detail response into one LiveDetail, with its posts under data.posts
 * converted to LiveDetailContent entries. The result and a RESULT_SUCCESS status go on a new
 * parser object, while a statecode of 0 copies the server's message instead. Only the LiveDetail
 * travels through the Parcelable methods, as a Serializable.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.LiveDetail;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailContent;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：直播正文详情解析类
 * 
 */
public class LiveDetailParser extends BaseJsonParser {
	/**
	 * 返回的详情数据
	 */
	private LiveDetail data;
	
	public LiveDetail getData() {
		return data;
	}
	public void setData(LiveDetail data) {
		this.data = data;
	}

	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		LiveDetailParser parser = new LiveDetailParser();
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {
			data = new LiveDetail();
			data.setIsStore(obj.getInt("isStore"));
			data.setUrl(obj.getString("url"));
			data.setPtime(obj.getInt("ptime"));
			data.setAuthor(obj.getString("Author"));
			data.setAvatar(obj.getString("avatar"));
			data.setVideourl(obj.getString("videourl"));
			// status arrives as a string: an empty one becomes 0 and any other value is parsed, so
			// a non-numeric status throws NumberFormatException.
			data.setStatus(TextUtils.isEmpty(obj.getString("status"))?0:Integer.parseInt(obj.getString("status")));
			data.setTitle(obj.getString("Title"));
			data.setAbsContent(obj.getString("absContent"));
			data.setSharepic(obj.getString("sharepic"));
			// The data object and its posts array are both required; getJSONObject and
			// getJSONArray throw when either is missing.
			JSONArray arr = obj.getJSONObject("data").getJSONArray("posts");
			// With no posts, setPosts is never called and the detail keeps whatever posts value
			// LiveDetail starts with.
			if(arr!=null && arr.length()>0){
				List<LiveDetailContent> list = new ArrayList<LiveDetailContent>();
				for(int i=0;i<arr.length();i++){
					JSONObject obj_content = arr.getJSONObject(i);
					LiveDetailContent temp = new LiveDetailContent();
					// Each post's ID is a numeric string parsed to int.
					temp.setID(Integer.parseInt(obj_content.getString("ID")));
					temp.setPubtime(obj_content.getString("pubtime"));
					temp.setTitle(obj_content.getString("Title"));
					temp.setContent(obj_content.getString("Content"));
					temp.setPicurl(obj_content.getString("picurl"));
					temp.setSource(obj_content.getString("Source"));
					list.add(temp);
				}
				data.setPosts(list);
			}
			parser.setData(data);
			parser.setStatus(RESULT.RESULT_SUCCESS);
			parser.setMessage("操作成功！");
		}else if(obj.getInt("statecode")==0){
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
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeSerializable accepts data without a cast, so LiveDetail is Serializable; the
		// private constructor casts the value it reads back.
		dest.writeSerializable(data);
	}
	private LiveDetailParser(Parcel in) {
		data = (LiveDetail) in.readSerializable();
	}
	public static final Parcelable.Creator<LiveDetailParser> CREATOR = new Parcelable.Creator<LiveDetailParser>() {
		@Override
		public LiveDetailParser createFromParcel(Parcel source) {
			return new LiveDetailParser(source);
		}

		@Override
		public LiveDetailParser[] newArray(int size) {
			return new LiveDetailParser[size];
		}
	};
	public LiveDetailParser(){
		super();
	}
}
