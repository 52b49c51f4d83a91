/*
 * Cancel handler for the user-info sync progress dialog: it closes the dialog, resyncs the
 * activity's tab from its back stack, and cancels the HTTP requests tied to that activity.
 */
package com.renvilin.android.browse;

import android.content.DialogInterface;

import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.common.tools.HttpHelper;

class CancelDialogListener implements android.content.DialogInterface.OnCancelListener {
final UserFragment userFragment;
	
    CancelDialogListener(UserFragment uf) {
		userFragment = uf;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		((RenvilinActivity)userFragment.getActivity()).syncTabFromBackStack();
		HttpHelper.cancelRequests(userFragment.getActivity(), true);
	}

}
