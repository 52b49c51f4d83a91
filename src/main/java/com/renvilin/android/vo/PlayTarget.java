package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the video player: a cover's video URL ("" for an image-only page) and its image URL.
 */
public class PlayTarget implements Parcelable {
	public String video;
	public String image;

	public static final Creator<PlayTarget> CREATOR = new PlayTargetCreator();

	public PlayTarget(String video, String image) {
		this.video = video;
		this.image = image;
	}

	/** Order must match writeToParcel. */
	PlayTarget(Parcel in) {
		video = in.readString();
		image = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(video);
		dest.writeString(image);
	}
}
