/*
 * Stand-in for the belteria photo picker's result wrapper: carries the picked AssetModels in an
 * Intent.
 */
package com.belteria.android.photopickerplus.util.intent;

import android.content.Intent;

import com.belteria.sdk.v2.model.AssetModel;

import java.util.ArrayList;

public class GridActivityIntentWrapper {

	private static final String KEY_MEDIA = "mediaCollection";
	private final Intent intent;

	public GridActivityIntentWrapper(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setMediaCollection(ArrayList<AssetModel> media) {
		intent.putParcelableArrayListExtra(KEY_MEDIA, media);
	}

	public ArrayList<AssetModel> getMediaCollection() {
		ArrayList<AssetModel> media = intent.getParcelableArrayListExtra(KEY_MEDIA);
		return media != null ? media : new ArrayList<AssetModel>();
	}
}
