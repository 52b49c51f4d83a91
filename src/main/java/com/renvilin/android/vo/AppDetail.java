/*
 * Turns a JSON object into a detail record plus three child lists. parse reads descriptive fields
 * from an "info" sub-object, per-user flags and counts from the outer object, then three arrays
 * whose elements become child records that point back to this instance. A JSONException stops
 * parsing where it happens: fields already set keep their values, the rest keep their defaults,
 * and the error is only printed.
 */
package com.renvilin.android.vo;

import com.renvilin.common.utils.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetail implements Serializable {

	public AppDetail(JSONObject object) {
		parse(object);
	}
	
	/**
	 * If raw is not valid JSON, parse is never called: fields keep their defaults, the lists
	 * stay empty and toString gives "{}".
	 */
	public AppDetail(String raw) {
		try {
			parse(new JSONObject(raw));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return json;
	}
	
	private void parse(final JSONObject object) {
		try {
			// Captured first, so toString returns the full input even when a later step throws.
			json = object.toString();
			
			// A missing "info" object throws here, so only json is set and every other field keeps
			// its default.
			JSONObject o = object.getJSONObject("info");
			
			// The id is kept as text, "0" when null, unlike the integer ids of the other records.
			this.appId = o.isNull("aid") ? "0" : o.getString("aid");
			this.packageName = o.isNull("package") ? "" : o.getString("package");
			this.develVersion = o.isNull("develVersion") ? 0 : o.getInt("develVersion");
			this.name = o.isNull("name") ? "" : o.getString("name");
			this.icon = o.isNull("icon") ? "" : o.getString("icon");
			this.hot = o.isNull("hot") ? 0.f : (float)o.getDouble("hot");
			this.star = o.isNull("star") ? 0.f : (float)o.getDouble("star");
			this.buff = o.isNull("buff") ? null : o.getJSONArray("buff");
			this.downNums = o.isNull("down_nums") ? 0 : o.getInt("down_nums");
			this.category = o.isNull("category") ? "" : o.getString("category");
			// size is a byte count. JSON null and the literal "false" both map to "0M". Any other
			// value is read as a number, whole or decimal; text that is no number maps to "0M" too.
			if (o.isNull("size"))
				this.size = "0M";
			else {
				String tmp = o.getString("size");
				if (tmp.equals("false") || Double.isNaN(o.optDouble("size")))
					this.size = "0M";
				else
					this.size = FileUtil.formatSize((long) o.optDouble("size"));
			}
			this.osRequired = o.isNull("os_required") ? "" : o.getString("os_required");
			this.developers = o.isNull("developers") ? "" : o.getString("developers");
			this.reviews = o.isNull("reviews") ? "" : o.getString("reviews");
			this.detail = o.isNull("detail") ? "" : o.getString("detail");
			
			// Read from the outer object, not from info; any nonzero integer counts as true, e.g.
			// 2 gives true.
			this.scored = object.isNull("scored") ? false : (object.getInt("scored") != 0);
			this.downloaded = object.isNull("downloaded") ? false : (object.getInt("downloaded") != 0);
			this.commentCount = object.isNull("commentCount") ? 0 : object.getInt("commentCount");
			this.userCount = object.isNull("userCount") ? 0 : object.getInt("userCount");
			
			// Covers
			JSONArray arr = o.getJSONArray("front_cover");
			// Each array is required: getJSONArray throws on a missing key, so no "front_cover"
			// leaves all three lists empty, and no "comment" also skips the users.
			for (int i = 0; i < arr.length(); ++i)
				covers.add(new CoverImage(this, arr.getJSONObject(i)));
			// Comments
			arr = object.getJSONArray("comment");
			for (int i = 0; i < arr.length(); ++i)
				comments.add(new Comment(this, arr.getJSONObject(i)));
			// Users
			arr = object.getJSONArray("user");
			for (int i = 0; i < arr.length(); ++i)
				users.add(new AppUser(this, arr.getJSONObject(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String appId;
	public String packageName;
	public int develVersion;
	public String name;
	public String icon;
	public float hot;
	public float star;
	/**
	 * Transient, so Java serialization skips it and a deserialized copy has buff null.
	 */
	public transient JSONArray buff;
	public int downNums;
	public String category;
	public String size;
	public String osRequired;
	public String developers;
	public String reviews;
	public String detail;
	
	public boolean scored;
	public boolean downloaded;
	public int commentCount;
	public int userCount;
	
	public ArrayList<CoverImage> covers = new ArrayList<CoverImage>();
	public ArrayList<Comment> comments = new ArrayList<Comment>();
	public ArrayList<AppUser> users = new ArrayList<AppUser>();
	
	/**
	 * Stays "{}" when parse never runs.
	 */
	private String json = "{}";
}
