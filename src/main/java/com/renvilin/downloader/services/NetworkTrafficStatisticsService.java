package com.renvilin.downloader.services;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.IBinder;
import android.os.Process;

import com.renvilin.downloader.support.PrefsUtils;

import java.util.Timer;

/**
 * Samples this app's network traffic once a minute and adds what was received and sent since the
 * last sample to the totals kept in the preferences ("traffic_rx", "traffic_tx").
 */
public class NetworkTrafficStatisticsService extends Service {
	private Timer timer;
	private long lastRx = -1;
	private long lastTx = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.schedule(new TrafficSampleTask(this), 0, 60 * 1000);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void sampleTraffic() {
		long rx = TrafficStats.getUidRxBytes(Process.myUid());
		long tx = TrafficStats.getUidTxBytes(Process.myUid());
		if (lastRx >= 0 && rx >= lastRx && tx >= lastTx) {
			PrefsUtils.addLong(this, "traffic_rx", rx - lastRx);
			PrefsUtils.addLong(this, "traffic_tx", tx - lastTx);
		}
		lastRx = rx;
		lastTx = tx;
	}
}
