/*
 * Turns one page of a search reply into a list of NewsListItem objects and a status telling the
 * caller whether there was data, no more data or success. The page and classid request parameters
 * drive the paging decision. The reply's ptime is also stored in shared preferences for that
 * classid. The list is the only state carried through a Parcel, written and read as a typed list
 * with NewsListItem.CREATOR.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListParser extends BaseJsonParser
{
	private static final long serialVersionUID = 294372806789625816L;
	/**
	 * Starts empty rather than null, so readTypedList in the Parcel constructor has a list to fill
	 * and getSearchList returns an empty list when parse sets no results.
	 */
	private List<NewsListItem> list = new ArrayList<NewsListItem>();

	public SearchListParser()
	{

	}

	private SearchListParser(Parcel in)
	{
		in.readTypedList(list,NewsListItem.CREATOR);
	}

	public void setSearchList(List<NewsListItem> list)
	{
		this.list = list;
	}
	
	public List<NewsListItem> getSearchList()
	{
		return list;
	}

	@Override
	public BaseJsonParser parse(Context context, String json,Map<String,String> param)
			throws JSONException, SQLException
	{
		// page defaults to 0 (the first page), and -1 marks classid as not supplied;
		// Integer.parseInt throws NumberFormatException on non-numeric values.
		int page = 0;
		int classid = -1;
		if (param.containsKey("page"))
			page = Integer.parseInt(param.get("page"));
		if (param.containsKey("classid"))
			classid = Integer.parseInt(param.get("classid"));
		if (param.containsKey("size"))
			Integer.parseInt(param.get("size"));

		SearchListParser parser = new SearchListParser();

		JSONObject obj = new JSONObject(json);
		// Requires both success and a classid. With statecode 1 but no classid, neither branch
		// runs, and the returned parser carries no status or message.
		if (obj.getInt("statecode") == 1
				&& classid != -1)
		{
			// Stores ptime under this classid before the data is examined, so it is written even
			// when the page turns out empty.
			SharedPreferencesTools.setPtimeOfClassId(context,String.valueOf(classid),String.valueOf(obj.getInt("ptime")));
							
			// From here obj points at the nested data object; later it is reassigned again to each
			// array element.
			obj = obj.getJSONObject("data");

			// total arrives as a string and is parsed; a total of 0 goes straight to the no-data
			// result below.
			if (Integer.parseInt(obj.getString("total")) > 0)
			{
				int totalpages = obj.getInt("totalpages");
				// Pages are zero-based. For example, with totalpages 2, pages 0 and 1 are parsed
				// and page 2 gives NO_MORE; totalpages 0 gives NO_DATA instead.
				if (page >= totalpages)
				{
					if(totalpages==0)
					{
						parser.setStatus(RESULT.RESULT_NO_DATA);
						parser.setMessage("没有获取到数据");
					}else{
						parser.setStatus(RESULT.RESULT_NO_MORE);
						parser.setMessage("没有更多了");
					}
					
				}
				else
				{
					List<NewsListItem> list = new ArrayList<NewsListItem>();
					JSONArray arr = obj.getJSONArray("value");
					for (int i = 0; i < arr.length(); i++)
					{
						NewsListItem item = new NewsListItem();
						obj = arr.getJSONObject(i);
						item.setNewsid(obj.getInt("ID"));
						// classidForShow is the requested classid, while setClassid below uses the
						// item's own ClassID, so the two may differ for one item.
						item.setClassidForShow(classid);
						item.setClassid(obj.getInt("ClassID"));
						item.setClassCn(obj.getString("ClassCn"));
						item.setTag(obj.getString("biaoqian"));
						item.setDirect(obj.getInt("isDirect"));
						item.setStatusdirect(obj.getInt("Statusdirect"));
						item.setUrl(obj.getString("Url"));
						item.setIsPic(obj.getInt("IsPic"));
						item.setIsAtlas(obj.getInt("IsAtlas"));
						item.setTnum(obj.getString("tnum"));
						item.setPic(obj.getString("pic"));
						item.setTitle(obj.getString("title"));
						item.setPublishTime(obj.getLong("PublishTime"));
						item.setAbsContent(obj.getString("absContent"));
						item.setReply(obj.getInt("reply"));
						item.setHits(obj.getInt("Hits"));
						list.add(item);
					}
					parser.setSearchList(list);

					// An empty value array gives NO_DATA on the first page and NO_MORE on later
					// pages. The empty list has still been set on the parser.
					if (arr.length() == 0)
					{
						if (page == 0)
						{
							parser.setStatus(RESULT.RESULT_NO_DATA);
							parser.setMessage("没有获取到数据");
						}
						else
						{
							parser.setStatus(RESULT.RESULT_NO_MORE);
							parser.setMessage("没有更多了");
						}

					}
					else
					{
						parser.setStatus(RESULT.RESULT_SUCCESS);
						parser.setMessage("操作成功！");
					}
				}
			}
			else
			{
				parser.setStatus(RESULT.RESULT_NO_DATA);
				parser.setMessage("没有获取到数据");
			}
		}else if(obj.getInt("statecode") == 0&& obj.has("message"))
		{
			parser.setMessage(obj.getString("message"));
		}
		return parser;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Paired with readTypedList in the Parcel constructor, so list elements must be
		// NewsListItem parcelables.
		dest.writeTypedList(list);
	}

	public static final Parcelable.Creator<SearchListParser> CREATOR = new Parcelable.Creator<SearchListParser>()
	{
		public SearchListParser createFromParcel(Parcel in)
		{
			return new SearchListParser(in);
		}

		public SearchListParser[] newArray(int size)
		{
			return new SearchListParser[size];
		}
	};

}
