package com.renvilin.android.ui;

/**
 * A page of a video player's pager.
 */
public interface PlayerPage {
	/** The page became the current one: start its video or show its image. */
	void show();

	/** Loads the current page again, e.g. when the player comes back to the foreground. */
	void loadContent();
}
