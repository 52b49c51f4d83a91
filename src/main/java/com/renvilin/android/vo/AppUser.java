/*
 * Holds one user entry of a detail record, read from a JSON object, with 0 or an empty string for
 * missing or JSON-null keys.
 */
package com.renvilin.android.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUser implements Serializable {

	public AppUser(final AppDetail owner, final JSONObject object) {
		this.owner = owner;
		try {
			this.userId = object.isNull("uid") ? 0 : object.getInt("uid");
			this.avatar = object.isNull("avatar") ? "" : object.getString("avatar");
			this.name = object.isNull("name") ? "" : object.getString("name");
			this.level = object.isNull("level") ? "" : object.getString("level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Not transient, so Java serialization of a user also writes the whole owning detail record.
	 */
	final AppDetail owner;
	public int userId;
	public String avatar;
	public String name;
	public String level;
}
