/*
 * Downloads an APK in the background to a uniquely named file under the external Download folder
 * and shows a horizontal progress dialog while bytes arrive. When it finishes, it either launches
 * the package installer or offers an error dialog with a retry button. doInBackground,
 * onProgressUpdate and onPostExecute only forward to downloadFile, updateProgress and
 * onDownloadFinished. The activity can be dropped with detach and replaced with attach. A result
 * that arrives while no activity is attached is remembered in pendingOpenApk or pendingErrorDialog
 * and replayed on the next attach. The cancelled flag is set from the cancel-confirm dialog and
 * polled by the download loop.
 */
package com.renvilin.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.renvilin.android.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 执行APK的下载和更新
 */
class ApkDownloadTask extends AsyncTask<String,Integer,Boolean> {
    // 保存 apk 的下载路径
    private String saveDir;
    // 保存 apk 的文件名
    private String fileName;
    // 下载 apk 的接口
    private String url;
    // 执行升级的 Activity
    UpdateActivityHor activity;
    // 用于显示更新进度的对话框
    ProgressDialog progressDialog;
    // 当前运行的 Activity
    final UpdateActivityHor ownerActivity;
    // 是否强制停止下载
    boolean cancelled = false;
    // 判断是否需要显示错误对话框
    private boolean pendingErrorDialog = false;
    // 判断是否需要打开安装界面
    private boolean pendingOpenApk = false;
    // 标记 Task 是否在执行下载任务
    public boolean running = false;

    public ApkDownloadTask(final UpdateActivityHor ownerActivity, final UpdateActivityHor activity, final String url) {
        this.ownerActivity = ownerActivity;
        this.activity = activity;
        this.url = url;
        // Each task instance gets its own random file name, and the same name is reused later to
        // build the install Uri.
        this.fileName = UUID.randomUUID() + ".apk";
        this.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
    }

    /**
     * Return the URL for download apk
     */
    private String buildUrl(){
        // Appends with "&" rather than "?", so the given URL is expected to carry a query string
        // already.
        return this.url + "&type=apk";
    }

    /**
     * The dialog needs a live activity as its context, which is why callers check activity or
     * defer with pendingErrorDialog.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.update);
        builder.setMessage(R.string.update_fail);
        builder.setNegativeButton(R.string.ignore,new DismissClickListener(this));
        builder.setPositiveButton(R.string.retry,new RetryDownloadListener(this));
        builder.create().show();
    }

    /**
     * 下载 apk
     */
    protected Boolean downloadFile(final String... params) {
        Boolean success = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final URLConnection connection = new URL(buildUrl()).openConnection();
            // Asks the server to close the connection after this response instead of keeping it
            // alive.
            connection.setRequestProperty("connection", "close");
            connection.connect();
            // get content length.
            final int contentLength = connection.getContentLength();
            // prepare file.
            final File dir = new File(this.saveDir);
            // The boolean result of mkdirs is ignored; a folder that cannot be created surfaces as
            // an exception when the output stream is opened.
            dir.mkdirs();
            final File file = new File(dir, this.fileName);
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new FileOutputStream(file);
            final byte data[] = new byte[1024];
            // download the file
            long count = 0;
            int readCount = 0;
            // Reads up to 1024 bytes per pass until end of stream. The cancel flag is checked
            // before each chunk is counted or written, so the partial file keeps only chunks read
            // before the flag was seen.
            while ((readCount = inputStream.read(data)) != -1) {
                if (this.cancelled) {
                	break;
                }
                count += readCount;
                // The percentage of the declared length is computed in long before the int cast,
                // e.g. 512000 of 2048000 bytes gives 25.
                int progress = (int)(count * 100 / contentLength);
                // publishProgress hands the value to onProgressUpdate on the UI thread.
                publishProgress(progress);
                outputStream.write(data, 0, readCount);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            // Success only if not cancelled and some data was read.
            if (this.cancelled) {
                success = false;
            }else{
                // Zero bytes read counts as failure even without an exception, so an empty
                // response leads to the error dialog rather than the installer.
                success = count > 0;
            }
        } catch (Exception e) {
            // Any exception leaves success false, which onDownloadFinished turns into the error
            // dialog unless the download was cancelled.
            e.printStackTrace();
        } finally {
            // A failed read or write skips the closes above, so both streams are closed here too.
            try {
                // Exceptions from close are swallowed so the method still returns the success
                // value already computed.
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Dismiss the progress dialog and release the activity.
     */
    public void detach(){
        // Because progressDialog is reset to null, updateProgress builds a new dialog for the next
        // attached activity.
        if(this.progressDialog != null){
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        this.activity = null;
    }

    /**
     * Attach a new activity and show what was pending while detached.
     */
    public void attach(final UpdateActivityHor activity){
        // Each pending flag is cleared before its replay so the deferred result is shown once.
        this.activity = activity;
        if(this.pendingErrorDialog){
            this.pendingErrorDialog = false;
            showErrorDialog();
        }
        if(this.pendingOpenApk){
            this.pendingOpenApk = false;
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the same file Uri as onDownloadFinished: saveDir plus the random file name,
            // with the APK MIME type so the system package installer opens it.
            intent.setDataAndType(Uri.parse("file://" + this.saveDir + "/" + this.fileName), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 隐藏进度条，启动安装界面
     */
    protected void onDownloadFinished(final Boolean success) {
        // running is cleared here on the UI thread, after the background work has returned.
        this.running = false;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (success) {
            // With no attached activity, the install is deferred until attach.
            if(this.activity != null){
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + this.saveDir + "/" + this.fileName), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }else{
                this.pendingOpenApk = true;
            }
        } else if (!this.cancelled) {
            // Reached only when the download failed without a user cancel; a cancelled download
            // ends with no dialog.
            if(this.activity != null){
                showErrorDialog();
            }else{
                this.pendingErrorDialog = true;
            }
        }
    }

    /**
     * 显示进度条
     */
    protected void updateProgress(final Integer... progress) {
        // Progress reported while detached is dropped. The dialog is created lazily on the first
        // update after an activity is attached.
        if(this.activity != null){
	        if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this.activity);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.progressDialog.setMessage("下载中...");
                this.progressDialog.setCancelable(true);
                // Backing out of the dialog opens a confirm question instead of stopping at once;
                // only its OK button sets cancelled.
                this.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
                this.progressDialog.show();
                // An empty number format hides the count text beside the bar, leaving the
                // percentage.
                this.progressDialog.setProgressNumberFormat("");
	        }
	        this.progressDialog.setProgress(progress[0].intValue());
        }
    }

	@Override
	protected Boolean doInBackground(final String... params) {
		// Runs on a worker thread; downloadFile takes the URL from the field, not from params.
		return downloadFile(params);
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		updateProgress(values);
	}

}
