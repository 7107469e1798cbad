/*
 * Turns one report-detail response into a BoomDetail plus its image list and carries both across a
 * Parcel. parse fills a fresh parser: the top-level message first, then, when statecode is 1, the
 * "data" fields and any "img" array, after which the message is replaced with the success text.
 * Images are added by setImgList on that new parser, not on the instance parse is called on.
 * writeToParcel and the private Parcel constructor must keep the same order: the serializable
 * detail first, then the typed image list.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.BoomDetail;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoomDetailParser extends BaseJsonParser {

    private static final long serialVersionUID = -5397822639817805732L;
    private BoomDetail detail = new BoomDetail();
    private List<IMG> imgList = new ArrayList<IMG>();

    public BoomDetailParser() {
    }

    @Override
    public BaseJsonParser parse(Context context, String response,
                                Map<String, String> params) throws JSONException, SQLException {
        BoomDetailParser parser = new BoomDetailParser();
        JSONObject object = new JSONObject(response);
        // Read before the statecode check, so a response whose statecode is not 1 keeps the
        // server's message; getString throws if the key is absent.
        String message = object.getString("message");
        parser.setMessage(message);
        if (object.getInt("statecode") == 1) {
            BoomDetail detail = new BoomDetail();
            // object now points at "data"; the top-level object is not needed after this.
            object = object.getJSONObject("data");
            detail.setStatus(object.getInt("status"));
            detail.setAddTime(object.getString("addtime"));
            detail.setTitle(object.getString("title"));
            detail.setTname(object.getString("tname"));
            detail.setContent(object.getString("Content"));
            detail.setWtype(object.getString("wtype"));
            detail.setDepart(object.getString("depart"));
            detail.setArea(object.getString("area"));
            parser.setBoomDetail(detail);
            if (object.has("img")) { // 图片
                parser.setImgList(object.getJSONArray("img"));
            }
            parser.setStatus(RESULT.RESULT_SUCCESS);
            parser.setMessage("操作成功！");
        }
        return parser;
    }

    public void setBoomDetail(BoomDetail boom) {
        this.detail = boom;
    }

    public BoomDetail getBoomDetail() {
        return detail;
    }

    /**
     * Each entry is parsed on its own: one with a missing or mistyped key is printed and skipped
     * while the rest are still added.
     */
    private void setImgList(JSONArray imgs) {
        for (int i = 0; i < imgs.length(); i++) {
            try {
                JSONObject object = imgs.getJSONObject(i);
                IMG img = new IMG();
                img.ID = object.getInt("id");
                img.width = object.getInt("width");
                img.url = object.getString("url");
                img.ref = object.getString("ref");
                imgList.add(img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null rather than an empty list when no image was parsed, so callers must check for
     * null.
     */
    public List<IMG> getImgList() {
        if (imgList != null && imgList.size() > 0) {
            return imgList;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.detail);
        dest.writeTypedList(this.imgList);
    }

    private BoomDetailParser(Parcel in) {
        this.detail = (BoomDetail) in.readSerializable();
        // imgList is already created by its field initializer, so readTypedList can fill it
        // directly after the detail is read.
        in.readTypedList(imgList, IMG.CREATOR);
    }

    public static final Parcelable.Creator<BoomDetailParser> CREATOR = new Parcelable.Creator<BoomDetailParser>() {

        @Override
        public BoomDetailParser createFromParcel(Parcel source) {
            return new BoomDetailParser(source);
        }

        @Override
        public BoomDetailParser[] newArray(int size) {
            return new BoomDetailParser[size];
        }
    };
}
