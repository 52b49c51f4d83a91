/*
 * Item read from a JSON object and sent between Android components as a Parcelable. The JSON
 * constructor fills cover, media flag, app fields, an avatar list and counters; writeToParcel and
 * the Parcel constructor move the same fields plus rating in one fixed order, so a change to one
 * side must be mirrored in the other.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartsItem implements Parcelable {

	public StartsItem(JSONObject object) {
		try {
			cover = object.isNull("cover") ? "" : object.getString("cover");
			width = object.isNull("width") ? 0 : object.getInt("width");
			height = object.isNull("height") ? 0 : object.getInt("height");
			// isVideo is an integer flag; any nonzero value means true.
			video = object.isNull("isVideo") ? false : 
				(object.getInt("isVideo") != 0);
			aid = object.isNull("aid") ? 0 : object.getInt("aid");
			icon = object.isNull("icon") ? "" : object.getString("icon");
			hot = object.isNull("hot") ? 0.f : (float)object.getDouble("hot");
			name = object.isNull("name") ? "" : object.getString("name");
			buff = object.isNull("buff") ? null : object.getJSONArray("buff");
			category = object.isNull("category") ? "" : object.getString("category");
			// Created before the avatar key is read, so a missing or null avatar array leaves an
			// empty list rather than null.
			avatars = new ArrayList<Avatar>();
			JSONArray jarr = object.isNull("avatar") ? null : object.getJSONArray("avatar");
			if (jarr != null) {
				// Inserting at index i appends, since the list holds exactly i items at that
				// point.
				for (int i = 0; i < jarr.length(); ++i)
					avatars.add(i, new Avatar(jarr.getJSONObject(i)));
			}
			scoreNum = object.isNull("score_num") ? 0 : object.getInt("score_num");
			starsLevel = object.isNull("stars_level") ? 0.f : (float)object.getDouble("stars_level");
			apk = object.isNull("apk") ? "" : object.getString("apk");
			downNum = object.isNull("down_num") ? 0 : object.getInt("down_num");
			packageName = object.isNull("package") ? "" : object.getString("package");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	StartsItem(final Parcel in) {
		cover = in.readString();
		width = in.readInt();
		height = in.readInt();
		// The boolean travels as the text "true" or "false"; Boolean.parseBoolean gives false for
		// anything else, including null.
		video = Boolean.parseBoolean(in.readString());
		aid = in.readInt();
		icon = in.readString();
		hot = in.readFloat();
		name = in.readString();
		try {
			String jstr = in.readString();
			// A null string, written when buff was null, reads back as a null buff; a parse
			// failure is swallowed and also leaves it null.
			buff = jstr == null ? null : new JSONArray(jstr);
		} catch (JSONException e) {
			
		}
		// rating is never set by the JSON constructor, so it carries 0.f unless a caller assigned
		// it.
		rating = in.readFloat();
		category = in.readString();
		// Pairs with writeTypedList below; both sides use Avatar's Parcelable form.
		avatars = in.createTypedArrayList(Avatar.CREATOR);
		scoreNum = in.readInt();
		starsLevel = in.readFloat();
		apk = in.readString();
		downNum = in.readInt();
		packageName = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cover);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(String.valueOf(video));
		dest.writeInt(aid);
		dest.writeString(icon);
		dest.writeFloat(hot);
		dest.writeString(name);
		dest.writeString(buff == null ? null : buff.toString());
		dest.writeFloat(rating);
		dest.writeString(category);
		dest.writeTypedList(avatars);
		dest.writeInt(scoreNum);
		dest.writeFloat(starsLevel);
		dest.writeString(apk);
		dest.writeInt(downNum);
		dest.writeString(packageName);
	}

	public static final Creator<StartsItem> CREATOR = new StartsItemCreator();
	
	public String cover;
	public int width;
	public int height;
	public boolean video;
	
	public int aid;
	public String icon;
	public float hot;
	public String name;
	public JSONArray buff;
	public float rating;
	public String category;
	
	public List<Avatar> avatars;
	public int scoreNum;
	public float starsLevel;
	public String apk;
	public int downNum;
	public String packageName;

}
