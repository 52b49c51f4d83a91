package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for StartsItem. It reads through the package-private StartsItem(Parcel)
 * constructor.
 */
final class StartsItemCreator implements Parcelable.Creator<StartsItem> {

	@Override
	public StartsItem createFromParcel(Parcel source) {
		return new StartsItem(source);
	}

	@Override
	public StartsItem[] newArray(int size) {
		return new StartsItem[size];
	}
}
