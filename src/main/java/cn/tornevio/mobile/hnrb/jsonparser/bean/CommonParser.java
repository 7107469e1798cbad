/*
 * Handles responses that carry only a state code and a message, and on success copies any returned
 * username or photo into the stored user info. Nothing is written to or read from a Parcel.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Parser
 */
public class CommonParser extends BaseJsonParser {
    private static final long serialVersionUID = 3302697784055776909L;

    @Override
    public BaseJsonParser parse(Context context, String response, Map<String, String> params)
            throws JSONException, SQLException {
        CommonParser parser = new CommonParser();
        JSONObject object = new JSONObject(response);
        if (object.getInt("statecode") == 1) {
            parser.setStatus(RESULT.RESULT_SUCCESS);
            // Each key is updated only when present, so a response with just one of them leaves
            // the other stored value unchanged.
            if (object.has("username")) {
                // 更新sharedpres中的username
                SharedPreferencesTools.upDateUserInfo(context, "username", object.getString("username"));
            }
            if (object.has("photo")) {
                // 更新sharedpres中的photo
                SharedPreferencesTools.upDateUserInfo(context, "photo", object.getString("photo"));
            }
        }
        // The message is read for every statecode, and getString throws JSONException when the key
        // is missing.
        parser.setMessage(object.getString("message"));
        return parser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private CommonParser(Parcel in) {
    }

    public static final Parcelable.Creator<CommonParser> CREATOR = new Parcelable.Creator<CommonParser>() {
        @Override
        public CommonParser createFromParcel(Parcel source) {
            return new CommonParser(source);
        }

        @Override
        public CommonParser[] newArray(int size) {
            return new CommonParser[size];
        }
    };

    public CommonParser() {
        super();
    }
}
