package com.renvilin.android.activity;

/**
 * Receives the index of a choice. DialogDismissListener passes 0 on exit.
 */
public interface IndexCallback {
	void onSelect(int index);

}
