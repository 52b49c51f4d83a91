/*
 * Message-only subtype of DownloadException, catchable alone or through its parent.
 */
package com.renvilin.downloader.error;

public class StorageException extends DownloadException {
    public StorageException(String detailMessage) {
        super(detailMessage);
    }
}
