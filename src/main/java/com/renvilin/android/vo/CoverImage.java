/*
 * Reads one cover image entry of a detail record from a JSON object, with empty strings for
 * missing text keys and a 144 by 240 default size.
 */
package com.renvilin.android.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverImage implements Serializable {

	public CoverImage(final AppDetail owner, final JSONObject object) {
		this.owner = owner;
		try {
			this.imageHd = object.isNull("img_h") ? "" : object.getString("img_h");
			this.image = object.isNull("img") ? "" : object.getString("img");
			// Both a JSON null and the literal text "null" give an empty string, so an empty video
			// means no video either way.
			this.video = object.isNull("video") ? "" : (
					object.getString("video").equals("null") ? "" : 
						object.getString("video"));
			this.shareUrl = object.isNull("shareUrl") ? "" : object.getString("shareUrl");
			this.playout = object.isNull("playout") ? "" : object.getString("playout");
			// Defaults apply per key: e.g. only width present as 300 gives 300 by 240.
			this.width = object.isNull("width") ? 144 : object.getInt("width");
			this.height = object.isNull("height") ? 240 : object.getInt("height");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final AppDetail owner;
	public String imageHd;
	public String image;
	public String video;
	public String shareUrl;
	public String playout;
	public int width;
	public int height;
}
