/*
 * Builds a warning text holding the download size for DownloadSettingActivity off the main thread.
 * onPreExecute shows the activity's progress dialog, creating it on first use. doInBackground
 * fetches the file size for the shared sUrl when needed. onPostExecute hides the dialog and writes
 * the text into the confirm message view. The size is cached in the static sSize, so later runs
 * reuse it.
 */
package com.renvilin.android.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.renvilin.android.R;

import java.io.IOException;

class DownloadSizeTask extends AsyncTask {

    DownloadSizeTask(DownloadSettingActivity activity) {
        this.activity = activity;
    }

    final DownloadSettingActivity activity;

    protected String buildDataWarning(Void... arg0) {
        // The size is fetched again only when sSize is null, empty or "0.0MB", and any other
        // cached value is reused.
        if (DownloadSettingActivity.sSize == null || DownloadSettingActivity.sSize.length() == 0 || DownloadSettingActivity.sSize.equals("0.0MB")) {
            try {
                // If fetchFileSize throws IOException, sSize keeps its previous value and the text
                // is still built with whatever it holds.
                DownloadSettingActivity.sSize = DownloadSettingActivity.fetchFileSize(DownloadSettingActivity.sUrl);
            } catch (IOException ioe) {
            }
        }
        return "您现在处于非wifi环境，\n下载大约需要消耗流" + DownloadSettingActivity.sSize + "流量";
    }

    protected void showWarning(String warning) {
        // The dialog is dismissed only if it exists and is still showing.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // sizeText is looked up again on every run and stored on the activity.
        this.activity.sizeText = (TextView) this.activity.findViewById(R.id.download_confirm_message);
        this.activity.sizeText.setText(warning);
        super.onPostExecute(warning);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildDataWarning();
    }

    @Override
    protected void onPostExecute(Object result) {
        showWarning((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = new ProgressDialog(this.activity);
        }
        if (!this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.show();
        }
    }
}
