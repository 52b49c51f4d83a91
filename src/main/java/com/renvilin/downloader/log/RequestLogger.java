/*
 * Writes messages to android.util.Log under its stored tag and priority, and reports whether that
 * pair is loggable.
 */
package com.renvilin.downloader.log;

import android.util.Log;

class RequestLogger {
    private String tag;

    private int priority;

    final void log(String message) {
        Log.println(priority, tag, message);
    }

    final boolean isLoggable() {
        return Log.isLoggable(tag, priority);
    }
}
