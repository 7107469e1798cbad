/*
 * Shows pictures one per page with a counter and, for an article's gallery, a caption. With an
 * imgs extra it shows that array at once, starting at index point; otherwise it shows the gallery
 * DataMethod.getTuji returns from cache and lets TujiHandler replace it with the server's. Both
 * paths fill urls (and captions) and then redraw through GalleryAdapter and showText.
 */
package cn.tornevio.mobile.hnrb.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.db.table.Tuji;
import cn.tornevio.mobile.hnrb.jsonparser.bean.NewsDetailParser;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图集界面: an article's tuji pictures with their captions (extras id, classid), or the pictures of
 * a tip's detail (extras imgs, point).
 */
public class GalleryActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView tvText, tvNum;
	/**
	 * Picture URLs by page; captions, when filled, runs parallel to it by index.
	 */
	private List<String> urls = new ArrayList<String>();
	/**
	 * Stays empty in the imgs mode, so no caption is shown there.
	 */
	private List<String> captions = new ArrayList<String>();
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initCommonBar(getIntent().getStringExtra("title"));
		viewPager = (ViewPager) findViewById(R.id.gallery_pager);
		tvText = (TextView) findViewById(R.id.gallery_text);
		tvNum = (TextView) findViewById(R.id.gallery_num);
		adapter = new GalleryAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showText(position);
			}
		});

		String[] imgs = getIntent().getStringArrayExtra("imgs");
		if (imgs != null) {
			urls.addAll(Arrays.asList(imgs));
			adapter.notifyDataSetChanged();
			int point = getIntent().getIntExtra("point", 0);
			// The counter and caption are also set directly for the start page.
			viewPager.setCurrentItem(point);
			showText(point);
		} else {
			int id = getIntent().getIntExtra("id", 0);
			int classid = getIntent().getIntExtra("classid", 0);
			NewsDetailParser cached = DataMethod.getTuji(this, classid, id, getIntent().getIntExtra("mtype", 0),
					new Messenger(new TujiHandler(this)));
			setTuji(cached.getTujiList());
		}
	}

	private void setTuji(List<Tuji> list) {
		// An empty or missing list leaves the pictures already shown, such as the cached ones, in
		// place.
		if (list == null || list.size() == 0)
			return;
		urls.clear();
		captions.clear();
		for (Tuji tuji : list) {
			urls.add(tuji.getImageUrl());
			// Title and content are joined by a newline; showText trims the result, so an empty
			// title or content leaves no stray newline at either end.
			captions.add(tuji.getTitle() + "\n" + tuji.getContent());
		}
		adapter.notifyDataSetChanged();
		// Refreshes the counter and caption for the page now showing.
		showText(viewPager.getCurrentItem());
	}

	private void showText(int position) {
		// The counter is 1-based, e.g. page 0 of 5 pictures reads 1/5; with no pictures it is
		// blank.
		tvNum.setText(urls.size() == 0 ? "" : (position + 1) + "/" + urls.size());
		// Positions without a caption, as in the imgs mode, show empty text.
		tvText.setText(position < captions.size() ? captions.get(position).trim() : "");
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// One ImageView per page, added to the container and returned as the page key, which
			// isViewFromObject matches by identity.
			ImageView iv = new ImageView(GalleryActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Picasso.with(GalleryActivity.this).load(urls.get(position)).placeholder(R.drawable.pic_default).into(iv);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Pages are rebuilt when the server's pictures replace the cached ones.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	static class TujiHandler extends Handler {
		WeakReference<GalleryActivity> mActivity;

		TujiHandler(GalleryActivity activity) {
			mActivity = new WeakReference<GalleryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GalleryActivity activity = mActivity.get();
			if (activity == null)
				return;
			switch (msg.arg1) {
				// 0 means nothing changed since the cache; the parser still carries the pictures.
				case RESULT.RESULT_NO_FRESH:
				case RESULT.RESULT_SUCCESS:
					if (msg.obj instanceof NewsDetailParser)
						activity.setTuji(((NewsDetailParser) msg.obj).getTujiList());
					break;
				// Any other result leaves the pictures as they are and shows the server's message.
				default:
					MyToast.show(activity, msg.getData().getString("message"));
					break;
			}
		}
	}
}
