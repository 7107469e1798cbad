/*
 * Sets up application-wide state: onCreate builds one image loader and initialises both preference
 * helpers with the application context. getSystemService then hands that loader to any context
 * asking for the custom name, and passes every other name to the platform lookup.
 */
package com.belteria.android.photopickerplus;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;

import com.belteria.android.photopickerplus.util.PhotoPickerPreferenceUtil;
import com.belteria.sdk.v2.utils.PreferenceUtil;

import darko.imagedownloader.ImageLoader;

public class PhotoPickerPlusApp extends Application {

  public static final String TAG = PhotoPickerPlusApp.class.getSimpleName();

  private ImageLoader mImageLoader;

  private static ImageLoader createImageLoader(Context context) {
    ImageLoader loader = new ImageLoader(context, R.drawable.photo_placeholder);
    // Converts 75 dp to whole pixels for this display, e.g. 150 px at density 2.0, and uses that
    // as the default bitmap size.
    int displayUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
        context.getResources().getDisplayMetrics());
    loader.setDefaultBitmapSize(displayUnit);
    return loader;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mImageLoader = createImageLoader(this);
    PreferenceUtil.init(getApplicationContext());
    // init Photo Picker App preferences
    PhotoPickerPreferenceUtil.init(getApplicationContext());
  }

  @Override
  public Object getSystemService(String name) {
    // the image loader is exposed as a custom system service
    if ("com.imagedownloader".equals(name)) {
      // Null until onCreate has run.
      return mImageLoader;
    }
    return super.getSystemService(name);
  }

}
