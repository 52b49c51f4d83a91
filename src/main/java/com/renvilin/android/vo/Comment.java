/*
 * Holds one comment on a detail record, either read from a JSON object or left empty by the
 * owner-only constructor.
 */
package com.renvilin.android.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {

	/**
	 * Leaves every field at its default (0, 0.f, null) for the caller to fill in.
	 */
	public Comment(final AppDetail owner) {
		this.owner = owner;
	}

	public Comment(final AppDetail owner, final JSONObject object) {
		this.owner = owner;
		try {
			this.userId = object.isNull("uid") ? 0 : object.getInt("uid");
			this.name = object.isNull("name") ? "" : object.getString("name");
			this.avatar = object.isNull("avatar") ? "" : object.getString("avatar");
			this.time = object.isNull("time") ? 0 : object.getInt("time");
			// The text comes from the "comment" key; missing or JSON null gives "".
			this.content = object.isNull("comment") ? "" : object.getString("comment");
			this.score = object.isNull("score") ? 0.f : (float)object.getDouble("score");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final AppDetail owner;
	public int userId;
	public String name;
	public String avatar;
	public int time;
	public String content;
	public float score;
}
