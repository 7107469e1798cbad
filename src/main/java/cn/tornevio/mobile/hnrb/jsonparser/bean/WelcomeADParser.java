/*
 * Parses the launch-advertisement reply and keeps a single WelcomeAD row (id 1) in the local
 * database in step with it. parse scans data.jixing for entries titled "android" and "androidfull"
 * and merges them into one WelcomeAD object. It then creates, updates or leaves the stored row
 * alone, reporting SUCCESS, NO_FRESH or NO_DATA. The welcomeAD field travels through a Parcel as a
 * Serializable.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.WelcomeAD;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeADParser extends BaseJsonParser {
	private static final long serialVersionUID = -9018011130267727246L;

	private WelcomeAD welcomeAD;

	public WelcomeAD getWelcomeAD() {
		return welcomeAD;
	}

	public void setWelcomeAD(WelcomeAD welcomeAD) {
		this.welcomeAD = welcomeAD;
	}

	public WelcomeADParser() {

	}

	@Override
	public BaseJsonParser parse(final Context context, String json,
			Map<String, String> param) throws JSONException {
		WelcomeADParser parser = new WelcomeADParser();
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1) {
			JSONArray arr = obj.getJSONObject("data").getJSONArray("jixing");

			// One object is shared across all iterations, so an "androidfull" entry fills the
			// full-screen image on the same ad whether it comes before or after the "android"
			// entry.
			WelcomeAD welcomeAD = new WelcomeAD();
			for (int i = 0; i < arr.length(); i++) {
				obj = arr.getJSONObject(i);

				// The id is fixed at 1, so the table only ever holds this one advertisement row.
				welcomeAD.setId(1);
				// JSONObject.get throws if Title is missing, so every array element must have one.
				if ("android".equals(obj.get("Title"))) {
					welcomeAD.setImage_url(obj.getString("ImageUrl"));
					// url and type are optional together; once both are present, NewsID, ClassID,
					// IsDirect and IsAtlas become required and getString throws if any is missing.
					if (obj.has("url") && obj.has("type")) {
						welcomeAD.setUrl(obj.getString("url"));
						welcomeAD.setType(obj.getString("type"));

						welcomeAD.setNewsID(obj.getString("NewsID"));
						welcomeAD.setClassID(obj.getString("ClassID"));
						welcomeAD.setIsDirect(obj.getString("IsDirect"));
						welcomeAD.setIsAtlas(obj.getString("IsAtlas"));
					}
					parser.setWelcomeAD(welcomeAD);

				}

				if ("androidfull".equals(obj.get("Title"))) {
					welcomeAD.setImage_url_full(obj.getString("ImageUrl"));
				}

			}

			// Only an "android" entry attaches the ad. A reply containing just "androidfull" still
			// ends here as NO_DATA.
			if (parser.getWelcomeAD() == null) {
				parser.setStatus(RESULT.RESULT_NO_DATA);
				parser.setMessage("没有获取到数据");
			} else {
				RuntimeExceptionDao<WelcomeAD, Integer> welcomeADDao = DataMethod
						.getHelper(context).getWelcomeADDao();

				// Looks up the single stored row by the fixed id 1.
				WelcomeAD old_welcomeAD = welcomeADDao.queryForId(1);
				if (old_welcomeAD == null) {
					welcomeADDao.create(parser.getWelcomeAD());
					parser.setStatus(RESULT.RESULT_SUCCESS);
					parser.setMessage("操作成功！");
				} else {
					// Uses WelcomeAD.equals to decide whether anything changed; equal content
					// reports NO_FRESH and skips the write.
					if (parser.getWelcomeAD().equals(old_welcomeAD)) {
						parser.setStatus(RESULT.RESULT_NO_FRESH);
						parser.setMessage("没有新的数据");
					} else {
						welcomeADDao.update(parser.getWelcomeAD());
						parser.setStatus(RESULT.RESULT_SUCCESS);
						parser.setMessage("操作成功！");
					}

				}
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
		// A null welcomeAD is written as null, and readSerializable returns null for it in the
		// Parcel constructor.
		dest.writeSerializable(welcomeAD);

	}

	public static final Parcelable.Creator<WelcomeADParser> CREATOR = new Parcelable.Creator<WelcomeADParser>() {
		public WelcomeADParser createFromParcel(Parcel in) {
			return new WelcomeADParser(in);
		}

		public WelcomeADParser[] newArray(int size) {
			return new WelcomeADParser[size];
		}
	};

	private WelcomeADParser(Parcel in) {

		welcomeAD = (WelcomeAD) in.readSerializable();
	}
}
