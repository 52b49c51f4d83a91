/*
 * Confirmation screen for a download requested while the active network type is not allowed. start
 * passes the url, size and callback through static fields instead of intent extras, so each start
 * replaces the previous request. On create, one click listener is wired to the confirm button, the
 * cancel button and the icon, and a DownloadSizeTask is started. fetchFileSize turns the
 * Content-Length of a GET response into a megabyte string.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.downloader.log.HttpClientWrapper;

import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownloadSettingActivity extends Activity {
    TextView sizeText;
    static String sUrl;
    static String sSize;
    static ConfirmCallback sListener;
    private Button downloadButton;
    private Button cancelButton;
    private ImageView logoView;
    ProgressDialog progressDialog;
    private View.OnClickListener clickListener = new DownloadSettingClickListener(this);

    /**
     * Performs a full GET and reads only the entity length; network failures reach the caller as
     * IOException.
     */
    public static String fetchFileSize(String url) throws IOException {
        HttpClient httpClient = HttpClientWrapper.create("DownloadRunnable", 10000);
        HttpResponse rsp = httpClient.execute(new HttpGet(url));
        long length = rsp.getEntity().getContentLength();
        DecimalFormat format = new DecimalFormat("#.0");
        // "#.0" drops a zero integer part, so sizes under 1 MiB get a leading "0". For example,
        // 524288 bytes gives 0.5, which formats as ".5" and is returned as "0.5MB"; 3145728 bytes
        // gives "3.0MB".
        return (length < 1048576L ? "0" : "") + format.format((double) length / (1024 * 1024)) + "MB";
    }

    /**
     * Hands url, size and callback over through static fields, not intent extras.
     */
    public static void start(Context context, String url, ConfirmCallback listener, String size) {
        DownloadSettingActivity.sListener = listener;
        DownloadSettingActivity.sUrl = url;
        DownloadSettingActivity.sSize = size;
        Intent settingIntent = new Intent();
        settingIntent.setClass(context, DownloadSettingActivity.class);
        context.startActivity(settingIntent);
    }

    private void initViews() {
        downloadButton = ((Button) findViewById(R.id.setting_confirm));
        cancelButton = ((Button) findViewById(R.id.setting_cancel));
        logoView = ((ImageView) findViewById(R.id.setting_icon));

        downloadButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        logoView.setOnClickListener(clickListener);

        // The size task is started each time the views are set up, that is, on every onCreate.
        DownloadSizeTask task = new DownloadSizeTask(this);
        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initViews();
    }
}
