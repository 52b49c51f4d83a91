/*
 * On click, builds and shows a custom dialog with the report text from the fragment's activity,
 * reusing the logout dialog layout. Both dialog buttons share one ReportDialogButtonListener
 * holding the shown dialog, so either button closes it, and the logout button also clears the
 * login state.
 */
package com.renvilin.android.gamedetail;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.common.tools.UiHelper;

class ShowReportDialogListener implements OnClickListener {
    final UserFrontFragment fragment;

    ShowReportDialogListener(final UserFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final Activity activity = fragment.getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.widget_dialog_logout, null);
        final TextView contentView = (TextView)layout.findViewById(R.id.textview_content);
        contentView.setText(R.string.dialog_report_content);
        final Dialog notice = UiHelper.showCustomDialog(activity,
                R.style.CustomDialog, layout, LayoutParams.WRAP_CONTENT);
        // The listener is created only after the dialog exists, because it needs that dialog to
        // dismiss.
        final ReportDialogButtonListener listener = new ReportDialogButtonListener(
                this, notice);
        final Button logoutButton = (Button)layout.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(listener);
        final Button cancelButton = (Button)layout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(listener);
    }
}
