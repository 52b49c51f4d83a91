/*
 * Holds a Context, the system NotificationManager and an empty map from string keys to
 * Notification objects, all set up in the constructor.
 */
package com.renvilin.common.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotifyCenter {
    private Context context;
    private NotificationManager notificationManager;
    private Map<String, Notification> notifications;

    public NotifyCenter(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        this.notifications = new HashMap<>();
    }
}
