/*
 * Holds a gold count and a list of entries read from a JSON array, and moves both through a
 * Parcel. The list crosses as one Java-serialized ArrayList, so each entry's transient owner comes
 * back null on the receiving side.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserWealth implements Parcelable {

	public UserWealth(int golds, JSONArray jarr) {
		try {
			this.golds = golds;
			entries = new ArrayList<WealthEntry>();
			// Each entry gets this object as owner; a bad element stops the loop, keeping the
			// entries before it.
			for (int i = 0; i < jarr.length(); ++i)
				entries.add(new WealthEntry(this, jarr.getJSONObject(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	UserWealth(final Parcel in) {
		golds = in.readInt();
		// Reads golds first, matching the write order, then the list written by writeSerializable.
		entries = (ArrayList<WealthEntry>)in.readSerializable();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeInt(golds);
		dest.writeSerializable(entries);
	}

	public static final Creator<UserWealth> CREATOR = new UserWealthCreator();
	
	public int golds;
	public ArrayList<WealthEntry> entries;

}
