/*
 * Retry-button handler for the sync timeout dialog: it closes the dialog, then calls
 * UserFragment.loadData, which resumes the front tab's child again.
 */
package com.renvilin.android.browse;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
final UserFragment userFragment;
	
	ConfirmClickListener(UserFragment uf) {
		userFragment = uf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		userFragment.loadData();
	}

}
