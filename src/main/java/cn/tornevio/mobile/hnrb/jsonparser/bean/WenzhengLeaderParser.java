/*
 * Fetches the leaders for one area, given by the ID request parameter, and mirrors them into the
 * local WenzhengLeader table. parse builds a list from the data array and stamps every leader with
 * the requested area ID. It then compares the list by position with the stored rows for that area:
 * it updates rows that differ, creates new ones and deletes surplus old ones. Any change gives
 * SUCCESS, otherwise NO_FRESH. The list is carried through a Parcel as a Serializable.
 */
package cn.tornevio.mobile.hnrb.jsonparser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.WenzhengLeader;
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

public class WenzhengLeaderParser extends BaseJsonParser
{
	private List<WenzhengLeader> list;

	public List<WenzhengLeader> getList()
	{
		return list;
	}

	public void setList(List<WenzhengLeader> list)
	{
		this.list = list;
	}

	private static final long serialVersionUID = -1313817227655943573L;

	@Override
	public BaseJsonParser parse(Context context, String json,
			Map<String, String> param) throws JSONException, SQLException
	{
		// Stays null when the request had no ID parameter, which sends parse to the message branch
		// below.
		String areaID = null;
		if (param.containsKey("ID"))
		{
			areaID = param.get("ID");
		}

		WenzhengLeaderParser parser = new WenzhengLeaderParser();
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("statecode") == 1 && areaID != null)
		{
			List<WenzhengLeader> list = new ArrayList<WenzhengLeader>();
			JSONArray arr = obj.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++)
			{
				obj = arr.getJSONObject(i);

				WenzhengLeader data = new WenzhengLeader();
				data.setLeaderID(obj.getString("ID"));
				data.setName(obj.getString("Name"));
				// Either branch stores the requested areaID, so every leader saved here is found
				// by the queryForEq on areaID in a later call.
				if (obj.getString("AreaID").equals(areaID))
				{
					data.setAreaID(obj.getString("AreaID"));
				}
				else
				{
					data.setAreaID(areaID);
				}

				list.add(data);
			}
			parser.setList(list);

			RuntimeExceptionDao<WenzhengLeader, Integer> dao = DataMethod
					.getHelper(context).getWenzhengLeaderDao();
			// Only rows for this area are compared, so syncing one area never touches another
			// area's leaders.
			List<WenzhengLeader> oldList = dao.queryForEq("areaID", areaID);
			boolean hasNew = false;
			for (int i = 0; i < list.size(); i++)
			{
				WenzhengLeader leader = list.get(i);
				// Index-based pairing: for example, 3 stored leaders and 5 new ones means indices
				// 0 to 2 are compared and updated if different, and 3 and 4 are created.
				if (oldList != null && oldList.size() > i)
				{

					if (!leader.equals(oldList.get(i)))
					{
						// Taking the stored row's id makes update overwrite that row instead of
						// inserting one.
						leader.setId(oldList.get(i).getId());

						dao.update(leader);
						hasNew = true;
					}

				}
				else
				{
					dao.create(list.get(i));
					hasNew = true;
				}
			}

			// Deletes stored leaders past the end of the new list and counts that as a change.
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
			// Reached on any statecode other than 1 or a missing ID; getString throws if the reply
			// has no message.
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
		// The cast succeeds for the ArrayList built in parse; a null list is written as null and
		// read back as null.
		dest.writeSerializable((Serializable) list);
	}

	public static final Parcelable.Creator<WenzhengLeaderParser> CREATOR = new Parcelable.Creator<WenzhengLeaderParser>()
	{
		public WenzhengLeaderParser createFromParcel(Parcel in)
		{
			return new WenzhengLeaderParser(in);
		}

		public WenzhengLeaderParser[] newArray(int size)
		{
			return new WenzhengLeaderParser[size];
		}
	};

	private WenzhengLeaderParser(Parcel in)
	{
		// Unchecked cast; it relies on writeToParcel having written a List of WenzhengLeader.
		list = (List<WenzhengLeader>) in.readSerializable();

	}

	public WenzhengLeaderParser()
	{

	}

}
