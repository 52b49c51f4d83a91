/*
 * Wraps a single search word so it can travel in a Parcel; the word is written and read back as
 * one string and may be null.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search keyword from the "search.labels" array of the home data.
 */
public class Keyword implements Parcelable {

	public Keyword(String word) {
		this.word = word;
	}

	Keyword(Parcel in) {
		// Must read exactly what writeToParcel writes: one string.
		word = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
	}

	public static final Creator<Keyword> CREATOR = new Creator<Keyword>() {
		@Override
		public Keyword createFromParcel(Parcel source) {
			return new Keyword(source);
		}

		@Override
		public Keyword[] newArray(int size) {
			return new Keyword[size];
		}
	};

	public String word;
}
