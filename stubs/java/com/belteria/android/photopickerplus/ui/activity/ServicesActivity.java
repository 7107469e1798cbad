/*
 * Stand-in for the belteria photo picker's entry screen: shows the .jpg/.png pictures found on the
 * device's storage and in the app's own pictures folder, lets the user tick some, and on OK returns
 * them as AssetModels (file:// urls) through GridActivityIntentWrapper with RESULT_OK.
 */
package com.belteria.android.photopickerplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;

import com.belteria.android.photopickerplus.util.intent.GridActivityIntentWrapper;
import com.belteria.sdk.v2.model.AssetModel;

import darko.imagedownloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ServicesActivity extends Activity {

	private final List<String> paths = new ArrayList<String>();
	private final Set<String> ticked = new HashSet<String>();
	private ImageLoader loader;
	private int cellSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PhotoPickerPlusApp hands out its loader.
		loader = (ImageLoader) getApplicationContext().getSystemService("com.imagedownloader");
		TreeSet<String> found = new TreeSet<String>();
		scan(Environment.getExternalStorageDirectory(), found);
		scan(getExternalFilesDir(Environment.DIRECTORY_PICTURES), found);
		paths.addAll(found);

		float density = getResources().getDisplayMetrics().density;
		cellSize = (int) (100 * density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(paths.isEmpty() ? R.string.picker_empty : R.string.picker_title);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		root.addView(title);

		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final PhotoAdapter adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (!ticked.remove(path)) {
					ticked.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.picker_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(R.string.picker_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<AssetModel> media = new ArrayList<AssetModel>();
				for (String path : paths) {
					if (ticked.contains(path)) {
						media.add(new AssetModel("file://" + path, "file://" + path));
					}
				}
				GridActivityIntentWrapper wrapper = new GridActivityIntentWrapper(new Intent());
				wrapper.setMediaCollection(media);
				setResult(RESULT_OK, wrapper.getIntent());
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private void scan(File dir, Set<String> found) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				scan(f, found);
			} else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) && f.length() > 0) {
				found.add(f.getAbsolutePath());
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = new FrameLayout(ServicesActivity.this);
			cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, cellSize));
			boolean on = ticked.contains(paths.get(position));
			cell.setBackgroundColor(on ? 0xFF1E88E5 : 0xFFFFFFFF);
			cell.setPadding(6, 6, 6, 6);
			ImageView thumb = new ImageView(ServicesActivity.this);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.displayImage(paths.get(position), thumb);
			cell.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			TextView tick = new TextView(ServicesActivity.this);
			tick.setText("✓");
			tick.setTextColor(0xFFFFFFFF);
			tick.setBackgroundColor(0xFF1E88E5);
			tick.setPadding(8, 0, 8, 0);
			tick.setVisibility(on ? View.VISIBLE : View.GONE);
			cell.addView(tick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			return cell;
		}
	}
}
