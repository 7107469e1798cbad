/*
 * Lists the names from the area list passed in the intent and returns the tapped area's id and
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
import cn.tornevio.mobile.hnrb.db.table.WenzhengArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择问政地域：列出 "areaList"，选中后以 RESULT_OK 带回 "areaID" 和 "areaName"。
 */
public class AreaSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<WenzhengArea> list;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_selector);
		initCommonBar(getString(R.string.wz_select_area));
		// The areaList extra must be present; if it is absent, the loop below throws.
		list = (List<WenzhengArea>) getIntent().getSerializableExtra("areaList");
		// Names are added in list order, so an adapter position also indexes list in onItemClick.
		List<String> names = new ArrayList<String>();
		for (WenzhengArea area : list) {
			names.add(area.getName());
		}
		ListView listView = (ListView) findViewById(R.id.area_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.wz_selector_item, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a tap sets a result; leaving with back keeps the default cancelled result.
		Intent data = new Intent();
		data.putExtra("areaID", list.get(position).getAreaId());
		data.putExtra("areaName", list.get(position).getName());
		setResult(RESULT_OK, data);
		finish();
	}
}
