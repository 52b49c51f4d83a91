/*
 * Builds a small record from one JSON object, keeping the given owner and reading an id and icon;
 * a missing or JSON-null key gives 0 or an empty string.
 */
package com.renvilin.android.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBrief {

	public AppBrief(final UserInfo owner, final JSONObject object) {
		this.owner = owner;
		try {
			this.appId = object.isNull("aid") ? 0 : object.getInt("aid");
			this.icon = object.isNull("icon") ? "" : object.getString("icon");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final UserInfo owner;
	public int appId;
	public String icon;
}
