package com.renvilin.downloader.log;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HttpClient with connect and read timeouts that logs each request through requestLogger
 * (when one is set) and is released once its work is done.
 */
public class HttpClientWrapper extends DefaultHttpClient {
    RequestLogger requestLogger;
    private boolean released = false;

    private HttpClientWrapper(HttpParams params) {
        super(params);
        addRequestInterceptor(new LogRequestInterceptor(this));
    }

    /**
     * The user agent is the caller's name; timeoutMs bounds both the connect and every read.
     */
    public static HttpClientWrapper create(String userAgent, int timeoutMs) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new HttpClientWrapper(params);
    }

    /**
     * Closes the connections; later calls do nothing.
     */
    public synchronized void release() {
        if (!released) {
            released = true;
            getConnectionManager().shutdown();
        }
    }

    /**
     * The request as a curl command line, e.g. curl --header "Range: bytes=10-" "http://h/a.apk".
     * Authorization and Cookie headers are left out unless logAuth is set.
     */
    static String formatRequest(HttpUriRequest request, boolean logAuth) {
        StringBuilder builder = new StringBuilder("curl ");
        if (!"GET".equals(request.getMethod())) {
            builder.append("-X ").append(request.getMethod()).append(" ");
        }
        for (Header header : request.getAllHeaders()) {
            if (!logAuth && (header.getName().equals("Authorization") || header.getName().equals("Cookie"))) {
                continue;
            }
            builder.append("--header \"").append(header.toString().trim()).append("\" ");
        }
        builder.append("\"").append(request.getURI()).append("\"");
        return builder.toString();
    }
}
