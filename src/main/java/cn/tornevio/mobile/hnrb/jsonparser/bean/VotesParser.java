/*
 * Parses a vote reply. parse() builds a new VotesParser instead of filling this one. It keeps the
 * whole reply object as data, sets the status to RESULT_SUCCESS only when statecode is 1, and
 * copies message. Over a Parcel, writeToParcel and the private constructor carry only data, as
 * JSON text. Status and message are not carried.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票Parser：取投票和投票都用它，data 是整个返回的 JSONObject，由 VotesActivity 自己解析。
 */
public class VotesParser extends BaseJsonParser {

    /**
     * A different value makes earlier serialized parsers unreadable.
     */
    private static final long serialVersionUID = 7115093851695491152L;

    /**
     * JSONObject is not Serializable, so it is kept out of Java serialization; the Parcel carries
     * it as its JSON text instead.
     */
    private transient JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public BaseJsonParser parse(Context context, String json, Map<String, String> param)
            throws JSONException, SQLException {
        // The returned parser is new, so this instance's fields stay unchanged.
        VotesParser parser = new VotesParser();
        JSONObject object = new JSONObject(json);
        parser.setData(object);
        // getInt throws JSONException when statecode is missing or not a number, so such a reply
        // yields no parser. Example: statecode 0 leaves the status at the base's initial -1, and
        // the caller then treats the reply as unsuccessful.
        if (object.getInt("statecode") == 1) {
            parser.setStatus(RESULT.RESULT_SUCCESS);
        }
        // getString throws when message is absent, even though the status has already been set.
        parser.setMessage(object.getString("message"));
        return parser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only data is written, as its JSON text (null when unset); status and message are not.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After a Parcel round trip the status is -1 and the message is null, whatever they were
        // before.
        dest.writeString(data == null ? null : data.toString());
    }

    /**
     * JSON text that fails to parse is logged, and data stays null. A null string from the Parcel
     * also leaves data null.
     */
    private VotesParser(Parcel in) {
        String json = in.readString();
        if (json != null) {
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android finds this field by name when it unparcels a VotesParser.
     */
    public static final Parcelable.Creator<VotesParser> CREATOR = new Parcelable.Creator<VotesParser>() {
        @Override
        public VotesParser createFromParcel(Parcel source) {
            return new VotesParser(source);
        }

        @Override
        public VotesParser[] newArray(int size) {
            return new VotesParser[size];
        }
    };

    public VotesParser() {
        super();
    }
}
