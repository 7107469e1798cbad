/*
 * Builds one pager page per DingyueList channel, choosing the fragment type from the channel id
 * and passing the channel as the argument "map". The most recently built fragment of each type is
 * kept in public fields. getItemPosition returns POSITION_NONE, so each notifyData rebuilds every
 * page, and destroyItem also removes the fragment from its manager itself.
 */
package cn.tornevio.mobile.hnrb.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.tornevio.mobile.hnrb.activity.broke.BrokeFragment;
import cn.tornevio.mobile.hnrb.activity.newspaper.NewspaperFragment;
import cn.tornevio.mobile.hnrb.activity.wenzheng.WenZhengFragment;
import cn.tornevio.mobile.hnrb.api.API;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends FragmentStatePagerAdapter {

	private List<DingyueList> list = new ArrayList<DingyueList>();
	/**
	 * Each field holds only the latest fragment built of its type; with several default channels,
	 * mainListFragment is the last one created.
	 */
	public Fragment fragment = null;
	public WenZhengFragment wenZhengFragment = null;
	public BrokeFragment brokeFragment = null;
	public NewspaperFragment newspaperFragment = null;
	public MainListFragment mainListFragment = null;

	public MainFragmentAdapter(FragmentManager fm, List<DingyueList> list) {
		super(fm);

		this.list = list;
	}

	public void notifyData(List<DingyueList> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@ Override 
	public Fragment getItem(int position) {
		// Each call builds a new fragment; the pager calls this again whenever a page has to be
		// recreated.
		DingyueList map = list.get(position);
		if (map != null) {
			int id = map.getId();
			switch (id) {
			case API.WZ_ID://问政
				wenZhengFragment = new WenZhengFragment();
				fragment = wenZhengFragment;
				break;
			case API.BROKE_ID://我要报料
				brokeFragment = new BrokeFragment();
				fragment = brokeFragment;
				break;
			case API.NEWSPAPER_ID://报纸
				newspaperFragment = new NewspaperFragment();
				fragment = newspaperFragment;
				break;
			default:
				mainListFragment = new MainListFragment();
				fragment = mainListFragment;
				break;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", map);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The fragment is removed through its own manager with commitAllowingStateLoss, so removal
		// also goes through after state has been saved.
		FragmentManager fragmentManager = ((Fragment) object).getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (ft != null) {
			ft.remove((Fragment) object);
			ft.commitAllowingStateLoss();
		}
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager drop and rebuild all pages after
		// notifyData.
		return POSITION_NONE;
	}

	@ Override 
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override 
	public CharSequence getPageTitle(int position) {
		// Titles come from class_cn; an empty or null list gives an empty title.
		return (list != null && list.size() > 0) ? list.get(position).getClass_cn() : ""; 
	}
}
