/*
 * Timer callback that asks NetworkTrafficStatisticsService for one traffic sample each time it
 * fires.
 */
package com.renvilin.downloader.services;

import java.util.TimerTask;

class TrafficSampleTask extends TimerTask{
  final NetworkTrafficStatisticsService service;
	
	TrafficSampleTask(NetworkTrafficStatisticsService service) {
    this.service = service;
  }

  @Override
  public void run() {
    service.sampleTraffic();
  }
}
