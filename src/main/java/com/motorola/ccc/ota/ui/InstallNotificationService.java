package com.motorola.ccc.ota.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NotificationUtils;

/**
 * Posts the install notification NotificationUtils describes: its tap opens the install screen,
 * and when it names minutes, an alarm shows the screen again after them.
 */
public class InstallNotificationService extends Service {

    static final String CHANNEL_ID = "ota_install";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            post(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void post(Intent intent) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.install_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        String text = intent.getStringExtra(NotificationUtils.KEY_TEXT);
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ota_icon)
                .setContentTitle(intent.getStringExtra(NotificationUtils.KEY_TITLE))
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        Intent target = intent.getParcelableExtra(NotificationUtils.KEY_TARGET);
        if (target != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, UpdaterUtils.getInstallScreenIntent(this, target),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            int showAgainMins = intent.getIntExtra(NotificationUtils.KEY_SHOW_AGAIN_MINS, -1);
            if (showAgainMins > 0) {
                // Request code 0 and the same intent as the screen's own alarm: one pending
                // re-prompt at a time.
                PendingIntent showAgain = PendingIntent.getBroadcast(this, 0,
                        UpdaterUtils.fillAnnoyValueExpiryDetails("Install", target),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + showAgainMins * 60 * 1000L, showAgain);
            }
        }
        Logger.debug("OtaApp", "InstallNotificationService: notification for "
                + intent.getStringExtra(NotificationUtils.KEY_VERSION));
        nm.notify(NotificationUtils.INSTALL_NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
