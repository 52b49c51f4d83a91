/*
 * Ranking entry built from a JSON object and sent between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order and types, since Parcel
 * values carry no names; buff travels as its JSON text.
 */
package com.renvilin.android.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankItem implements Parcelable{

	public RankItem(JSONObject o) {
		try {
			// A missing or null rank becomes 999.
			rank = o.isNull("rank")?999:o.getInt("rank");
			icon = o.isNull("icon")?"":o.getString("icon");
			name = o.isNull("name")?"":o.getString("name");
			// A missing buff becomes an empty array rather than null, so writeToParcel's
			// buff.toString() has a value to write.
			buff = o.isNull("buff")?new JSONArray():o.getJSONArray("buff");
			stars = o.isNull("stars") ? 0.f : (float)o.getDouble("stars");
			hot = o.isNull("hot") ? 0.f : (float)o.getDouble("hot");
			downNum = o.isNull("down_num") ? 0 : o.getInt("down_num");
			
			aid = o.isNull("aid") ? 0 : o.getInt("aid");
			devVersion = o.isNull("dev_version") ? 0 : o.getInt("dev_version");
			packageName = o.isNull("package") ? "" : o.getString("package");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: an int, two strings, the buff text, two
	 * floats, three ints, then a string.
	 */
	RankItem(Parcel in) {
		rank = in.readInt();
		icon = in.readString();
		name = in.readString();
		try {
			// The text is parsed back into a new array; a parse failure is swallowed and leaves
			// buff null.
			buff = new JSONArray(in.readString());
		} catch (JSONException e) {
			
		}
		stars = in.readFloat();
		hot = in.readFloat();
		downNum = in.readInt();
		
		aid = in.readInt();
		devVersion = in.readInt();
		packageName = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rank);
		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(buff.toString());
		dest.writeFloat(stars);
		dest.writeFloat(hot);
		dest.writeInt(downNum);
		
		dest.writeInt(aid);
		dest.writeInt(devVersion);
		dest.writeString(packageName);
	}
	
	public static final Creator<RankItem> CREATOR = new RankItemCreator();
	
	public int rank;
	public String icon;
	public String name;
	public JSONArray buff;
	public float stars;
	public float hot;
	public int downNum;
	
	public int aid;
	public int devVersion;
	public String packageName;

}
