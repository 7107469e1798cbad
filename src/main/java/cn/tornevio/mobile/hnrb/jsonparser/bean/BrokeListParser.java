/*
 * Turns one page of a report-list response into BrokeListItem objects and a status saying whether
 * the page had items, no more items or no data at all. The requested page from the params map is
 * compared with the server's totalpages before the "value" array is read. Only the item list
 * crosses a Parcel.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.BrokeListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokeListParser extends BaseJsonParser {

	private static final long serialVersionUID = -1710883559355368510L;
	private List<BrokeListItem> list = new ArrayList<BrokeListItem>();

	public BrokeListParser() {
	}

	public void setBrokeList(List<BrokeListItem> list) {
		this.list = list;
	}

	public List<BrokeListItem> getBrokeList() {
		return this.list;
	}

	@Override
	public BaseJsonParser parse(Context context, String response,
			Map<String, String> params) throws JSONException, SQLException {
		// params must not be null, since containsKey is called on it; a missing "page" key means
		// page 0, and a non-numeric value makes parseInt throw NumberFormatException.
		int page = 0;
		if (params.containsKey("page")) {
			page = Integer.parseInt(params.get("page"));
		}
		BrokeListParser parser = new BrokeListParser();
		JSONObject allObject = new JSONObject(response);
		if (allObject.getInt("statecode") == 1) {
			JSONObject object = allObject.getJSONObject("data");
			if (Integer.parseInt(object.getString("total")) > 0) { // 爆料信息列表
				int totalpages = object.getInt("totalpages");
				// For example page 2 with totalpages 2 gives RESULT_NO_MORE without reading
				// "value", while totalpages 0 gives RESULT_NO_DATA.
				if (page >= totalpages) { // 没有更多了
					if (totalpages == 0) { // 没有获取到数据
						parser.setStatus(RESULT.RESULT_NO_DATA);
						parser.setMessage("没有获取到数据");
					} else { // 没有更多了
						parser.setStatus(RESULT.RESULT_NO_MORE);
						parser.setMessage("没有更多了");
					}
				} else {
					List<BrokeListItem> items = new ArrayList<BrokeListItem>();
					JSONArray jsonArray = object.getJSONArray("value");
					for (int i = 0; i < jsonArray.length(); i++) {
						BrokeListItem item = new BrokeListItem();
						// object is reused for each entry; "data" is no longer needed once
						// jsonArray has been taken from it.
						object = jsonArray.getJSONObject(i);
						item.setId(object.getInt("ID"));
						item.setTitle(object.getString("title"));
						item.setPic(object.getString("pic"));
						item.setIsPic(object.getInt("isPic"));
						item.setAddTime(object.getString("addtime"));
						item.setStatus(object.getInt("status"));
						items.add(item);
					}
					parser.setBrokeList(items);
					// An empty "value" array on page 0 means no data at all; on a later page it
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

	private BrokeListParser(Parcel in) {
		in.readTypedList(list, BrokeListItem.CREATOR);
	}

	public static final Parcelable.Creator<BrokeListParser> CREATOR = new Parcelable.Creator<BrokeListParser>() {

		@Override
		public BrokeListParser createFromParcel(Parcel source) {
			return new BrokeListParser(source);
		}

		@Override
		public BrokeListParser[] newArray(int size) {
			return new BrokeListParser[size];
		}
	};
}
