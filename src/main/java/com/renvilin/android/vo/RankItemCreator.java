package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for RankItem. It reads through the package-private RankItem(Parcel)
 * constructor.
 */
final class RankItemCreator implements Parcelable.Creator<RankItem> {

	@Override
	public RankItem createFromParcel(Parcel source) {
		return new RankItem(source);
	}

	@Override
	public RankItem[] newArray(int size) {
		return new RankItem[size];
	}
}
