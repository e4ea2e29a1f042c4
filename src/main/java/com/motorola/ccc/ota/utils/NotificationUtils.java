package com.motorola.ccc.ota.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.ui.InstallNotificationService;
import com.motorola.ccc.ota.ui.UpdaterUtils;
import com.motorola.ccc.ota.ui.updateType.UpdateType;

import java.util.concurrent.TimeUnit;

/**
 * The install notification: InstallNotificationService posts it from the intents built here. Its
 * tap opens the install screen with the target intent, and after the given minutes the screen
 * shows again by itself.
 */
public class NotificationUtils {

    public static final int INSTALL_NOTIFICATION_ID = 1001;
    public static final String KEY_TITLE = "com.motorola.ccc.ota.notification.title";
    public static final String KEY_TEXT = "com.motorola.ccc.ota.notification.text";
    public static final String KEY_TARGET = "com.motorola.ccc.ota.notification.target";
    public static final String KEY_SHOW_AGAIN_MINS = "com.motorola.ccc.ota.notification.show_again_mins";
    public static final String KEY_VERSION = "com.motorola.ccc.ota.notification.version";

    /** A notification now; the screen shows again after annoyMins (none when not above 0). */
    public static Intent fillInstallSystemUpdateNotificationDetails(Context context, String title, String text,
            int annoyMins, Intent target, String version) {
        Intent intent = new Intent(context, InstallNotificationService.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_TARGET, target);
        intent.putExtra(KEY_SHOW_AGAIN_MINS, annoyMins);
        intent.putExtra(KEY_VERSION, version);
        return intent;
    }

    /** The same without a screen to open. */
    public static Intent fillInstallSystemUpdateNotificationDetails(Context context, String title, String text,
            int annoyMins, String version) {
        return fillInstallSystemUpdateNotificationDetails(context, title, text, annoyMins, null, version);
    }

    /** The reminder an alarm posts at the time the user chose; the screen follows after expiryMins. */
    public static Intent fillInstallLaterNotificationDetails(Context context, String title, String text,
            Intent target, int expiryMins, String version) {
        return fillInstallSystemUpdateNotificationDetails(context, title, text, expiryMins, target, version);
    }

    public static void startNotificationService(Context context, Intent intent) {
        context.startService(intent);
    }

    /** Takes the install notification down. */
    public static void stopNotificationService(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(INSTALL_NOTIFICATION_ID);
        context.stopService(new Intent(context, InstallNotificationService.class));
    }

    public static void clearNextPromptDetails(BotaSettings settings) {
        settings.removeConfig(Configs.ACTIVITY_NEXT_PROMPT);
    }

    /** Minutes until the nearest critical or forced deadline; -1 when there is none. */
    public static int getPreInstallNotificationExpiryMins(UpdaterUtils.UpgradeInfo info) {
        long deadline = UpdaterUtils.getNearestDeadline(new BotaSettings());
        if (deadline <= 0) {
            return -1;
        }
        return (int) Math.max(1, TimeUnit.MILLISECONDS.toMinutes(deadline - System.currentTimeMillis()));
    }

    /** Minutes from the reminder, delayMillis from now, to the nearest deadline; -1 when there is none. */
    public static int getInstallLaterNotificationExpiryMins(UpdaterUtils.UpgradeInfo info, long delayMillis) {
        int expiry = getPreInstallNotificationExpiryMins(info);
        if (expiry < 0) {
            return -1;
        }
        return (int) Math.max(1, expiry - TimeUnit.MILLISECONDS.toMinutes(delayMillis));
    }

    public static String getInstallNotificationText(UpdateType.UpdateTypeInterface updateType,
            UpdaterUtils.UpgradeInfo info) {
        return OtaApplication.getGlobalContext().getString(R.string.install_notification_text,
                info.getDisplayVersion());
    }
}
