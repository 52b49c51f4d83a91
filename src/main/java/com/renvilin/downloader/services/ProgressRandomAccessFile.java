/*
 * Wraps a DownloadTask's temp file so each array write reports progress: it adds the count to a
 * running total and passes that total to onProgressUpdate as the downloaded size.
 */
package com.renvilin.downloader.services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class ProgressRandomAccessFile extends RandomAccessFile {
  final DownloadTask task;

  private int bytesWritten = 0;

  public ProgressRandomAccessFile(DownloadTask downloadTask, File file, String mode)
          throws FileNotFoundException {
      super(file, mode);
      this.task = downloadTask;
  }

  @Override
  public void write(byte[] buffer, int offset, int count) throws IOException {
      super.write(buffer, offset, count);
      bytesWritten += count;
      task.onProgressUpdate(bytesWritten);
  }
}
