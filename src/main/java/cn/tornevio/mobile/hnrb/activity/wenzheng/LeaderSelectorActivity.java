/*
 * Lists the names from the leader list passed in the intent and returns the tapped leader's id and
 * name to the caller, then closes.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.db.table.WenzhengLeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门领导：列出 "leaderList"，选中后以 RESULT_OK 带回 "leaderID" 和 "leaderName"。
 */
public class LeaderSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<WenzhengLeader> list;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_selector);
		initCommonBar(getString(R.string.wz_select_leader));
		// The leaderList extra must be present; if it is absent, the loop below throws.
		list = (List<WenzhengLeader>) getIntent().getSerializableExtra("leaderList");
		// Names are added in list order, so an adapter position also indexes list in onItemClick.
		List<String> names = new ArrayList<String>();
		for (WenzhengLeader leader : list) {
			names.add(leader.getName());
		}
		ListView listView = (ListView) findViewById(R.id.leader_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.wz_selector_item, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a tap sets a result; leaving with back keeps the default cancelled result.
		Intent data = new Intent();
		data.putExtra("leaderID", list.get(position).getLeaderID());
		data.putExtra("leaderName", list.get(position).getName());
		setResult(RESULT_OK, data);
		finish();
	}
}
