package com.motorola.ccc.ota.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.motorola.ccc.ota.R;

/**
 * Posts the download's notifications.
 */
public class NotificationHandler {

    public static final String DOWNLOAD_CHANNEL = "ota_download";
    public static final int WIFI_NOTIFICATION_ID = 1;

    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    /** Tells the user the update downloads once the device is on Wi-Fi. */
    public void sendWiFiNotification() {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL,
                context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, DOWNLOAD_CHANNEL)
                .setSmallIcon(R.drawable.ic_download_wifi)
                .setContentTitle(context.getString(R.string.download_wifi_title))
                .setContentText(context.getString(R.string.download_wifi_notification))
                .setAutoCancel(true)
                .build();
        nm.notify(WIFI_NOTIFICATION_ID, notification);
    }
}
