package com.renvilin.common.tools;

/**
 * Callers still build their message strings before this empty call.
 */
public class Logger {

    // Logging is disabled; calls are no-ops.
    public static void log(String tag, String message) {
    }
}
