package com.renvilin.downloader.services;

/**
 * Callbacks are made from DownloadTask.run on the thread running the task. onError also fires when
 * a progress update sets totalSize to -1.
 */
public interface DownloadListener {

  /**
   * Callback for download start
   * 
   * @param task
   */
  public void onStart(DownloadTask task);

  /**
   * Callback for download pause
   * 
   * @param task
   */
  public void onPause(DownloadTask task);

  /**
   * Callback for download complete
   * 
   * @param task
   */
  public void onComplete(DownloadTask task);

  /**
   * Callback for download progress update
   * 
   * @param task
   */
  public void onUpdate(DownloadTask task);

  /**
   * Callback for error occurred when downloading
   * 
   * @param task
   * @param error
   */
  public void onError(DownloadTask task, Throwable error);
}
