/*
 * Base for fragments that each supply their own loadData step; onCreate adds nothing to the
 * framework's behaviour.
 */
package com.renvilin.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void loadData();
}
