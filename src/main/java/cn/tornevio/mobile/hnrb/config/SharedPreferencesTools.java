/*
 * Persists small app settings and cached values in Android SharedPreferences. Each group of
 * methods is tied to its own named private preferences file: user login data, ptime markers for
 * channels, topic lists, comment lists and the user's own list, the guide and help flags, the last
 * location, and the push identifiers. Every method opens the file afresh from the given Context,
 * so the class keeps no state and calls can come in any order. Writes go through an Editor and
 * commit(), which saves on the calling thread; its boolean result is ignored. Reads fall back to
 * defaults, mostly the empty string, when a key was never written.
 */
package cn.tornevio.mobile.hnrb.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTools {

	/**
	 * Writes all six login fields into "user_info" in one commit. A non-empty auth is what makes
	 * isLogin report true afterwards. A null value removes that key, as the Editor contract
	 * specifies, and keys added through upDateUserInfo are left untouched.
	 */
	public static void set_user_info(Context mContext, String uid, String username, String photo,String mobile ,String auth,String user_agent) {
		SharedPreferences sp = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("uid", uid);
		ed.putString("username", username);
		ed.putString("photo", photo);
		ed.putString("mobile",mobile);
		ed.putString("auth",auth);
		ed.putString("user_agent", user_agent);
		ed.commit();
	}

	/**
	 * Clears every key in "user_info", not just the six set at login. Auth then reads as "" and
	 * isLogin returns false until set_user_info is called again.
	 */
	public static void cleanUserInfo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Counts the user as logged in only when "auth" holds a non-empty string; uid or username
	 * alone do not count. A missing key reads as "" and so yields false.
	 */
	public static boolean isLogin(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		String auth = sp.getString("auth","");
		if (auth == null || "".equals(auth)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Reads any key from "user_info". An unknown or never-written key gives "" because that is the
	 * default passed here.
	 */
	public static String getUserInfo(Context mContext,String key){
		SharedPreferences sp = mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		String info = sp.getString(key, "");
		return info;
	}
	
	/**
	 * Overwrites or adds a single key in "user_info" without touching the others. Writing the key
	 * "auth" here also changes what isLogin returns.
	 */
	public static void upDateUserInfo(Context mContext, String key,String value){
		SharedPreferences sp = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}
	/**
	 * 设置栏目对应的最新的ptime
	 * @param mContext
	 * @param classid 栏目id
	 * @param ptime
	 */
	public static void setPtimeOfClassId(Context mContext,String classid,String ptime){
		// The channel id itself is the key in the "ptime_of_classid" file, so each channel keeps
		// one value and a second call with the same id replaces it.
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_classid",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(classid, ptime);
		ed.commit();
	}
	/**
	 * 获取栏目页面对应的最新的ptime
	 * @param mContext
	 * @param classid 栏目id
	 * @return
	 */
	public static String getPtimeOfClassId(Context mContext,String classid){
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_classid", Context.MODE_PRIVATE);
		// Gives "" for a channel whose ptime was never stored.
		return sp.getString(classid, "");

	}
	/****************专题列表*****************/
	public static void setPtimeOfZhuantiList(Context mContext ,String zttype,String ptime){
		// Uses the same scheme as the channel ptime, but keyed by zttype in the separate
		// "ptime_of_zhuanti" file, so a zttype equal to some classid cannot overwrite the
		// channel's value.
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_zhuanti",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(zttype,ptime);
		ed.commit();
	}
	public static String getPtimeOfZhuantiList(Context mContext,String zttype){
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_zhuanti",Context.MODE_PRIVATE);
		return sp.getString(zttype,"");
	}
	/****************评论*****************/
	public static void setPtimeOfComment(Context mContext,String newsid,String ptime){
		// Keyed by newsid in "ptime_of_comment", so each news item keeps its own value; reads give
		// "" until one is stored.
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_comment",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(newsid,ptime);
		ed.commit();
	}
	public static String getPtimeOfComment(Context mContext,String newsid){
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_comment",Context.MODE_PRIVATE);
		return sp.getString(newsid,"");
	}
	
	/*************** 我发表的问政***********************/
	public static void setPtimeOfMyWenzhengList(Context mContext,String ptime){
		// Keeps only one value under the fixed key "ptime" because this list has no id; each call
		// replaces the previous value.
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_my_wenzheng",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("ptime",ptime);
		ed.commit();
	}
	public static String getPtimeOfMyWenzhengList(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("ptime_of_my_wenzheng",Context.MODE_PRIVATE);
		return sp.getString("ptime","");
	}
	
	/**************** 是否显示引导画面*********************/
	public static boolean isShowGuide(Context mContext){
		// Defaults to true, so on a first run, before setGuide has stored anything in "config",
		// the guide is shown.
		SharedPreferences sp = mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
		return sp.getBoolean("show_guide", true);
	}
	public static void setGuide(Context mContext,boolean show_guide){
		SharedPreferences sp = mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("show_guide", show_guide);
		editor.commit();
	}

	/**************** 定位信息 *********************/
	public static void setLocation(Context mContext,String Latitude,String longitude,String city,String province,String addr){
		// The latitude key is spelled "Latitude" with a capital letter, and getLocation reads it
		// with that exact spelling; a mismatch would silently return the default.
		SharedPreferences sp = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("Latitude", Latitude);
		ed.putString("longitude", longitude);
		ed.putString("addr", addr);
		ed.putString("city", city);
		ed.putString("province", province);
		ed.commit();
	}
	public static String[] getLocation(Context mContext){
		// Returns a fixed five-slot array in the order latitude, longitude, city, province, addr,
		// matching setLocation's parameter order. Coordinates default to "0" and text fields to ""
		// when no location has been stored.
		String[] location = new String[5];
		SharedPreferences sp = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
		location[0] = sp.getString("Latitude", "0");
		location[1] = sp.getString("longitude", "0");
		location[2] = sp.getString("city", "");
		location[3] = sp.getString("province", "");
		location[4] = sp.getString("addr", "");
		return location;
	}

	//设置问政获取反映情况
	public static void setWenzhengWen(Context mContext,int wen){
		// Shares the "config" file with the guide and help flags under the key "wen";
		// getWenzhengWen returns 0 until this is called.
		SharedPreferences sp = mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("wen",wen);
		ed.commit();
	}

	public static int getWenzhengWen(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
		return sp.getInt("wen",0);
	}

	/**
	 * 设置是否显示帮助页面
	 * @param context
	 * @param showHelp
	 */
	public static void setShowHelp(Context context, boolean showHelp){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// SHOW_HELP is declared further down, but as a static final String constant it can be used
		// here regardless of its position.
		ed.putBoolean(SHOW_HELP, showHelp);
		ed.commit();
	}

	/**
	 * Key of the help flag in "config". Changing this string leaves values stored under the old
	 * key unread, so getShowHelp falls back to false.
	 */
	private static final String SHOW_HELP = "showhelp_2_1";


	public static boolean getShowHelp(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Unlike isShowGuide, this defaults to false when nothing has been stored.
		return sp.getBoolean(SHOW_HELP, false);
	}

	/**
	 * 设置推送的userId，channelId
	 * @param mContext
	 * @param userId
	 * @param channelId
	 */
	public static void setPush(Context mContext,String userId , String channelId){
		// Stores both push ids together in the "push" file in one commit.
		SharedPreferences sp = mContext.getSharedPreferences("push", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId",userId);
		editor.putString("channelId",channelId);
		editor.commit();
	}

	/**
	 * 获取推送的userId，channelId
	 * @param mContext
	 * @return
	 */
	public static String[] getPush(Context mContext){
		// Index 0 holds userId and index 1 holds channelId; each is "" until setPush has been
		// called.
		String[] push = new String[2];
		SharedPreferences sp = mContext.getSharedPreferences("push", Context.MODE_PRIVATE);
		push[0] = sp.getString("userId", "");
		push[1] = sp.getString("channelId", "");
		return push;

	}

}
