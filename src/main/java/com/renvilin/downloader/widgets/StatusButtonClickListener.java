package com.renvilin.downloader.widgets;

import android.view.View;

class StatusButtonClickListener implements View.OnClickListener {
	final StatusButton button;

	StatusButtonClickListener(StatusButton statusButton) {
		this.button = statusButton;
	}

	@Override
	public void onClick(View v) {
		// With no handler, clicks do nothing. Flags are checked in order, so edited outranks
		// finished, failed and paused. With none set, the click asks for a pause.
		if (button.clickHandler != null) {
			if (button.edited) {
				button.clickHandler.onDelete();
			} else if (button.finished) {
				if (button.installed) {
					button.clickHandler.onOpen();
				} else {
					button.clickHandler.onInstall();
				}
			} else if (button.failed) {
				button.clickHandler.onResume();
			} else if (button.paused) {
				button.clickHandler.onResume();
			} else {
				button.clickHandler.onPause();
			}
		}
	}
}
