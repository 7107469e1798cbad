/*
 * Parses the article-detail response for the id in param into a NewsDetail and mirrors it into the
 * local cache. Gallery, related-news, image and comment rows are each synced by position against
 * rows whose forID matches the article, and the detail row itself is created or updated by id.
 * parse fills and returns a new instance rather than this one. Its status becomes success or
 * no-fresh depending on whether a tracked write happened. The article and gallery list are carried
 * through a Parcel as Serializable values, written and read in the same order.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.CommentForNews;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.db.table.NewsDetail;
import cn.tornevio.mobile.hnrb.db.table.RelatedNews;
import cn.tornevio.mobile.hnrb.db.table.Tuji;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;
import cn.tornevio.mobile.hnrb.util.Logcat;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailParser extends BaseJsonParser {

	private static final long serialVersionUID = -1712494735333676471L;
	
	/**
	 * Article built by parse; it is put on the returned parser only when something changed, so it
	 * stays null on a no-fresh result.
	 */
	private NewsDetail data;
	/**
	 * Gallery items from the latest response. It is set whenever the gallery sync runs to the end,
	 * even if nothing changed, and stays null when the article is not flagged as a gallery.
	 */
	private List<Tuji> tujiList;
	
	public NewsDetail getData() {
		return data;
	}

	public void setData(NewsDetail data) {
		this.data = data;
	}
	
	public List<Tuji> getTujiList() {
		return tujiList;
	}

	public void setTujiList(List<Tuji> tujiList) {
		this.tujiList = tujiList;
	}

	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException {
		// Results go into this fresh instance, not into the object parse was called on, so the
		// caller must use the returned parser.
		NewsDetailParser parser=new NewsDetailParser(); 
		// -1 marks a missing id: the empty parser is then returned without reading the JSON. A
		// non-numeric id throws NumberFormatException.
		int id=-1;
		if (param.containsKey("id")){
			id=Integer.parseInt(param.get("id")); 
		}
	        
	    if (id!=-1){
			JSONObject obj = new JSONObject(json);
		   
	        String message = obj.getString("message"); 
	        parser.setMessage(message); 
	        if (obj.getInt("statecode") == 1){ 
	        	// The comment array sits at the top level beside data, so it must be read before
	        	// obj is replaced by the data object.
	        	JSONArray obj_comment = null;
	        	if (obj.has("comment")){
	        		obj_comment=obj.getJSONArray("comment");
	        	}
	        	
	        	obj = obj.getJSONObject("data");
	        	
	        	NewsDetail data=new NewsDetail();
	        	// Every field here is read with get methods, so a missing key throws JSONException
	        	// out of parse before any row is written for this response.
	        	data.setID(Integer.parseInt(obj.getString("ID"))) ;
	        	// Content arrives Base64-encoded; it is decoded to bytes and turned into a String
	        	// with the platform default charset.
	        	String content = new String(Base64.decode(obj.getString("Content"), Base64.DEFAULT));
	        	data.setContent(content) ;
	        	data.setClassID(Integer.parseInt(obj.getString("ClassID"))) ;
	        	data.setUrl(obj.getString("Url")) ;
	        	data.setTitle(obj.getString("title")) ;
	        	data.setEditor(obj.getString("Editor")) ;
	        	data.setAuthor(obj.getString("Author")) ;
	        	data.setSource(obj.getString("Source")) ;
	        	data.setPublishTime(obj.getString("PublishTime")) ;
	        	data.setClassCn(obj.getString("ClassCn")) ;
	        	data.setAbsContent(obj.getString("absContent")) ;
	        	data.setArea(obj.getString("area")) ;
	        	data.setAnswer(obj.getString("answer")) ;
	        	data.setWtype(obj.getString("wtype")) ;
	        	data.setLatitude(obj.getString("latitude")) ;
	        	data.setLongitude(obj.getString("longitude")) ;
	        	data.setIsStore(obj.getInt("isStore")) ;
	        	data.setIsPic(obj.getInt("IsPic")) ;
	        	data.setPic(obj.getString("pic")) ;
	        	data.setFlashUrl(obj.getString("FlashUrl")) ;
	        	data.setType(obj.getInt("type")) ;
	        	data.setReply(obj.getInt("reply")) ;
	        	data.setHits(obj.getInt("Hits")) ;
	        	data.setSharepic(obj.getString("sharepic")) ;
	        	
	        	// Only the gallery sync, the detail row and the comment sync feed hasNew.
	        	boolean hasNew = false;
	        	// Gallery rows are synced only when the article is flagged IsAtlas "1"; otherwise
	        	// cached gallery rows for this id are left as they are. A changed gallery counts as
	        	// new data.
	        	if (obj.has("tuji") && obj.getString("IsAtlas").equals("1")){
	        		// Gallery rows are keyed by the response's own ID string, while related news,
	        		// images and comments use the requested id.
	        		if (setTuji(context, obj.getJSONArray("tuji"),obj.getString("ID"),parser)){hasNew = true;};
	        	}
	        	
	        	if (obj.has("related")){
	        		setRelatedNews(context, obj.getJSONArray("related"), String.valueOf(id));
	        	}
	        	
	        	if (obj.has("IMG")){
	        		if (setIMG(context, obj.getJSONArray("IMG"),String.valueOf(id))){
	        		};
	        	}
	        	
	            RuntimeExceptionDao<NewsDetail, Integer> dao = DataMethod.getHelper(context).getNewsDetailDao();
	        	
	            // The stored row is looked up by the requested id, and old.equals(data) decides
	            // whether an update is written.
	            NewsDetail old = dao.queryForId(id);
				if (old == null) {
					dao.create(data);
					hasNew = true;
				} else if (!old.equals(data)) {
					dao.update(data);
					hasNew = true;
				}
				
				// Comments are synced after the detail row, and only when the response carried a
				// comment array; without one, cached comments are left untouched.
				if(obj_comment!=null){
					if (setComment(context, obj_comment, String.valueOf(id))){hasNew = true;};
				}

				// With nothing changed the status is no-fresh and data stays unset, so getData on
				// the returned parser gives null.
				if (hasNew) {
					parser.setStatus(RESULT.RESULT_SUCCESS);
					parser.setMessage("操作成功！"); 
					parser.setData(data);
				} else {
					parser.setStatus(RESULT.RESULT_NO_FRESH);
					parser.setMessage("没有新的数据"); 
				}
				
			}else if (obj.getInt("statecode")==0&&obj.has("message")){
				parser.setMessage(obj.getString("message")); 
			}
	    }
		return parser;
	}

	// Syncs the cached rows for forID with the array position by position; returns true if anything changed.
	private boolean setTuji(Context context, JSONArray arr, String forID,NewsDetailParser parser) {
		boolean hasNew = false;
		JSONObject obj=null;
		try {
	    	RuntimeExceptionDao<Tuji, Integer> dao = DataMethod.getHelper(context).getTujiDao();
			// Cached rows come back in queryForEq order, and row i of that list is paired with
			// item i of the array. Example: 3 cached and 2 sent means rows 0 and 1 are compared
			// and updated if unequal, and row 2 is deleted; 1 cached and 3 sent means row 0 is
			// compared and items 1 and 2 are created.
			List<Tuji> list=dao.queryForEq("forID", forID);
			List<Tuji> listNow=new ArrayList<Tuji>();
			for (int i = 0; i < arr.length(); i++) {
				obj = arr.getJSONObject(i);
				Tuji data = new Tuji();
				data.setTujiID(obj.getString("ID")) ;
				data.setTitle(obj.getString("Title")) ;
				data.setImageUrl(obj.getString("ImageUrl")) ;
				
				if (obj.has("Content")){
					data.setContent(obj.getString("Content"));
				}
				
				data.setForID(forID) ;
				
				listNow.add(data);
				
				if (list.size() <= i) {
					dao.create(data);
					hasNew = true;
				} else if (!list.get(i).equals(data)) {
					// The new object takes the cached row's ID, so update overwrites that row
					// instead of adding another.
					data.setID(list.get(i).getID());
					dao.update(data);
					hasNew = true;
				}
			}
			
			// This is reached only if every item parsed. A failure partway through the array
			// leaves tujiList unset, while rows already written stay.
			parser.setTujiList(listNow);
			
			if (list.size() > arr.length()) {
				for (int i = arr.length(); i < list.size(); i++) {
					dao.delete(list.get(i));
					hasNew = true;
				}
			}
		} catch (JSONException e) {
			Logcat.D(String.valueOf(obj));
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNew;
	}
	
	/**
	 * Uses the same positional sync as setTuji for image rows keyed by forID. Items are paired by
	 * index, created past the cache end, and updated with the cached ID when unequal; leftover
	 * rows are deleted.
	 */
	private boolean setIMG(Context context, JSONArray arr, String forID) {
		boolean hasNew = false;
		try {
	    	RuntimeExceptionDao<IMG, Integer> dao = DataMethod.getHelper(context).getIMGDao();
			List<IMG> list=dao.queryForEq("forID", forID);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				IMG data = new IMG();
				data.IMGID=obj.getInt("id");
				data.width=obj.getInt("width");
				data.url=obj.getString("url");
				data.ref=obj.getString("ref");
				data.forID=forID;
				
				if (list.size() <= i) {
					dao.create(data);
					hasNew = true;
				} else if (!list.get(i).equals(data)) {
					data.ID=list.get(i).ID;
					dao.update(data);
					hasNew = true;
				}
			}
			if (list.size() > arr.length()) {
				for (int i = arr.length(); i < list.size(); i++) {
					dao.delete(list.get(i));
					hasNew = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNew;
	}
	
	/**
	 * Uses the same positional sync as setIMG for related-news rows. Errors are printed and the
	 * partial result is returned.
	 */
	private boolean setRelatedNews(Context context, JSONArray arr, String forID) {
		boolean hasNew = false;
		try {
	    	RuntimeExceptionDao<RelatedNews, Integer> dao = DataMethod.getHelper(context).getRelatedNewsDao();
			List<RelatedNews> list=dao.queryForEq("forID", forID);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				RelatedNews data = new RelatedNews();
				data.newsID=obj.getString("ID");
				data.ClassID=obj.getString("ClassID");
				data.IsAtlas=obj.getInt("IsAtlas");
				data.title=obj.getString("title");
				data.Url=obj.getString("Url");
				data.forID=forID;
				
				if (list.size() <= i) {
					dao.create(data);
					hasNew = true;
				} else if (!list.get(i).equals(data)) {
					data.ID=list.get(i).ID;
					dao.update(data);
					hasNew = true;
				}
			}
			if (list.size() > arr.length()) {
				for (int i = arr.length(); i < list.size(); i++) {
					dao.delete(list.get(i));
					hasNew = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNew;
	}
	
	/**
	 * Uses the same positional sync for the article's comments. An added, changed or removed
	 * comment makes parse report success.
	 */
	private boolean setComment(Context context, JSONArray arr, String forID) {
		boolean hasNew = false;
		try {
	    	RuntimeExceptionDao<CommentForNews, Integer> dao = DataMethod.getHelper(context).getCommentForNewsDao();
			List<CommentForNews> list=dao.queryForEq("forID", forID);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				CommentForNews data = new CommentForNews();
				data.CommentID=obj.getString("ID");
				data.username=obj.getString("username");
				data.addtime=obj.getString("addtime");
				data.avator=obj.getString("avator");
				data.content=obj.getString("content");
				data.forID=forID;
				
				if (list.size() <= i) {
					dao.create(data);
					hasNew = true;
				} else if (!list.get(i).equals(data)) {
					data.ID=list.get(i).ID;
					dao.update(data);
					hasNew = true;
				}
			}
			if (list.size() > arr.length()) {
				for (int i = arr.length(); i < list.size(); i++) {
					dao.delete(list.get(i));
					hasNew = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNew;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// data and tujiList are written as Serializable in this order, and the Parcel constructor
		// must read them back in the same order.
		dest.writeSerializable(data);
		dest.writeSerializable((Serializable) tujiList);
	}
	
    public static final Parcelable.Creator<NewsDetailParser> CREATOR = new Parcelable.Creator<NewsDetailParser>() {  
        @Override
        public NewsDetailParser createFromParcel(Parcel source) {  
            return new NewsDetailParser(source);  
        }  
  
        @Override
        public NewsDetailParser[] newArray(int size) {  
            return new NewsDetailParser[size];  
        }  
    }; 
    
	/**
	 * Used only by CREATOR. The unchecked cast restores the list that writeToParcel wrote second.
	 */
	private NewsDetailParser(Parcel in) {
		data=(NewsDetail) in.readSerializable();
		tujiList=(List<Tuji>) in.readSerializable();
	}

	public NewsDetailParser() {
		
	}
}
