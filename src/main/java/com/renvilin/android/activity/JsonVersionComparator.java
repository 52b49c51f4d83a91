/*
 * Comparator over JSONObject elements that reads each side's "version" integer. A JSONException
 * from either read is caught, and compare returns compareVersion's result.
 */
package com.renvilin.android.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class JsonVersionComparator implements Comparator {
	final UpdateActivityHor activity;

	JsonVersionComparator(UpdateActivityHor activity) {
		this.activity = activity;
	}

	public int compareVersion(JSONObject lhs, JSONObject rhs) {
		try {
			lhs.getInt("version");
			rhs.getInt("version");
		} catch (JSONException e) {
		}
		return 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// The raw casts make any element that is not a JSONObject throw ClassCastException.
		return compareVersion((JSONObject) lhs, (JSONObject) rhs);
	}
}
