package com.renvilin.android;

import android.content.SharedPreferences;

/**
 * Account settings kept in the app preferences. Auto-login is on unless the preference
 * "user_auto_login" is set to false.
 */
public class AccountSettings {

	private final SharedPreferences prefs;

	public AccountSettings(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public boolean isAutoLogin() {
		return prefs.getBoolean("user_auto_login", true);
	}
}
