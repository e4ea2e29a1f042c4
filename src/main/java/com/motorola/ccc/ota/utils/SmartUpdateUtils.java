package com.motorola.ccc.ota.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.ui.UpdaterUtils;
import com.motorola.ccc.ota.ui.WhyUpdateMattersFragment;
import com.motorola.ccc.ota.ui.updateType.UpdateType;

import java.util.Calendar;

/**
 * Smart update: when the user turns it on, a downloaded update installs by itself in the night
 * slot (SMART_UPDATE_MIN_INSTALL_TIME to SMART_UPDATE_MAX_INSTALL_TIME) instead of prompting.
 */
public class SmartUpdateUtils {

    /** The slot starts at 02:00 and lasts three hours. */
    private static final int SLOT_START_HOUR = 2;
    private static final long SLOT_LENGTH_MILLIS = 3L * 60 * 60 * 1000;

    /** Seconds the install countdown gives the user to cancel. */
    private static final int INSTALL_COUNTDOWN_SECONDS = 10;

    public interface OnSmartUpdateConfigChangedLister {
        void onSmartUpdateConfigChanged();
    }

    public interface SmartDialog {
        void dismissSmartDialog();
    }

    public enum SmartUpdateLaunchMode {
        TRY_SMART_UPDATES_POPUP_INSTALL
    }

    public static boolean isSmartUpdateEnabledByUser(BotaSettings settings) {
        return settings.getBoolean(Configs.SMART_UPDATE_ENABLED_BY_USER);
    }

    /** Seconds of the countdown before an install starts by itself. */
    public static int getTimerValue(BotaSettings settings, UpdaterUtils.UpgradeInfo info) {
        return INSTALL_COUNTDOWN_SECONDS;
    }

    /** Sets the next slot after now. */
    public static void settingInstallTimeIntervalForSmartUpdate(BotaSettings settings) {
        settingInstallTimeIntervalForSmartUpdate(settings, false);
    }

    /** Sets the next slot after now; with skipNext, the one after that day's slot. */
    public static void settingInstallTimeIntervalForSmartUpdate(BotaSettings settings, boolean skipNext) {
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.HOUR_OF_DAY, SLOT_START_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (skipNext || start.getTimeInMillis() <= now) {
            start.add(Calendar.DATE, 1);
        }
        settings.setLong(Configs.SMART_UPDATE_MIN_INSTALL_TIME, start.getTimeInMillis());
        settings.setLong(Configs.SMART_UPDATE_MAX_INSTALL_TIME, start.getTimeInMillis() + SLOT_LENGTH_MILLIS);
        Logger.debug("OtaApp", "SmartUpdateUtils: next smart update slot at " + start.getTime());
    }

    /** Smart update is on and its slot comes before any critical or forced deadline. */
    public static boolean isSmartUpdateNearestToInstall(BotaSettings settings, String updateTypeData) {
        long slot = settings.getLong(Configs.SMART_UPDATE_MIN_INSTALL_TIME, -1);
        if (!isSmartUpdateEnabledByUser(settings) || slot <= 0) {
            return false;
        }
        long critical = settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1);
        long force = settings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1);
        return (critical <= 0 || slot <= critical) && (force <= 0 || slot <= force);
    }

    /** The smart update slot has come. */
    public static boolean isSmartUpdateTimerExpired(BotaSettings settings, UpdaterUtils.UpgradeInfo info) {
        return isSmartUpdateNearestToInstall(settings, info.getUpdateTypeData())
                && System.currentTimeMillis() >= settings.getLong(Configs.SMART_UPDATE_MIN_INSTALL_TIME, -1);
    }

    /** Offered to a user who keeps putting the install off and has not turned smart update on. */
    public static boolean shouldShowTrySmartUpdatePopUp(BotaSettings settings, String updateTypeData,
            boolean fromInstallScreen) {
        return !isSmartUpdateEnabledByUser(settings);
    }

    /**
     * Offers smart update. Turning it on sets the next slot; either answer closes the screen. The
     * third button shows why updates matter over the screen.
     */
    public static void showTrySmartUpdatePopUp(Context context, String message,
            UpdateType.UpdateTypeInterface updateType, final Activity activity, final BotaSettings settings,
            String launchMode) {
        Logger.debug("OtaApp", "SmartUpdateUtils.showTrySmartUpdatePopUp: " + launchMode);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.smart_update_title)
                .setMessage(message)
                .setPositiveButton(R.string.smart_update_turn_on, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        settings.setBoolean(Configs.SMART_UPDATE_ENABLED_BY_USER, true);
                        settingInstallTimeIntervalForSmartUpdate(settings);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.smart_update_not_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                })
                .setNeutralButton(R.string.why_update_matters, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (activity instanceof FragmentActivity) {
                            new WhyUpdateMattersFragment().show(
                                    ((FragmentActivity) activity).getSupportFragmentManager(), "whyUpdateMatters");
                        }
                    }
                })
                .create();
        dialog.show();
        int color = ContextCompat.getColor(context, updateType.getUpdateSpecificColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
        UpdaterUtils.setButtonCaseForDialog(dialog);
    }
}
