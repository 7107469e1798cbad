/*
 * Turns one page of the saved-news list response into NewsListItem objects and a result status.
 * The requested page is checked against the server's totalpages before any entries are read, and
 * an empty entry array is judged by whether it is the first page, so a caller can tell "nothing
 * saved" from "no further pages". Each entry's JSON keys are copied onto a new item, some read as
 * JSON numbers and some parsed from strings. Only the news list is written to and read back from a
 * Parcel, through writeToParcel and the private constructor used by CREATOR.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻收藏列表Parser
 */
public class CollectListParser extends BaseJsonParser {
    private static final long serialVersionUID = -3093679221691681285L;
    private List<NewsListItem> list = new ArrayList<NewsListItem>();

    public CollectListParser() {
    }

    public void setNewsList(List<NewsListItem> list) {
        this.list = list;
    }

    public List<NewsListItem> getNewsList() {
        return this.list;
    }

    @Override
    public BaseJsonParser parse(Context context, String response,
                                Map<String, String> params) throws JSONException, SQLException {
        // params must not be null, since containsKey is called on it; a missing "page" key means
        // page 0.
        int page = 0;
        if (params.containsKey("page")) {
            page = Integer.parseInt(params.get("page"));
        }
        CollectListParser parser = new CollectListParser();
        JSONObject allObject = new JSONObject(response);
        if (allObject.getInt("statecode") == 1) {
            JSONObject object = allObject.getJSONObject("data");
            // "total" arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException, which is not one of the declared exceptions.
            if (Integer.parseInt(object.getString("total")) > 0) { // 资讯列表
                int totalpages = object.getInt("totalpages");
                // For example page 1 with totalpages 1 returns RESULT_NO_MORE, while page 0 with
                // totalpages 1 goes on to read "value".
                if (page >= totalpages) { // 没有更多了
                    if (totalpages == 0) { // 没有获取到数据
                        parser.setStatus(RESULT.RESULT_NO_DATA);
                        parser.setMessage("没有获取到数据");
                    } else { // 没有更多了
                        parser.setStatus(RESULT.RESULT_NO_MORE);
                        parser.setMessage("没有更多了");
                    }
                } else {
                    List<NewsListItem> items = new ArrayList<NewsListItem>();
                    JSONArray jsonArray = object.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NewsListItem item = new NewsListItem();
                        object = jsonArray.getJSONObject(i);
                        // The JSON key "ID" is stored as newsid, and the tag further down comes
                        // from the key "biaoqian".
                        item.setNewsid(object.getInt("ID"));
                        if (object.get("ClassID") != null) {
                            item.setClassid(object.getInt("ClassID"));
                        }
                        item.setClassCn(object.getString("ClassCn"));
                        item.setTag(object.getString("biaoqian"));
                        // IsDirect, Statusdirect and type are sent as strings and parsed here,
                        // while ID, dtype and reply are read as JSON ints; a non-numeric string
                        // throws NumberFormatException.
                        item.setDirect(Integer.parseInt(object
                                .getString("IsDirect")));
                        item.setStatusdirect(Integer.parseInt(object
                                .getString("Statusdirect")));
                        item.setDtype(object.getInt("dtype"));
                        item.setUrl(object.getString("Url"));
                        if (object.get("IsPic") != null) {
                            item.setIsPic(object.getInt("IsPic"));
                        }
                        if (object.get("IsAtlas") != null) {
                            item.setIsAtlas(object.getInt("IsAtlas"));
                        }
                        item.setPic(object.getString("pic")); // 图片url
                        item.setTitle(object.getString("title"));
                        item.setAbsContent(object.getString("absContent"));
                        item.setReply(object.getInt("reply"));
                        item.setType(Integer.parseInt(object.getString("type")));
                        items.add(item);
                    }
                    parser.setNewsList(items);
                    // An empty "value" array on page 0 means nothing is saved; on a later page it
                    // means the list has run out.
                    if (jsonArray.length() == 0) { // 没有更多了
                        if (page == 0) { // 没有获取到数据
                            parser.setStatus(RESULT.RESULT_NO_DATA);
                            parser.setMessage("没有获取到数据");
                        } else { // 没有更多了
                            parser.setStatus(RESULT.RESULT_NO_MORE);
                            parser.setMessage("没有更多了");
                        }
                    } else {
                        parser.setStatus(RESULT.RESULT_SUCCESS);
                        parser.setMessage("操作成功！");
                    }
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

    /**
     * Reads into the list created by the field initializer, in the same typed-list form that
     * writeToParcel writes.
     */
    private CollectListParser(Parcel in) {
        in.readTypedList(list, NewsListItem.CREATOR);
    }

    public static final Parcelable.Creator<CollectListParser> CREATOR = new Parcelable.Creator<CollectListParser>() {

        @Override
        public CollectListParser createFromParcel(Parcel source) {
            return new CollectListParser(source);
        }

        @Override
        public CollectListParser[] newArray(int size) {
            return new CollectListParser[size];
        }
    };
}
