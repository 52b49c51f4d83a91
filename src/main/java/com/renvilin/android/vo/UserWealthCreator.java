/*
 * Parcelable creator for UserWealth: createFromParcel uses the package-private Parcel constructor
 * and newArray returns an array of nulls of the requested size.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class UserWealthCreator implements Parcelable.Creator<UserWealth> {

	@Override
	public UserWealth createFromParcel(Parcel source) {
		return createUserWealth(source);
	}

	@Override
	public UserWealth[] newArray(int size) {
		return newUserWealthArray(size);
	}

	public UserWealth createUserWealth(final Parcel in) {
		return new UserWealth(in);
	}
	
	public UserWealth[] newUserWealthArray(int size) {
		return new UserWealth[size];
	}
}
