package cn.tornevio.mobile.hnrb.jsonparser;

import android.content.Context;
import android.os.Parcelable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

import org.json.JSONException;

/**
 * Base of every reply parser: HttpService instantiates the class named in "parseclass", calls
 * parse() with the reply body and the request parameters, and hands the returned parser to the
 * caller with its status and message.
 */
public abstract class BaseJsonParser implements Parcelable, Serializable {

	/**
	 * Each subclass supplies its own CREATOR and writeToParcel.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * -1 until a parser sets a result, so a reply it does not accept keeps -1; message stays null
	 * unless set.
	 */
	private int status = -1;
	private String message;

	public BaseJsonParser() {
	}

	public abstract BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
