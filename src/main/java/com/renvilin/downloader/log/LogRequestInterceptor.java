/*
 * Apache HttpClient request interceptor that, as each request goes out, writes a formatted summary
 * of URI-based requests to the wrapper's RequestLogger. It logs only when that logger is set and
 * its tag and priority are loggable.
 */
package com.renvilin.downloader.log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class LogRequestInterceptor implements HttpRequestInterceptor {
    final HttpClientWrapper client;

    /**
     * Creates a new log request interceptor
     */
    LogRequestInterceptor(HttpClientWrapper client) {
        this.client = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        final RequestLogger logger = client.requestLogger;
        // Requests that are not HttpUriRequest have no URI to format and are skipped.
        if (logger != null && logger.isLoggable() && (request instanceof HttpUriRequest)) {
            logger.log(HttpClientWrapper.formatRequest(((HttpUriRequest) request),
                    false));
        }

    }
}
