/*
 * Supplies the body of a ZhiBoActivity: addContentView inflates tuwenzhibofragment, writes fixed
 * text into its contentTV and returns the inflated view.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;

public class TuWenZhiBoActivity extends ZhiBoActivity {

	private TextView contentTV;

	public View addContentView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View convertView = mInflater
				.inflate(R.layout.tuwenzhibofragment, null);
		contentTV = (TextView) convertView.findViewById(R.id.contentTV);
		contentTV.setText("图文直播内容:XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		return convertView;
	}
}
