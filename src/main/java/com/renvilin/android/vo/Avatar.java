/*
 * Avatar record built from JSON or from a Parcel; both paths set userId and avatar, and the Parcel
 * order (int, then string) must match writeToParcel.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player's avatar shown on a StartsItem, from one element of its "avatar" array. Missing keys
 * become 0 or "".
 */
public class Avatar implements Parcelable {

	public Avatar(JSONObject object) {
		try {
			// isNull is true for a missing key or JSON null, so both give 0; a non-numeric uid
			// throws, is only printed, and leaves avatar at "".
			userId = object.isNull("uid") ? 0 : object.getInt("uid");
			avatar = object.isNull("avatar") ? "" : object.getString("avatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Avatar(Parcel in) {
		userId = in.readInt();
		avatar = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(avatar);
	}

	public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {
		@Override
		public Avatar createFromParcel(Parcel source) {
			return new Avatar(source);
		}

		@Override
		public Avatar[] newArray(int size) {
			return new Avatar[size];
		}
	};

	public int userId;
	public String avatar = "";
}
