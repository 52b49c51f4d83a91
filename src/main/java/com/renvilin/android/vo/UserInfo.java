/*
 * Profile of one user, built either from a JSON object or from a bare id, and cleared in place by
 * reset. isMale reads the gender code, where only 1 counts as male.
 */
package com.renvilin.android.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(final JSONObject object) {
		try {
			json = object.toString();
			avatar = object.isNull("avatar") ? "" : object.getString("avatar");
			activity = object.isNull("activity") ? 0.f : (float)object.getDouble("activity");
			level = object.isNull("level") ? 0 : object.getInt("level");
			levelIcon = object.isNull("levelIcon") ? 0 : object.getInt("levelIcon");
			// A missing gender gives 0 here, although the field's declared default is 1; an
			// id-only profile keeps 1 and so counts as male.
			gender = object.isNull("gender") ? 0 : object.getInt("gender");
			nickname = object.isNull("nickname") ? "" : object.getString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only this constructor sets uid; the JSON constructor leaves it 0.
	 */
	public UserInfo(final int uid) {
		this.uid = uid;
		nickname = "";
	}
	
	public boolean isMale() {
		return gender == 1;
	}
	
	public void reset() {
		json = "";
		uid = 0;
		avatar = "";
		activity = 0.f;
		level = 0;
		levelIcon = 0;
		gender = 0;
		nickname = "";
	}
	
	private String json = "";
	public int uid = 0;
	public String avatar;
	public float activity;
	public int level;
	public int levelIcon;
	public int gender = 1;
	public String nickname;
	public String signature;
	public String region;

}
