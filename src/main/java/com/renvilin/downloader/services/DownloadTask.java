/*
 * Downloads one URL into a temp file in a given directory, resuming from whatever the temp file
 * already holds, and reports progress, state and errors to a DownloadListener and through
 * DownloadEventReceiver broadcasts. run fixes the order: onStart clears flags and starts the
 * clock, downloadInBackground runs downloadFile and stores any exception in error, and
 * onTaskFinished renames the temp file when its length equals totalSize and fires the matching
 * callback. Bytes reach disk through a ProgressRandomAccessFile that calls onProgressUpdate after
 * every write, which recomputes percent and speed. pause and cancel only change state and flags,
 * which the read loop polls before each byte.
 */
package com.renvilin.downloader.services;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.renvilin.common.tools.Logger;
import com.renvilin.downloader.R;
import com.renvilin.downloader.error.StorageException;
import com.renvilin.downloader.error.ValidationException;
import com.renvilin.downloader.log.HttpClientWrapper;
import com.renvilin.downloader.support.ApkInfo;
import com.renvilin.downloader.support.ApkSearchUtils;
import com.renvilin.downloader.support.DefaultSource;
import com.renvilin.downloader.support.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask implements Runnable {
  /**
   * Thirty seconds in milliseconds: copyStream throws ConnectTimeoutException once speed has
   * stayed zero across chunk writes for longer than this.
   */
  private static final int TIME_OUT_STOP_LIMIT = 1000 * 30;
  /**
   * Cap on attempts in executeWithRetry; ten failed executes in a row end in
   * NetworkErrorException.
   */
  private static final int MAX_REINTRY = 10;

  private static final double MEGA_BYTE_CALCULATOR = 1024.0 * 1024.0;

  private DecimalFormat decimalFormat = new DecimalFormat("#.0");

  private static final int STATE_STARTING = 0;
  private static final int STATE_STARTED = 1; // 下载开始
  private static final int STATE_PAUSED = 4; // 暂停下载
  private static final int STATE_ERROR = 5; // 下载失败
  private static final int STATE_VALIDATION_ERROR = 6; // 已存在相同文件的情况下

  public String url;
  /**
   * Passed to NetworkUtils.isNetworkTypeActive; checkNetwork throws when this type is not active,
   * and TaskScheduler retries a failed task only when it is.
   */
  public int networkType = 65535;
  /**
   * Besides the STATE_ constants, cancel sets -1; copyStream keeps reading only while this is
   * STATE_STARTED or STATE_STARTING.
   */
  public int state = STATE_STARTED;
  /**
   * Sent with every broadcast; TaskScheduler.enqueue resets it to -1, and getRemainingText treats
   * 4 together with STATE_ERROR apart.
   */
  public int errorCode = -1;

  private Context context;

  private URL parsedUrl;
  private HttpGet httpGet;
  private HttpClientWrapper httpClient;
  private HttpResponse response;
  /**
   * Holds the exception caught by downloadInBackground; onTaskFinished takes the onError path when
   * it is non-null, and onStart clears it.
   */
  private Throwable error = null;

  private boolean paused = false;
  /**
   * Set by copyStream when a read fails, which makes downloadFile request the rest with a Range
   * header; while it is true copyStream does not release the client.
   */
  private boolean stopped = false;
  private boolean cancelled = false;

  private File tempFile;
  private File finalFile;
  private File msgFile;
  private RandomAccessFile outputFile;

  private long startTime;
  private long elapsedTime;
  private long speed;
  private long percent;
  /**
   * Bytes already in the temp file when the current request began; downloadedSize counts only
   * bytes written through the current ProgressRandomAccessFile, so percent and getDownloaded add
   * the two.
   */
  private long resumeOffset;

  public String name;
  public long downloadedSize;
  public long totalSize;

  private Object lock;
  private DownloadListener listener;
  /**
   * Starting at -1 lets the first non-zero-speed update pass the 500 ms throttle in
   * onProgressUpdate.
   */
  private long lastUpdateTime = -1;

  public DownloadTask(Context context, String url, String name, String path, int state,
                      DownloadListener listener) throws MalformedURLException {
    this.url = url;
    this.parsedUrl = new URL(url);
    this.listener = listener;

    // With no name given it comes from the last URL path segment minus its extension, e.g.
    // ".../files/app-1.2.apk" gives "app-1.2"; a given name also loses its last extension.
    if (name == null || name.length() == 0) {
      String playloadName = new File(parsedUrl.getFile()).getName();
      int extensionIndex = playloadName.lastIndexOf(".");
      if (extensionIndex != -1) {
        name = playloadName.substring(0, extensionIndex);
      } else {
        name = playloadName;
      }
    } else {
      int extensionIndex = name.lastIndexOf(".");
      if (extensionIndex != -1) {
        name = name.substring(0, extensionIndex);
      }
    }
    this.name = name;

    // The msg name only replaces slashes, so a name "a/b:c" gives final and temp base "a-b-c" but
    // msg base "a-b:c"; both the ASCII and the full-width colon become "-" in sanitizeFileName.
    String extent = DefaultSource.getFileSuffix(url, context);
    finalFile = new File(path, sanitizeFileName(name) + extent);
    tempFile = new File(path, sanitizeFileName(name) + ".temp");
    msgFile = new File(path, replaceSeparators(name) + ".msg");
    this.context = context;
    this.state = state;
  }

  private static String sanitizeFileName(String name) {
    return replaceSeparators(name).replace(":", "-").replace("：", "-");
  }

  private static String replaceSeparators(String name) {
    return name.replace('/', '-').replace('\\', '-');
  }

  public long getPercent() {
    // A complete final file reports 100 even when percent was computed from older sizes.
    return isComplete() ? 100 : percent;
  }

  /**
   * "#.0" prints values below 1 MB without a leading zero (0.5 becomes ".5"), hence the "0"
   * prefix. errorCode 4 with STATE_ERROR shows the full size instead of what remains.
   */
  public String getRemainingText() {
    String remaining = "";
    if (errorCode == 4 && state == STATE_ERROR) {
      remaining = new DecimalFormat("#.0").format(getFileSize() / MEGA_BYTE_CALCULATOR) + "MB";
      remaining = getFileSize() < 1024 * 1024 ? "0" + remaining : remaining;
    } else {
      long downloaded = getDownloaded();
      long remainingSize = getFileSize() - downloaded;
      remaining = decimalFormat.format(remainingSize / MEGA_BYTE_CALCULATOR) + "MB";
      remaining = remainingSize < 1024 * 1024 ? "0" + remaining : remaining;
    }

    return remaining;
  }

  private long getDownloaded() {
    // downloadedSize counts only this request's writes, so the resume offset is added back; e.g. 2
    // MB resumed plus 1 MB written gives 3 MB.
    return isComplete() ? totalSize : downloadedSize + resumeOffset;
  }

  protected long getFileSize() {
    // Once the final file exists its real length wins over totalSize, which can still be 0 or -1
    // before the size probe in checkNetwork.
    return finalFile != null && finalFile.exists() ? finalFile.length() : totalSize;
  }

  private long getSpeed() {
    // The value is bytes per millisecond, roughly the kilobytes per second named in getSpeedText;
    // any state other than started reports 0.
    return state == STATE_STARTED ? speed : 0L;
  }

  public String getSpeedText() {
    return getSpeed() + "KB/秒  " + formatProgress();
  }

  /**
   * Recomputes progress from disk: a complete final file counts as totalSize, otherwise the temp
   * file length; e.g. a 3 MB temp file of a 12 MB download gives percent 25, and a zero totalSize
   * skips the division.
   */
  public void reset() {
    downloadedSize = 0L;

    if (isComplete()) {
      resumeOffset = totalSize;
    } else if (tempFile != null && tempFile.exists()) {
      resumeOffset = tempFile.length();
    } else {
      resumeOffset = 0;
    }

    if (totalSize == 0) {
      percent = 0;
    } else {
      percent = ((downloadedSize + resumeOffset) * 100) / totalSize;
    }
  }

  /**
   * Synchronized like broadcastInfo, so the two broadcasts of one task are built one at a time.
   */
  public synchronized void broadcastState(boolean isUnlock) {
    DownloadEventReceiver.changeStatus(context, isUnlock, state, url, name, errorCode,
            getSpeedText(), "" + getPercent(), getRemainingText());
  }

  public Object getLock() {
    if (lock == null)
      lock = new Object();
    return lock;
  }

  private String formatProgress() {
    // Label has the form downloaded/total, e.g. 1.5 MB of 10 MB gives "1.5/10.0MB".
    long downloaded = getDownloaded();
    long fileSize = getFileSize();
    // 不足1M前面补"0"
    String label = (downloaded < 1024 * 1024 ? "0" : "")
            + decimalFormat.format(downloaded / MEGA_BYTE_CALCULATOR) + "/" //
            + (fileSize < 1024 * 1024 ? "0" : "")
            + decimalFormat.format(fileSize / MEGA_BYTE_CALCULATOR) + "MB";
    return label;
  }

  private void deleteTempFile() {
    if (tempFile != null && tempFile.exists()) {
      tempFile.delete();
    }
  }

  /**
   * deleteTemp=true also removes the temp file, so the next start begins from byte zero.
   */
  protected void deleteFiles(boolean deleteTemp) {
    if (finalFile != null && finalFile.exists()) {
      finalFile.delete();
    }
    if (deleteTemp) {
      deleteTempFile();
    }
    if (msgFile != null && msgFile.exists()) {
      msgFile.delete();
    }
  }

  public void install() {
    DefaultSource.installFile(context, finalFile);
  }

  public ApkInfo getApkInfo() {
    if (finalFile != null && finalFile.exists()) {
      return ApkSearchUtils.parseApkInfo(context, finalFile);
    }
    return null;
  }

  public boolean isComplete() {
    // A final file whose length differs from totalSize does not count as complete.
    return finalFile != null && finalFile.exists() && totalSize == finalFile.length();
  }

  private synchronized void broadcastInfo(ApkInfo info) {
    if (info != null) {
      // 构建版本、大小
      long size = getFileSize();

      String mbText = size < 1024 * 1024 ? "0" : "";
      mbText += decimalFormat.format(size / MEGA_BYTE_CALCULATOR) + "MB";
      String versionAndSize = "版本" + info.versionName + "/大小" + mbText;

      DownloadEventReceiver.updateApkStatus(context, info.installStatus, versionAndSize, "" //
              + getPercent(), getRemainingText(), url, state, errorCode, name);
    }
  }

  public void launch() {
    ApkSearchUtils.launchApkPackage(context, finalFile);
  }

  public void refreshInfo() {
    // broadcastInfo sends nothing when the parsed info is null.
    ApkInfo info = ApkSearchUtils.parseApkInfo(context, finalFile);
    broadcastInfo(info);
  }

  public String getUrl() {
    return url;
  }

  public void pause() {
    // Only flags change here: the read loop stops once state leaves STARTED, downloadFile returns
    // early where it checks paused, and onTaskFinished then calls onPause and clears the flag.
    state = STATE_PAUSED;
    speed = 0;
    paused = true;
  }

  public void cancel() {
    // 取消下载
    state = -1;
    speed = 0;
    cancelled = true;
  }

  private int copyStream(InputStream dataInputStream, RandomAccessFile fos)
          throws StorageException, NetworkErrorException, IOException {
    // A missing stream or file gives -1, which downloadFile adds into its total as is.
    if (dataInputStream == null || fos == null) {
      return -1;
    }

    int totalBytesRead = 0;
    byte[] buffer = new byte[16384];
    BufferedInputStream bis = new BufferedInputStream(dataInputStream, 16384);

    try {
      // Reading fos.length() first turns an unusable file into StorageException before any byte is
      // read from the network.
      Logger.log("DownloadRunnable", "length" + fos.length());
    } catch (IOException e) {
      throw new StorageException(context.getResources().getString(
              R.string.downloader_err_sdcard_no_memory));
    }

    try {
      long timeoutTime = -1;
      // 从流里读取数据
      try {
        // Seeking to the end makes every write append, so bytes saved by earlier requests stay and
        // the file length matches the next Range offset.
        fos.seek(fos.length());
      } catch (IOException e) {
        throw new StorageException(context.getResources().getString(
                R.string.downloader_err_sdcard_no_memory));
      }

      // Each pass fills up to 16 KB one byte at a time, ending early at end of stream, when state
      // leaves STARTED/STARTING, or when a failed read sets stopped; the partial chunk is still
      // written.
      while (!stopped && (state == STATE_STARTED || state == STATE_STARTING)) {
        int chunk = 0;
        byte data;
        checkNetwork();
        while (chunk < 16384 && !stopped && (state == STATE_STARTED || state == STATE_STARTING)) {
          try {
            int raw_data = bis.read();
            if (raw_data == -1) {
              checkNetwork();
              break;
            } else {
              data = (byte) raw_data;
              buffer[chunk++] = data;
            }
          } catch (IOException e) {
            // a failed read stops this pass so the caller can request the content again
            stopped = !checkNetwork();
          }

        }

        checkNetwork();

        fos.write(buffer, 0, chunk);
        totalBytesRead += chunk;

        // Reaching totalSize on disk ends the copy even if the stream has more; downloadFile
        // checks afterwards for a longer file.
        if (tempFile.length() >= totalSize) {
          break;
        } else if (speed == 0) {// 网络不稳定或断掉 设定超时 时间
          // speed is set by onProgressUpdate during the write above; the first zero-speed chunk
          // starts the clock, later ones measure against it, and any non-zero speed resets it to
          // -1.
          if (timeoutTime <= 0) {
            timeoutTime = System.currentTimeMillis();
          } else {
            long delta = System.currentTimeMillis() - timeoutTime;
            if (delta > TIME_OUT_STOP_LIMIT) {
              bis.close();
              throw new ConnectTimeoutException(context.getResources().getString(
                      R.string.downloader_err_connect_time_out));
            }
          }
        } else {
          timeoutTime = -1;
        }
      }

    } finally {
      // When a failed read set stopped, the client is kept; downloadFile releases it when it
      // requests the rest of the content.
      if (!stopped) {
        if (httpClient != null) {
          httpClient.release();
          httpClient = null;
        }
      }

      try {
        // The file is closed in every case, so a further request in downloadFile must open a new
        // ProgressRandomAccessFile.
        fos.close();
        bis.close();
        dataInputStream.close();
      } catch (IOException ignore) {
      }

    }
    return totalBytesRead;
  }

  private long downloadFile()
          throws NetworkErrorException, ValidationException, StorageException, IOException {
    long total = 0;
    // checkNetwork returns false whenever it does not throw, so this branch runs once the
    // connection wait, the size probe and the network-type check have passed.
    if (!checkNetwork()) {
      httpClient = HttpClientWrapper.create("DownloadRunnable", 5 * 1000);
      httpGet = new HttpGet(url);
      response = executeWithRetry(httpClient, httpGet);
      // An already complete final file aborts with STATE_VALIDATION_ERROR instead of downloading
      // again.
      if (isComplete()) {
        Logger.log("DownloadRunnable", context.getResources().getString(
                R.string.downloader_err_already_completed));
        state = STATE_VALIDATION_ERROR;
        throw new ValidationException(context.getResources().getString(
                R.string.downloader_err_already_completed));
      }

      if (hasPartialFile()) {
        // Asks only for bytes after those already saved, e.g. a 4000-byte temp file sends
        // "bytes=4000-", on a fresh client.
        httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");
        resumeOffset = tempFile.length();
        httpClient.release();
        httpClient = HttpClientWrapper.create("DownloadRunnable", 5 * 1000);
        response = executeWithRetry(httpClient, httpGet);
        Logger.log("DownloadRunnable", "File is not complete, download now.");
        Logger.log("DownloadRunnable", "File length:" + tempFile.length() + " totalSize:"
                + totalSize);
      }
      // 获取sdcard剩余空间
      double sdcardAvailableSpace = DefaultSource.getAvailableStorage();
      Logger.log("DownloadRunnable",
              "storage:" + sdcardAvailableSpace + " totalSize:" + totalSize);

      // Only the missing bytes need room: e.g. 50 MB free, 80 MB total and 40 MB saved leaves 10
      // MB, which passes.
      if (sdcardAvailableSpace - totalSize + tempFile.length() < 0) {
        throw new StorageException(context.getResources().getString(
                R.string.downloader_err_sdcard_no_memory));
      }

      // A pause during the requests ends here before any file is opened; run still calls
      // onTaskFinished, which reports the pause.
      if (paused) {
        return total;
      }
      try {
        outputFile = new ProgressRandomAccessFile(this, tempFile, "rw");
      } catch (FileNotFoundException e) {
        throw new StorageException(context.getResources().getString(
                R.string.downloader_err_sdcard_no_memory));
      }
      // Resets downloadedSize to 0 and stores totalSize before copying, so percent starts from
      // resumeOffset alone.
      onProgressUpdate(0, (int) totalSize);

      // copyStream sets stopped when a read fails, so the content is requested again.
      stopped = true;
      while (stopped) {
        stopped = false;
        if (checkNetwork()) {
          return total;
        }

        InputStream content;
        try {
          // Both failure kinds of getContent surface as NetworkErrorException with the
          // network-blocked message.
          content = response.getEntity().getContent();
        } catch (IllegalStateException e) {
          throw new NetworkErrorException(context.getResources().getString(
                  R.string.downloader_err_network_blocked));
        } catch (IOException e) {
          throw new NetworkErrorException(context.getResources().getString(
                  R.string.downloader_err_network_blocked));
        }
        total += copyStream(content, outputFile);
        if (stopped) {
          // That response is used up and the file closed: the rest is requested as for a partial
          // file, on a new client, and appended through a new file.
          httpGet = new HttpGet(url);
          httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");
          resumeOffset = tempFile.length();
          httpClient.release();
          httpClient = HttpClientWrapper.create("DownloadRunnable", 5 * 1000);
          response = executeWithRetry(httpClient, httpGet);
          // A pause while requesting again returns what was copied so far, with outputFile already
          // closed by copyStream.
          if (paused) {
            return total;
          }
          outputFile = new ProgressRandomAccessFile(this, tempFile, "rw");
        }
      }

      // A temp file longer than the announced size while still started fails the task instead of
      // being renamed.
      if (tempFile.length() > totalSize && totalSize != -1 && state == STATE_STARTED) {
        state = STATE_ERROR;
        throw new IOException(context.getResources().getString(
                R.string.downloader_err_data_not_same_length));
      }

      Logger.log("DownloadRunnable", "Download completed successfully.");
    }

    return total;
  }

  private boolean hasPartialFile() {
    return tempFile == null ? false : tempFile.exists();
  }

  /**
   * Check user's setting to see if need to stop download when network not allow
   */
  private synchronized boolean checkNetwork() throws NetworkErrorException, IOException {
    // Polls connectivity every 200 ms; after six waits, about 1.2 s, the seventh check throws, and
    // an interrupt returns false at once, skipping the size and type checks.
    int count = 0;
    while (!NetworkUtils.isNetworkConnected(context)) {
      if (count++ > 5) {
        throw new NetworkErrorException(context.getResources().getString(
                R.string.downloader_err_network_blocked));
      }
      // 等待一秒判断网络是否真的连接不上
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return false;
      }
    }

    // An unknown size (-1 or 0) triggers a separate 500 ms-timeout request just to read the
    // content length; this overwrites the httpClient, httpGet and response fields, and the client
    // is released even when execute fails.
    if (totalSize == -1 || totalSize == 0) {
      try {
        httpClient = HttpClientWrapper.create("DownloadRunnable", 500);
        httpGet = new HttpGet(url);
        response = httpClient.execute(httpGet);

        totalSize = response.getEntity().getContentLength();
        System.out.println("DownloadRunnable : file size = " + totalSize + "byte");
      } catch (IOException e) {
        throw new NetworkErrorException(context.getResources().getString(
                R.string.downloader_err_network_blocked));
      } finally {
        httpClient.release();
      }
    }

    // A size still not positive, as when the response gives no content length, fails the task with
    // STATE_ERROR.
    if (totalSize <= 0) {
      state = STATE_ERROR;
      throw new IOException(context.getResources().getString(
              R.string.downloader_err_data_not_same_length));
    }

    // The message tells apart no connection at all from a connection whose type is not allowed.
    if (!NetworkUtils.isNetworkTypeActive(context, networkType)) {
      if (!NetworkUtils.isNetworkConnected(context)) {
        throw new NetworkErrorException(context.getResources().getString(
                R.string.downloader_err_network_blocked));
      } else {
        throw new NetworkErrorException(context.getResources().getString(
                R.string.downloader_err_network_not_allow));
      }
    }
    return false;
  }

  private HttpResponse executeWithRetry(HttpClientWrapper client, HttpGet targetGet)
          throws NetworkErrorException, IOException {
    HttpResponse result = null;
    int retryCount = 0;
    boolean retry = true;

    // Each IOException goes through checkNetwork, which may throw first; the loop also ends once
    // state leaves STARTED, returning null if nothing succeeded. Ten failures leave retryCount at
    // 11 so the check below throws, while success on the tenth try leaves it at 10.
    while (retry && state == STATE_STARTED && retryCount++ < MAX_REINTRY) {
      try {
        result = client.execute(targetGet);
        retry = false;
      } catch (IOException e) {
        checkNetwork();
        retry = true;
      }
    }

    if (retryCount > MAX_REINTRY) {
      throw new NetworkErrorException(context.getResources().getString(
              R.string.downloader_err_network_blocked));
    }
    return result;
  }

  private void onStart() {
    // Clears the pause and error of a previous run and restarts the clock that speed is measured
    // against.
    paused = false;
    error = null;
    startTime = System.currentTimeMillis();
    if (listener != null) {
      listener.onStart(this);
    }
  }

  void onProgressUpdate(Integer... progress) {
    // Only downloadFile passes a second value; ProgressRandomAccessFile passes just the byte
    // count. A size of -1 sends onError and skips the arithmetic.
    if (progress.length > 1) {
      totalSize = progress[1];
      if (totalSize == -1) {
        if (listener != null) {
          listener.onError(this, error);
        }
        return;
      }
    }

    elapsedTime = System.currentTimeMillis() - startTime;
    downloadedSize = progress[0];

    // Percent
    percent = ((downloadedSize + resumeOffset) * 100) / totalSize;

    // Speed
    if (state == STATE_STARTED) {
      // Uses only this request's bytes over the time since onStart.
      speed = elapsedTime == 0 ? 0 : downloadedSize / elapsedTime;
    } else {
      speed = 0;
    }
    long nowTime = System.currentTimeMillis();
    if (listener != null) {
      // Zero-speed updates always go out, others at most one per 500 ms, so a fast stream does not
      // flood the listener.
      if (speed == 0) {
        listener.onUpdate(this);
        lastUpdateTime = nowTime;
      } else if (nowTime - lastUpdateTime > 500) {
        listener.onUpdate(this);
        lastUpdateTime = nowTime;
      }
    }
  }

  private void onTaskFinished(Long result) {
    speed = 0;
    // A cancelled run sends nothing; the flag is cleared for the next run.
    if (cancelled) {
      cancelled = false;
    } else {
      broadcastState(true);
      if (error != null) {
        if (error != null) {
          Logger.log("DownloadRunnable", "Download failed." + error.getMessage());
        }
        if (listener != null) {
          listener.onError(this, error);
        }
      } else {
        if (paused) {
          if (listener != null) {
            listener.onPause(this);
          }
          paused = false;
        }
        // The temp file becomes the final file only when its length matches totalSize exactly;
        // otherwise it stays for a later resume and no completion is reported.
        if (tempFile.length() == totalSize) {
          tempFile.renameTo(finalFile);
        }
        if (isComplete()) {
          if (listener != null) {
            listener.onComplete(this);
          }
        }
      }
    }
  }

  private Long downloadInBackground(Void... params) {
    // A task paused before it runs does no work and keeps its state.
    if (paused)
      return 0L;

    state = STATE_STARTED;
    broadcastState(true);
    stopped = true;
    long result = 0;
    try {
      // Every checked failure is stored in error instead of thrown, so run goes on to
      // onTaskFinished.
      result += downloadFile();
    } catch (NetworkErrorException e) {
      error = e;
    } catch (ValidationException e) {
      error = e;
    } catch (StorageException e) {
      error = e;
    } catch (IOException e) {
      error = e;
    } finally {
      // Releases whatever client is still held, including one that copyStream left open.
      if (httpClient != null) {
        httpClient.release();
        httpClient = null;
      }
    }

    return result;
  }

  @Override
  public void run() {
    onStart();
    Long result = downloadInBackground();
    onTaskFinished(result);
  }
}
