package com.renvilin.downloader.widgets;

import com.renvilin.downloader.support.ApkSearchUtils;

import java.util.Comparator;

class DownloadItemComparator implements Comparator {

    final DownloadListAdapter adapter;

    DownloadItemComparator(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Items at status 5 with error 2 or 6 sort ahead of any other item past status 1. Installed,
     * up-to-date items at status 6 sort last, and everything else sorts by ascending status; two
     * items of one of those two kinds are equal.
     */
    public int compareItems(DownloadItem o1, DownloadItem o2) {
        if (o1.status == 5 && o2.status > 1) {
            if (o1.errorCode == 2
                    || o1.errorCode == 6) {
                return o2.status == 5 && (o2.errorCode == 2 || o2.errorCode == 6) ? 0 : -1;
            }
        }

        if (o2.status == 5 && o1.status > 1) {
            if (o2.errorCode == 2
                    || o2.errorCode == 6) {
                return o1.status == 5 && (o1.errorCode == 2 || o1.errorCode == 6) ? 0 : 1;
            }
        }

        // 已安装的，排到最后
        if (o1.status == 6 && o1.apkType == ApkSearchUtils.STATUS_UP_TO_DATE) {
            return o2.status == 6 && o2.apkType == ApkSearchUtils.STATUS_UP_TO_DATE ? 0 : 1;
        }

        if (o2.status == 6 && o2.apkType == ApkSearchUtils.STATUS_UP_TO_DATE) {
            return -1;
        }

        // Status codes are small, so the difference cannot overflow.
        return o1.status - o2.status;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((DownloadItem) lhs, (DownloadItem) rhs);
    }

}
