/*
 * Parcelable creator that rebuilds PlayTarget objects through PlayTarget's Parcel constructor and
 * makes typed arrays of the requested size for the framework.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayTargetCreator implements Parcelable.Creator<PlayTarget> {

	@Override
	public PlayTarget createFromParcel(Parcel source) {
		return createPlayTarget(source);
	}

	@Override
	public PlayTarget[] newArray(int size) {
		return newPlayTargetArray(size);
	}

	public PlayTarget createPlayTarget(final Parcel in) {
		return new PlayTarget(in);
	}
	
	public PlayTarget[] newPlayTargetArray(int size) {
		return new PlayTarget[size];
	}
}
