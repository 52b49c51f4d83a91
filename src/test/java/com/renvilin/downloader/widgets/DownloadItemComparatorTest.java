package com.renvilin.downloader.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The download list's order: two items of one kind compare equal both ways round, as a sort needs,
 * while failed items still come first and installed ones last.
 */
public class DownloadItemComparatorTest {
    private static DownloadItem item(int status, int errorCode, int apkType) {
        DownloadItem item = new DownloadItem(null);
        item.status = status;
        item.errorCode = errorCode;
        item.apkType = apkType;
        return item;
    }

    @Test
    public void itemsOfOneKindCompareEqualBothWays() {
        DownloadItemComparator order = new DownloadItemComparator(null);
        DownloadItem noNetwork = item(5, 2, 1), wifiOnly = item(5, 6, 1), running = item(4, -1, 1);
        DownloadItem installed = item(6, -1, 0), installedToo = item(6, -1, 0);
        assertEquals(0, order.compare(noNetwork, wifiOnly));
        assertEquals(0, order.compare(wifiOnly, noNetwork));
        assertEquals(0, order.compare(installed, installedToo));
        assertEquals(0, order.compare(installedToo, installed));
        assertTrue(order.compare(noNetwork, running) < 0 && order.compare(running, noNetwork) > 0);
        assertTrue(order.compare(installed, running) > 0 && order.compare(running, installed) < 0);
    }
}
