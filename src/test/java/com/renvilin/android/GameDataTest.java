/*
 * Passes an AppDetail as a Serializable and a UserWealth as a Parcelable through a Bundle that is
 * written to a Parcel and read back, then checks that the fields parsed from JSON are intact. It
 * also checks that detail text which is not JSON reads as an empty object.
 */
package com.renvilin.android;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.UserWealth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's detail and a user's golds as the app keeps them: passed in a bundle or parcel, and
 * detail text that is no JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Test
	public void detailAndWealthSurviveAParcel() throws Exception {
		String text = "{\"info\":{\"aid\":\"104\",\"name\":\"Tower Guard\",\"buff\":[1],"
				+ "\"front_cover\":[{\"img\":\"a.png\"}]},\"comment\":[{\"uid\":3,\"comment\":\"Fun\"}],\"user\":[{\"uid\":5}]}";
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", new AppDetail(text));
		AppDetail detail = (AppDetail) parcelled(bundle).getSerializable("detail");
		assertEquals("Tower Guard", detail.name);
		assertEquals("Fun", detail.comments.get(0).content);
		assertEquals(5, detail.users.get(0).userId);
		assertEquals("a.png", detail.covers.get(0).image);
		// toString is compared with the text after org.json parses and prints it again, so key
		// order and spacing follow JSONObject's output rather than the literal string.
		assertEquals(new JSONObject(text).toString(), detail.toString());

		bundle = new Bundle();
		bundle.putParcelable("wealth", new UserWealth(7, new JSONArray("[{\"type\":1,\"golds\":10,\"name\":\"Login\"}]")));
		UserWealth wealth = (UserWealth) parcelled(bundle).getParcelable("wealth");
		assertEquals(10, wealth.entries.get(0).golds);
		assertEquals("Login", wealth.entries.get(0).name);
	}

	@Test
	public void detailFromTextThatIsNoJsonReadsAsEmpty() {
		assertEquals("{}", new AppDetail("<html>busy</html>").toString());
	}

	/**
	 * Writes the bundle and rewinds to position 0 before reading; without the rewind, readBundle
	 * would start past the written data. The test's class loader lets the app's classes be
	 * resolved on the way back.
	 */
	private static Bundle parcelled(Bundle bundle) {
		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return parcel.readBundle(GameDataTest.class.getClassLoader());
	}
}
