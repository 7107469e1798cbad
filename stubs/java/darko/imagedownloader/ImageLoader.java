/*
 * Stand-in for the darko image downloader that the photo picker shows its thumbnails with: reads
 * a picture file shrunk to about the default size, the placeholder while there is none.
 */
package darko.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageLoader {

	private final Context context;
	private final int placeholderResId;
	private int defaultSize = 100;

	public ImageLoader(Context context, int placeholderResId) {
		this.context = context;
		this.placeholderResId = placeholderResId;
	}

	public void setDefaultBitmapSize(int size) {
		this.defaultSize = size;
	}

	/** Shows the picture at url (a path or a file:// url) in view. */
	public void displayImage(String url, ImageView view) {
		view.setImageResource(placeholderResId);
		if (url == null) {
			return;
		}
		String path = url.replace("file://", "");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= defaultSize && opts.outHeight / (sample * 2) >= defaultSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
