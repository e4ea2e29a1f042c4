package com.motorola.ccc.ota.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.DateFormatUtils;

/**
 * A critical update has a deadline (Configs.MAX_CRITICAL_UPDATE_DEFER_TIME). Once it passes, the
 * install starts by itself; the user may push the restart back an hour at a time, a few times.
 */
public class CriticalUpdate {

    private static final int MAX_EXTENSIONS = 3;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final UpdaterUtils.UpgradeInfo info;
    private final BotaSettings settings = new BotaSettings();
    private int promptCount;

    public CriticalUpdate(UpdaterUtils.UpgradeInfo info) {
        this.info = info;
    }

    public boolean isCriticalUpdate() {
        return info.isCriticalUpdate();
    }

    private long getDeadline() {
        return settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1);
    }

    public boolean isCriticalUpdateTimerExpired() {
        return isCriticalUpdate() && getDeadline() > 0 && System.currentTimeMillis() >= getDeadline();
    }

    /** Past the deadline and past any restart time the user pushed back. */
    public boolean isOutsideCriticalUpdateExtendedTime() {
        return isCriticalUpdateTimerExpired() && System.currentTimeMillis() >= getExtendRestartTime();
    }

    public boolean isUpdateBotaCritical() {
        return isCriticalUpdate() && !"fota".equals(info.getLocationType());
    }

    public boolean isUpdateFotaCritical() {
        return isCriticalUpdate() && "fota".equals(info.getLocationType());
    }

    /** Pushes the restart back to extendMillis from now. */
    public void setExtendRestartTime(long extendMillis) {
        settings.setLong(Configs.CRITICAL_UPDATE_EXTENDED_RESTART_TIME, System.currentTimeMillis() + extendMillis);
        settings.incrementPrefs(Configs.CRITICAL_UPDATE_EXTENSION_COUNT);
    }

    /** The time the restart was pushed back to; the deadline itself when it was not. */
    public long getExtendRestartTime() {
        return settings.getLong(Configs.CRITICAL_UPDATE_EXTENDED_RESTART_TIME, getDeadline());
    }

    public boolean shouldAllowExtendedCriticalUpdate() {
        return settings.getInt(Configs.CRITICAL_UPDATE_EXTENSION_COUNT, 0) < MAX_EXTENSIONS;
    }

    public String getMaxUpdateCalendarString(Context context) {
        return DateFormatUtils.getCalendarString(context, getDeadline());
    }

    /** The deadline pop-up shows at most once a day. */
    public boolean shouldDisplayPopUp(Context context) {
        long now = System.currentTimeMillis();
        if (now - settings.getLong(Configs.CRITICAL_UPDATE_LAST_POPUP_TIME, 0) < DAY_MILLIS) {
            return false;
        }
        settings.setLong(Configs.CRITICAL_UPDATE_LAST_POPUP_TIME, now);
        return true;
    }

    public AlertDialog buildPopUp(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .create();
    }

    /** The user chose Install now. */
    public void setInstallStats() {
        UpdaterUtils.sendInstallModeStats(isCriticalUpdate() ? "userInitiatedCriticalUpdate" : "userInitiated");
    }

    /** Reads the prompt count the next prompt is worked out from. */
    public void updatePrompts(Context context) {
        promptCount = settings.getInt(Configs.STATS_INSTALL_ACTIVITY_PROMPT_COUNT, 0);
    }

    /** The next prompt after now, no later than a deadline. */
    public long getAndSetNextPromptValue(long now) {
        return UpdaterUtils.getNextPromptForActivity(info, promptCount);
    }
}
