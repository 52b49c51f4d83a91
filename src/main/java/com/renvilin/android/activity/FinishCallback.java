/*
 * Finishes the activity on any selection. The index passed to onSelect is ignored, so every choice
 * has the same effect.
 */
package com.renvilin.android.activity;

class FinishCallback implements IndexCallback {
	final RenvilinActivity activity;

	FinishCallback(RenvilinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int index) {
		activity.finish();
	}

}
