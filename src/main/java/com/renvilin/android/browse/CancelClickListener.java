/*
 * Negative-button handler for the sync retry dialog: a click asks the owning UserFragment to
 * dismiss its confirm dialog.
 */
package com.renvilin.android.browse;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
final UserFragment userFragment;
	
	CancelClickListener(UserFragment uf) {
		userFragment = uf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		userFragment.dismissDialog();
	}

}
