/*
 * Record for a game entry that can be copied and sent as a Parcelable. Only packageName,
 * versionCode, progress and status cross a Parcel, in that order, and toString prints the same
 * four; the other fields return to their declared defaults on the receiving side.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserGame data object. 
 *
 */
public class UserGame implements Parcelable, Cloneable {
	/**
	 * Game package name.
	 */
	public String packageName;
	/**
	 * Version code.
	 */
	public int versionCode;
	public String iconPath = "";
	public String appName = "";
	public int progress;
	public int status;
	public String sourceDir = "";
	public float rating = 0.f;
	public int score;
	public int aid;
	public int latestVersion;
	public boolean needsUpdate = false;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * @return User data copy object.
	 * @throws CloneNotSupportedException
	 */
	public UserGame copy() throws CloneNotSupportedException {
		// Object.clone copies field by field; all fields are primitives or immutable strings, so
		// changing one copy never changes the other.
		return (UserGame)super.clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, which calls super.clone rather than this method, so there is no
		// recursion.
		return copy();
	}

	/** Default constructor. */
	public UserGame() {}
	
	UserGame(final Parcel in) {
		packageName = in.readString();
		versionCode = in.readInt();
		progress = in.readInt();
		status = in.readInt();
	}

	/** String describe the data game object. */
	@Override
	public String toString() {
		// E.g. packageName "pkg", versionCode 12, progress 40, status 2 gives "pkg:12:40:2;".
		return packageName + ":" + versionCode + ":" + progress + ":" + status + ";";
	}
	
	@Override
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeInt(versionCode);
		dest.writeInt(progress);
		dest.writeInt(status);
	}
	
	/** Static create object. */
	public static final Creator<UserGame> CREATOR = new UserGameCreator();
}
