package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the video player: a cover's video URL (`a`, "" for an image-only page) and its image
 * URL (`b`).
 */
public class PlayTarget implements Parcelable {
	public String a;
	public String b;

	public static final Creator<PlayTarget> CREATOR = new PlayTargetCreator();

	public PlayTarget(String video, String image) {
		a = video;
		b = image;
	}

	/** Order must match writeToParcel. */
	PlayTarget(Parcel in) {
		a = in.readString();
		b = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(a);
		dest.writeString(b);
	}
}
