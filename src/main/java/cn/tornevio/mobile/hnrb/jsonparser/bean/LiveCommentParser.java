/*
 * Parses one batch of live comments and the server's ptime into a new parser object, marking
 * comments written by the signed-in user. The user id comes from SharedPreferencesTools and is
 * compared with each comment's uid. The list and ptime travel through the Parcelable methods in a
 * fixed order.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.LiveDetailComment;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：直播评论解析类
 * 
 */
public class LiveCommentParser extends BaseJsonParser {
	/**
	 * 返回的评论列表数据
	 */
	private List<LiveDetailComment> list;
	private int ptime;
	
	public List<LiveDetailComment> getList() {
		return list;
	}
	public void setList(List<LiveDetailComment> list) {
		this.list = list;
	}
	public int getPtime() {
		return ptime;
	}
	public void setPtime(int ptime) {
		this.ptime = ptime;
	}

	@Override
	public BaseJsonParser parse(Context context, String json, Map<String, String> param)
			throws JSONException, SQLException {
		LiveCommentParser parser = new LiveCommentParser();
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {
			// ptime is optional; without it the value stays 0.
			if(obj.has("ptime")){
				parser.setPtime(obj.getInt("ptime"));
			}
			JSONArray arr = obj.getJSONArray("data");
			// An empty data array leaves the list null, yet the status below is still
			// RESULT_SUCCESS.
			if(arr!=null && arr.length()>0){
				List<LiveDetailComment> commentList = new ArrayList<LiveDetailComment>();
				String uid = SharedPreferencesTools.getUserInfo(context, "uid");
				for(int i=0;i<arr.length();i++){
					JSONObject obj_comment = arr.getJSONObject(i);
					LiveDetailComment data = new LiveDetailComment();
					// id arrives as a string and is parsed, so a non-numeric id throws
					// NumberFormatException.
					data.setId(Integer.parseInt(obj_comment.getString("id")));
					data.setUsername(obj_comment.getString("username"));
					data.setAvatar(obj_comment.getString("avatar"));
					data.setUid(obj_comment.getString("uid"));
					data.setContent(obj_comment.getString("content"));
					data.setPubtime(obj_comment.getString("pubtime"));
					// A matching uid marks the comment as the user's own with IMVT_TO_MSG; other
					// comments keep the message type LiveDetailComment starts with. The stored uid
					// is the receiver of equals, so it must be non-null here.
					if(uid.equals(obj_comment.getString("uid"))){
						data.setMsgType(LiveDetailComment.IMsgViewType.IMVT_TO_MSG);
					}
					commentList.add(data);
				}
				parser.setList(commentList);
			}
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
		// The list is written first and ptime second; the private constructor reads them in the
		// same order, and changing one side alone would misread the parcel.
		dest.writeSerializable((Serializable) list);
		dest.writeInt(ptime);
	}
	private LiveCommentParser(Parcel in) {
		list = (List<LiveDetailComment>) in.readSerializable();
		ptime = in.readInt();
	}
	public static final Parcelable.Creator<LiveCommentParser> CREATOR = new Parcelable.Creator<LiveCommentParser>() {
		@Override
		public LiveCommentParser createFromParcel(Parcel source) {
			return new LiveCommentParser(source);
		}

		@Override
		public LiveCommentParser[] newArray(int size) {
			return new LiveCommentParser[size];
		}
	};
	public LiveCommentParser(){
		super();
	}

}
