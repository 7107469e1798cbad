package cn.tornevio.mobile.hnrb.activity.newspaper;

import cn.tornevio.mobile.hnrb.activity.main.MainListFragment;

/**
 * 报纸栏目：the newspaper column's article list, shown as MainListFragment shows a column.
 */
public class NewspaperFragment extends MainListFragment {
}
