/*
 * Redraws one download row from broadcast data. applyState maps a status number to the action
 * button's state, the status text and colour, and which views are shown. Statuses 5 and 6 depend
 * on the error code or apk type kept in fields, so setPendingStatus and setPendingApkType store
 * that value first and then call applyState. Edit mode is applied last and overrides the button
 * and the progress visibility.
 */
package com.renvilin.downloader.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilin.downloader.R;
import com.renvilin.downloader.support.ApkSearchUtils;

/**
 * Caches the child views of one list row. It also keeps the last error code and apk type, both
 * -1 until set. When the row view is null the view fields stay null.
 */
public class DownloadItemViewHolder {
	public AsyncImageView iconView;
	public TextView titleView;
	public TextView statusView;
	public TextView speedView;
	public ProgressBar progressBar;
	public StatusButton actionButton;
	private int errorCode = -1;
	private int apkType = -1;

	/**
	 * A null view leaves every view field null. applyState then hits a null view inside its try,
	 * while updateProgress, enableButton and disableButton check for null themselves.
	 */
	public DownloadItemViewHolder(View convertView) {
		if (convertView != null) {
			iconView = (AsyncImageView) convertView
					.findViewById(R.id.download_item_ico_iv);
			titleView = (TextView) convertView
					.findViewById(R.id.download_item_title);
			speedView = (TextView) convertView
					.findViewById(R.id.download_item_speed);
			statusView = (TextView) convertView
					.findViewById(R.id.download_item_status_tv);
			progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_item_progress_bar);
			actionButton = (StatusButton) convertView
					.findViewById(R.id.download_item_status_btn);
		}
	}

	/**
	 * errorCode holds the code stored by setPendingStatus, not a row status. Code 5 and
	 * unlisted codes leave the button and the text as they were; only the bar and the status text
	 * are made visible.
	 */
	private void showErrorStatus(Context context) {

		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		statusView.setVisibility(View.VISIBLE);
		statusView.bringToFront();

		if (errorCode != 5) {
			// Codes 4, 1 and 3 set button state 8, while codes 2 and 6 set state 4, the same state
			// applyState uses for a paused row. All five use the failure colour.
			if (errorCode == 4) {// 下载失败
				actionButton.setStatus(8);
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_onfailed));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onfailed));
			} else if (errorCode == 1) {// 连接超时
				actionButton.setStatus(8);
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_out_time));
				statusView.setTextColor(context.getResources().getColor(R.color.downloader_status_onfailed));
			} else if (errorCode == 2) {// 网络异常
				actionButton.setStatus(4);
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_netblocked));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onfailed));
			} else if (errorCode == 6) { // 非WIFI环境
				actionButton.setStatus(4);
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_wait4wifi));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onfailed));
			} else if (errorCode == 3) { // sdcard 空间不足
				actionButton.setStatus(8);
				statusView.setText(context.getResources().getText(
						R.string.downloader_err_sdcard_no_memory));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onfailed));
			}
		}

	}

	private void showFinishedStatus(Context context) {
		// Only STATUS_UP_TO_DATE gives button state 3. Not-installed and any other apk type,
		// including the initial -1, give state 1.
		if (apkType == ApkSearchUtils.STATUS_UP_TO_DATE) {// 已安装
			actionButton.setStatus(3);
		} else if (apkType == ApkSearchUtils.STATUS_NOT_INSTALLED) {// 未安装
			actionButton.setStatus(1);
		} else {// 需更新
			actionButton.setStatus(1);
		}
		speedView.setVisibility(View.VISIBLE);
		speedView.bringToFront();
		statusView.setText(context.getResources().getText(
				R.string.downloader_status_onfinished));
		statusView.setTextColor(context.getResources().getColor(
				R.color.downloader_status_onfinished));
		// The bar is hidden with INVISIBLE, so it keeps its space, while the status text is
		// removed with GONE and the speed view stays shown.
		progressBar.setVisibility(View.INVISIBLE);
		statusView.setVisibility(View.GONE);
	}

	protected void disableButton() {
		if (actionButton != null) {
			actionButton.setEnabled(false);
		}
	}

	protected void updateProgress(Context context, String title, String speed,
			int progress) {

		// A null argument leaves its view untouched, which lets the update handler pass null for
		// the title when only speed and progress change.
		if (title != null && titleView != null) {
			titleView.setText(title);
		}

		if (speed != null && speedView != null) {
			speedView.setText(speed);
			speedView.setVisibility(View.VISIBLE);
		}

		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	protected void setPendingStatus(Context context, boolean isEditModel,
			int errorCode) {
		// The code is stored before applyState so that showErrorStatus, reached through status 5,
		// reads it. The field keeps it until the next call on this holder.
		this.errorCode = errorCode;
		applyState(context, isEditModel, 5);
	}

	protected void enableButton() {
		if (actionButton != null) {
			actionButton.setEnabled(true);
		}
	}

	protected void setPendingApkType(Context context, boolean isEditModel,
			int apkType) {
		// Same order as setPendingStatus: the apk type must be stored before status 6 sends
		// applyState to showFinishedStatus.
		this.apkType = apkType;
		applyState(context, isEditModel, 6);
	}

	/**
	 * Each status from 0 to 4 loads its own string and colour resource: onstart for 0, onrunning
	 * for 1, onwaitting for 2, oncreat for 3 and onpause for 4. Statuses 5 and 6 go to the
	 * helpers. Any other number changes only the edit-mode and icon parts below.
	 */
	protected void applyState(Context context, boolean isEditModel, int status) {
		// A NullPointerException, as from a holder built on a null row view, is caught and
		// ignored. The row is left with whatever updates ran before it.
		try {
			if (status == 3) {

				actionButton.setStatus(4);
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
				statusView
						.setText(context.getResources().getText(
								R.string.downloader_status_oncreat));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_oncreat));

			} else if (status == 5) {

				showErrorStatus(context);

			} else if (status == 6) {

				showFinishedStatus(context);

			} else if (status == 4) {

				actionButton.setStatus(4);
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				statusView.bringToFront();
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_onpause));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onpause));

			} else if (status == 1) {

				actionButton.setStatus(0);
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				statusView.bringToFront();
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_onrunning));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onrunning));

			} else if (status == 2) {

				actionButton.setStatus(0);
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				statusView.bringToFront();
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_onwaitting));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onwaitting));

			} else if (status == 0) {

				actionButton.setStatus(0);
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				statusView.bringToFront();
				statusView.setText(context.getResources().getText(
						R.string.downloader_status_onstart));
				statusView.setTextColor(context.getResources().getColor(
						R.color.downloader_status_onstart));

			}
			// In edit mode the button switches to its edited look and is always enabled, and the
			// visibility set above is redone. Status 6 hides the bar and the text; any other
			// status shows both.
			if (isEditModel) {
				// 显示勾选框
				actionButton.setEdited(true);
				enableButton();
				// 调整进度显示状态
				if (status == 6) {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.bringToFront();
					statusView.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.VISIBLE);
					progressBar.bringToFront();
					statusView.bringToFront();
				}

			} else {
				actionButton.setEdited(false);
			}
			// The icon is raised last, so it sits above the bar and text that earlier branches
			// brought to the front.
			iconView.bringToFront();
			iconView.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
		}

	}

}
