/*
 * Parcelable creator for UserGame: createFromParcel builds one through the package-private Parcel
 * constructor, and newArray makes an array of nulls of the requested size.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class UserGameCreator implements Parcelable.Creator<UserGame> {

	@Override
	public UserGame createFromParcel(Parcel source) {
		return createUserGame(source);
	}

	@Override
	public UserGame[] newArray(int size) {
		return newUserGameArray(size);
	}

	public UserGame createUserGame(final Parcel in) {
		return new UserGame(in);
	}
	
	public UserGame[] newUserGameArray(int size) {
		return new UserGame[size];
	}
}
