package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game category from the "category" array of the home data. url is the key sent as the path of
 * the category request. Missing keys become "".
 */
public class Category implements Parcelable, Serializable {

	public Category(JSONObject object) {
		try {
			name = object.isNull("name") ? "" : object.getString("name");
			icon = object.isNull("icon") ? "" : object.getString("icon");
			url = object.isNull("url") ? "" : object.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Category(Parcel in) {
		name = in.readString();
		icon = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(url);
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public String name = "";
	public String icon = "";
	public String url = "";
}
