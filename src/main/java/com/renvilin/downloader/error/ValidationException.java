/*
 * Message-only subtype of DownloadException, catchable alone or through its parent.
 */
package com.renvilin.downloader.error;

public class ValidationException extends DownloadException {
    public ValidationException(String detailMessage) {
        super(detailMessage);
    }
}
