package com.renvilin.android.activity;

import android.app.Dialog;
import android.view.View;

import com.renvilin.android.R;

/**
 * Every click closes the dialog, but only the exit_button button reports back.
 */
final class DialogDismissListener implements View.OnClickListener {
	final Dialog dialog;
	final IndexCallback callback;

	DialogDismissListener(Dialog dialog, IndexCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.exit_button) {
			// This exit path always reports index 0.
			callback.onSelect(0);
		}
	}
}
