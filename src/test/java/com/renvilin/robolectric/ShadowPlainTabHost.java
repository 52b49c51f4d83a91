package com.renvilin.robolectric;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and finds the TabWidget through
 * the activity, so a FragmentTabHost inflated in a fragment's onCreateView (not yet in the
 * activity) has no TabWidget and its tab indicators are never added. These shadows let the
 * platform's TabHost and TabSpec run as they are. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup {

	/** Robolectric's TabSpec shadow keeps indicator and content to itself: the platform's runs here. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowPlainTabSpec {
	}
}
