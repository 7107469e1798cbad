/*
 * Parses the JSON reply to a registration request into a fresh RegisterParser and records whether
 * it succeeded. When statecode is 1, parse copies six user fields (uid, username, photo, mobile,
 * auth, user_agent) onto the new instance and hands them to SharedPreferencesTools.set_user_info.
 * The status is then set to success; any other statecode sets it to fail. The response's message
 * is copied in both cases. The Parcelable members write those six strings and CREATOR reads them
 * back through the private Parcel constructor.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends BaseJsonParser
{

	private String uid;
	private String username;
	private String photo;
	private String mobile;
	private String auth;
	private String user_agent;
	private static final long serialVersionUID = 4812710605806919579L;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getUser_agent() {
		return user_agent;
	}
	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}

	/**
	 * Builds and returns a new instance rather than filling the receiver, so callers must use the
	 * returned object.
	 */
	@Override
	public BaseJsonParser parse(Context context, String json,Map<String,String> param)
			throws JSONException {
		RegisterParser parser=new RegisterParser();
		JSONObject obj=new JSONObject(json);
		// Read before the statecode check, so a reply with no message key throws JSONException on
		// both the success and the fail path.
		String message =obj.getString("message"); 
		// Only the value 1 counts as success; 0 or any other integer takes the fail branch.
		if(obj.getInt("statecode")==1)
		{
			// JSONObject.getString throws if a key is absent, so the preferences write below runs
			// only when all six keys are present.
			parser.setUid(obj.getString("uid"));
			parser.setUsername(obj.getString("username"));
			parser.setPhoto(obj.getString("photo"));
			parser.setMobile(obj.getString("mobile"));
			parser.setAuth(obj.getString("auth"));
			parser.setUser_agent(obj.getString("user_agent"));
			
			// Passes the values in the same sequence they were parsed: uid, username, photo,
			// mobile, auth, user_agent.
			SharedPreferencesTools.set_user_info(context,
					parser.getUid(), parser.getUsername(),
					parser.getPhoto(), parser.getMobile(),
					parser.getAuth(), parser.getUser_agent());
			parser.setStatus(RESULT.RESULT_SUCCESS);
		}else{
			parser.setStatus(RESULT.RESULT_FAIL);
		}
		parser.setMessage(message);
		return parser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the six fields in a fixed sequence; the Parcel constructor must read them in
		// exactly this sequence.
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(photo);
		dest.writeString(mobile);
		dest.writeString(auth);
		dest.writeString(user_agent);
	}
	
	/**
	 * Required by Parcelable; createFromParcel delegates to the private constructor below.
	 */
	public static final Parcelable.Creator<RegisterParser> CREATOR = new Parcelable.Creator<RegisterParser>() {
		public RegisterParser createFromParcel(Parcel in) {
			return new RegisterParser(in);
		}

		public RegisterParser[] newArray(int size) {
			return new RegisterParser[size];
		}
	};
	
	private RegisterParser(Parcel in) {
		// 顺序很重要
		uid=in.readString();
		username=in.readString();
		photo=in.readString();
		mobile=in.readString();
		auth=in.readString();
		user_agent=in.readString();
	}
	/**
	 * Empty instance, usable as the receiver for parse, which never modifies it.
	 */
	public RegisterParser() {

	}
}
