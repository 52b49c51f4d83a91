/*
 * Fragment with no view of its own that runs an update check when it is created. It creates the
 * Updater, starts check, attaches the host activity and installs UpdateActivityDialogProxy to show
 * any update found.
 */
package com.renvilin.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.hockeyapp.android.Updater;

public class UpdateCheckFragment extends Fragment {
	Updater updater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives configuration changes, so onCreate and the update check do
		// not run again on rotation.
		setRetainInstance(true);
		// Check for updates
		updater = new Updater(getActivity().getApplicationContext(),
				"http://update.example/", null);
		// The updater is built from the application context, and the activity is attached
		// separately after check is started.
		updater.check();
		updater.attach(getActivity());

		updater.setOnFoundNewDialogProxy(new UpdateActivityDialogProxy(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the base result, so the fragment has no visible layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
