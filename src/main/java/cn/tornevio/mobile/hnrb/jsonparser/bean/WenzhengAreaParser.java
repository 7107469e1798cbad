/*
 * Fetches the area list and mirrors it into the local WenzhengArea table, reporting whether the
 * table changed. parse flattens the City arrays nested in each data entry into one list. It then
 * matches that list against queryForAll by position: differing rows are updated under the old
 * row's id, extra new rows are created, and surplus old rows are deleted. Any change gives
 * SUCCESS, otherwise NO_FRESH. The list is carried through a Parcel as a Serializable.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.WenzhengArea;
import cn.tornevio.mobile.hnrb.jsonparser.BaseJsonParser;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenzhengAreaParser extends BaseJsonParser
{
	private List<WenzhengArea> list ;

	public List<WenzhengArea> getList()
	{
		return list;
	}

	public void setList(List<WenzhengArea> list)
	{
		this.list = list;
	}

	private static final long serialVersionUID = -1313817227655943573L;

	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException
	{
		WenzhengAreaParser parser = new WenzhengAreaParser();

		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1)
		{
			List<WenzhengArea> list = new ArrayList<WenzhengArea>();
			JSONArray arr = obj.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++)
			{
				obj = arr.getJSONObject(i);
				// Entries without a City array add nothing; only the City children become
				// WenzhengArea rows.
				if (obj.has("City"))
				{
					JSONArray arrChild = obj.getJSONArray("City");
					for (int j = 0; j < arrChild.length(); j++)
					{
						// Each child needs ID, Name and Char, or getString throws and nothing is
						// written to the database.
						obj = arrChild.getJSONObject(j);
						WenzhengArea data = new WenzhengArea();
						data.setAreaId(obj.getString("ID"));
						data.setName(obj.getString("Name"));
						data.setChar(obj.getString("Char"));
						list.add(data);
					}
				}

			}
			parser.setList(list);

			RuntimeExceptionDao<WenzhengArea, Integer> dao = DataMethod
					.getHelper(context).getWenzhengAreaDao();
			// New and stored rows are paired by index, so the comparison depends on queryForAll
			// returning rows in a stable sequence.
			List<WenzhengArea> oldList = dao.queryForAll();
			boolean hasNew = false;
			for (int i = 0; i < list.size(); i++)
			{
				WenzhengArea area = list.get(i);
				if (oldList != null && oldList.size() > i)
				{

					if (!area.equals(oldList.get(i)))
					{
						// Reusing the stored row's id makes update overwrite that row rather than
						// add a new one.
						area.setId(oldList.get(i).getId());
						dao.update(area);
						hasNew = true;
					}

				}
				else
				{
					dao.create(list.get(i));
					hasNew = true;
				}
			}

			// Trims leftovers. For example, 5 stored and 3 new rows means indices 0 to 2 are
			// compared and 3 and 4 deleted; 2 stored and 4 new means 2 are compared and 2 created.
			if (oldList != null && oldList.size() > list.size())
			{
				for (int i = list.size(); i < oldList.size(); i++)
				{
					dao.delete(oldList.get(i));
				}
				hasNew = true;
			}

			if (hasNew)
			{
				parser.setStatus(RESULT.RESULT_SUCCESS);
				parser.setMessage("操作成功！");
			}
			else
			{
				parser.setStatus(RESULT.RESULT_NO_FRESH);
				parser.setMessage("没有新的数据");
			}

		}
		else
		{
			// Any statecode other than 1 lands here, and getString throws JSONException if the
			// reply has no message.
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
		// The cast succeeds for the ArrayList built in parse; a null list is written as null.
		dest.writeSerializable((Serializable) list);
	}

	public static final Parcelable.Creator<WenzhengAreaParser> CREATOR = new Parcelable.Creator<WenzhengAreaParser>()
	{
		public WenzhengAreaParser createFromParcel(Parcel in)
		{
			return new WenzhengAreaParser(in);
		}

		public WenzhengAreaParser[] newArray(int size)
		{
			return new WenzhengAreaParser[size];
		}
	};

	private WenzhengAreaParser(Parcel in)
	{
		// Unchecked cast; it relies on writeToParcel having written a List of WenzhengArea.
		list = (List<WenzhengArea>) in.readSerializable();

	}

	public WenzhengAreaParser()
	{

	}

}
