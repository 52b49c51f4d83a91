/*
 * Static facade over one shared AsyncHttpClient, so a timeout set here applies to every request
 * from any caller. The variants that take a Context tag their requests, so cancelRequests can
 * cancel those started with the same Context.
 */
package com.renvilin.common.tools;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {
    /**
     * Content types a BinaryHttpResponseHandler accepts when built with this list; responses of
     * any other type go to onFailure.
     */
    public static final String[] allowedContentTypes = {"image/png", "image/jpeg", "image/gif", "text/html"};
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Sets the underlying client's connection timeout parameter and the client's own timeout to
     * the same value.
     */
    public static void setTimeout(int value) {
        client.getHttpClient().getParams().setIntParameter("http.connection.timeout", value);
        client.setTimeout(value);
    }

    public static void getWithContext(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(context, url, params, handler);
    }

    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    public static void delete(String url, AsyncHttpResponseHandler handler) {
        client.delete(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void postWithContext(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
