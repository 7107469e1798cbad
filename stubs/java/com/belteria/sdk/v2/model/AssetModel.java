/*
 * Stand-in for the belteria photo picker's picked asset: the picture's url and its thumbnail's,
 * both file:// urls here. An AssetModel made without them has neither.
 */
package com.belteria.sdk.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetModel implements Parcelable {

	private String url;
	private String thumbnail;

	public AssetModel() {
	}

	public AssetModel(String url, String thumbnail) {
		this.url = url;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(thumbnail);
	}

	public static final Parcelable.Creator<AssetModel> CREATOR = new Parcelable.Creator<AssetModel>() {
		@Override
		public AssetModel createFromParcel(Parcel source) {
			return new AssetModel(source.readString(), source.readString());
		}

		@Override
		public AssetModel[] newArray(int size) {
			return new AssetModel[size];
		}
	};
}
