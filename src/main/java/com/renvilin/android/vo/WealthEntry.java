/*
 * Entry of a wealth list read from a JSON object, Java-serializable so the list can cross a
 * Parcel.
 */
package com.renvilin.android.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WealthEntry implements Serializable {

	public WealthEntry(final UserWealth owner, final JSONObject object) {
		this.owner = owner;
		try {
			// -1 marks a missing or null type, distinct from a type of 0.
			this.type = object.isNull("type") ? -1 : object.getInt("type");
			this.icon = object.isNull("icon") ? "" : object.getString("icon");
			this.time = object.isNull("time") ? 0 : object.getInt("time");
			this.golds = object.isNull("golds") ? 0 : object.getInt("golds");
			this.aid = object.isNull("aid") ? 0 : object.getInt("aid");
			this.name = object.isNull("name") ? "" : object.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Transient, so Java serialization skips the owner and a deserialized entry has it null.
	 */
	final transient UserWealth owner;
	
	public int type;
	public String icon;
	public int time;
	public int golds;
	public int aid;
	public String name;
}
