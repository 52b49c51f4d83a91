/*
 * Turns the outcome of the asynchronous share/add_share request started by QzoneShare.shareStatus
 * into a ShareResult for the caller's ShareCallback. Success stores 200 under Platform.QZONE. Each
 * of the eight failure callbacks stores 404, so callers can tell success from failure but not the
 * cause; the cause is only printed to standard output. Each call builds a fresh ShareResult that
 * holds just the QZONE entry.
 */
package com.renvilin.android.share;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class QzoneImageListener implements IRequestListener
{

	/**
	 * Gets one onShareResult per SDK callback. It is not null-checked, so QzoneShare must be
	 * handed a non-null listener.
	 */
	final ShareCallback listener;
	final QzoneShare owner;

	QzoneImageListener(QzoneShare owner, ShareCallback listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * 200 marks success. Any platform left out of this result reads as -102 through
	 * ShareResult.getResult.
	 */
	@Override
	public void onComplete(JSONObject json, Object state)
	{
		System.out.println("shareImage.onComplete = " + state + ", json=" + json);
		ShareResult result = new ShareResult();
		// A new ShareResult per call means the listener does not see values from earlier shares
		// merged in.
		result.putResult(Platform.QZONE, 200);
		listener.onShareResult(result);
		// Reads back the value just stored, so this prints 200.
		System.out.println("-------------s:" + result.getResult(Platform.QZONE));

	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e, Object state)
	{
		// String concatenation prints a null message or a null state as the text null.
		System.out.println("----shareImage.onConnectTimeoutException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onHttpStatusException(HttpStatusException e, Object state)
	{
		System.out.println("----shareImage.onHttpStatusException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onIOException(IOException e, Object state)
	{
		System.out.println("----shareImage.onIOException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onJSONException(JSONException e, Object state)
	{
		System.out.println("----shareImage.onJSONException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state)
	{
		System.out.println("----shareImage.onMalformedURLException:" + e.getMessage() + "----Object:" + state.toString());
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException e, Object state)
	{
		System.out.println("----shareImage.onNetworkUnavailableException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e, Object state)
	{
		System.out.println("----shareImage.onSocketTimeoutException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}

	/**
	 * Catch-all for failures the other callbacks do not cover; it reports the same 404.
	 */
	@Override
	public void onUnknowException(Exception e, Object state)
	{
		System.out.println("----shareImage.onUnknowException:" + e.getMessage() + "----Object:" + state);
		ShareResult result = new ShareResult();
		result.putResult(Platform.QZONE, 404);
		listener.onShareResult(result);

	}
}
