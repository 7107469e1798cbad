/*
 * Supplies the body of a ZhiBoActivity: addContentView inflates videoplayfragment and makes its
 * play button open a fixed video link in another app.
 */
package cn.tornevio.mobile.hnrb.activity.zhibo;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.util.Logcat;

public class VideoZhiBoActivity extends ZhiBoActivity {
	private ImageButton videoplay;

	public View addContentView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		Logcat.I("VideoZhiBoActivity addContentView");
		View convertView = mInflater.inflate(R.layout.videoplayfragment, null);
		videoplay = (ImageButton) convertView.findViewById(R.id.videoplay);
		videoplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An implicit ACTION_VIEW intent with the BROWSABLE category lets any app that
				// handles the link play it; if none does, startActivity throws
				// ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.addCategory(Intent.CATEGORY_BROWSABLE);

				Uri uri = Uri
						.parse("http://flv1.voc.com.cn/f1/hunanxinwen/20140905bama.mp4");

				intent.setData(uri);

				startActivity(intent);
			}
		});
		return convertView;
	}

}
