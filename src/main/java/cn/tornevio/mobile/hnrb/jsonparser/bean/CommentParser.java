/*
 * Turns a comment-list response into CommentItem objects and records the response's "ptime" for
 * the commented item in shared preferences. parse stores that value as soon as statecode is 1,
 * before "data" is examined, so it is saved even when no comments follow. The status separates
 * comments found from no data; only the comment list crosses a Parcel.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.CommentItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论Parser
 */
public class CommentParser extends BaseJsonParser {
    private static final long serialVersionUID = 4646208701088471554L;
    private List<CommentItem> list = new ArrayList<CommentItem>();

    public CommentParser() {
    }

    public void setCommentList(List<CommentItem> list) {
        this.list = list;
    }

    public List<CommentItem> getCommentList() {
        return this.list;
    }

    @Override
    public BaseJsonParser parse(Context context, String response,
                                Map<String, String> params) throws JSONException, SQLException {
        CommentParser parser = new CommentParser();
        JSONObject allObject = new JSONObject(response);
        if (allObject.getInt("statecode") == 1) {
            // params must not be null and should carry the item's "id"; optString stores an empty
            // string when the response has no "ptime".
            SharedPreferencesTools.setPtimeOfComment(context, params.get("id"), allObject.optString("ptime"));
            JSONObject object = allObject.getJSONObject("data");
            // A total of 0 skips reading "posts" entirely.
            if (Integer.parseInt(object.getString("total")) > 0) {
                JSONArray jsonArray = object.getJSONArray("posts");
                List<CommentItem> items = new ArrayList<CommentItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommentItem item = new CommentItem();
                    // object is reused for each post; "data" is not needed once jsonArray has been
                    // taken.
                    object = jsonArray.getJSONObject(i);
                    item.setId(object.getInt("id"));
                    item.setPubtime(object.getString("pubtime"));
                    item.setIp(object.getString("IP"));
                    item.setUserName(object.getString("UserName"));
                    item.setContent(object.getString("Content"));
                    item.setAvatar(object.getString("avatar"));
                    items.add(item);
                }
                parser.setCommentList(items);
                // A positive total with an empty "posts" array still ends as RESULT_NO_DATA.
                if (items.size() > 0) {
                    parser.setStatus(RESULT.RESULT_SUCCESS);
                    parser.setMessage("操作成功！");
                } else {
                    parser.setStatus(RESULT.RESULT_NO_DATA);
                    parser.setMessage("没有获取到数据");
                }
            } else { // 没有获取到数据
                parser.setStatus(RESULT.RESULT_NO_DATA);
                parser.setMessage("没有获取到数据");
            }
        } else if (allObject.getInt("statecode") == 0
                && allObject.has("message")) {
            parser.setMessage(allObject.getString("message"));
        }
        return parser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    private CommentParser(Parcel in) {
        // Fills the list created by the field initializer, matching the typed-list form
        // writeToParcel writes.
        in.readTypedList(list, CommentItem.CREATOR);
    }

    public static final Parcelable.Creator<CommentParser> CREATOR = new Parcelable.Creator<CommentParser>() {

        @Override
        public CommentParser createFromParcel(Parcel source) {
            return new CommentParser(source);
        }

        @Override
        public CommentParser[] newArray(int size) {
            return new CommentParser[size];
        }
    };
}
