/*
 * Base checked exception for download failures, carrying only a message.
 */
package com.renvilin.downloader.error;

public class DownloadException extends Exception {
    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
