/*
 * Posts and removes the account-authentication notification. notify reads the domain extra from
 * the given intent and reuses that same intent, redirected to AuthTokenProvider, as the target of
 * one action. A second action broadcasts a user-cancel intent. cancel removes the notification
 * using the same id.
 */
package com.motorola.ccc.ota.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.motorola.ccc.ota.R;

public class DisplayAuthNotification {

    public static void notify(final Context context, final Intent data) {
        String domain = data.getStringExtra ("domain");
        CharSequence title = context.getResources().getString(R.string.auth_title);
        int text = R.string.multiple_account;
        CharSequence message = context.getResources().getString(R.string.multiple_account_alert,
                getDomainName(context, domain));

        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The caller's intent is modified in place and keeps its extras, so AuthTokenProvider
        // receives them when the action is tapped.
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.setClass(context, AuthTokenProvider.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the new
        // extras replace the old ones.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, data,
                PendingIntent.FLAG_CANCEL_CURRENT);

        final Intent userCancelIntent = new Intent("com.motorola.ccc.ota.Action.USER_CANCEL");
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(context, 0, userCancelIntent,
                0);

        final Notification.Builder builder = new Notification.Builder(
                context);
        builder
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ota_icon)
                .setContentTitle(title).setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentText(message)
                .addAction(R.drawable.google_icon, context.getResources().getString(text),
                        pendingIntent)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getResources()
                        .getString(R.string.cancel), pendingCancelIntent).setPriority(
                        Notification.PRIORITY_MAX);

        final Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being swiped away or removed by clear-all; it
        // leaves only through cancel.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Id 2510 must match the id used in cancel, or this notification could not be removed.
        notificationMgr.notify(2510, notification);
    }

    /**
     * Only gmail.com maps to the Google label; motorola.com, every other domain and a null domain
     * all give the Motorola label.
     */
    private static String getDomainName(Context context, String domain) {
        if ("motorola.com".equals(domain)) {
            return context.getResources().getString(R.string.motorola);
        } else if ("gmail.com".equals(domain)) {
            return context.getResources().getString(R.string.google);
        } else {
            return context.getResources().getString(R.string.motorola);
        }
    }

    public static void cancel(final Context context) {
        NotificationManager notificationMgr = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(2510);
    }
}
