/*
 * Presenter for the main install screen. Over the normal view it adds at most one special view, in
 * this priority: smart update, BOTA critical, FOTA critical, then force install within three days
 * of its deadline. It routes install-later by the package location type. Install now shows either
 * a one-hour extension for critical updates or a cancel option. Cancel counts a smart update
 * deferral and reschedules it.
 */
package com.motorola.ccc.ota.ui;

import android.content.Context;

import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.BuildPropReader;
import com.motorola.ccc.ota.utils.SmartUpdateUtils;

public class InstallPresenter implements InstallContract.UserActionsListener {

    private Context context;
    private InstallContract.View view;
    private UpdaterUtils.UpgradeInfo info;
    private CriticalUpdate criticalUpdate;
    private BotaSettings settings;


    public InstallPresenter(Context context, InstallContract.View view,
                            UpdaterUtils.UpgradeInfo upgradeInfo) {
        this.context = context;
        this.view = view;
        this.info = upgradeInfo;
        criticalUpdate = new CriticalUpdate(info);
        settings = new BotaSettings();
    }

    private void initializeView() {

        view.initNormalUpdateView();

        if (SmartUpdateUtils.isSmartUpdateNearestToInstall(settings, info.getUpdateTypeData())) {
            view.initViewForSmartUpdate();
        } else if (criticalUpdate.isUpdateBotaCritical()) {
            view.initBotaCriticalUpdateView();
        } else if (criticalUpdate.isUpdateFotaCritical()) {
            view.initFotaCriticalUpdateView();
        } else if (info.isForceInstallTimeSet()) {
            // Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. If the
            // deadline is unset, -1 minus now is negative, so the force install view is shown.
            if (settings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1)
                    - System.currentTimeMillis() <= 3 * 24 * 60 * 60 * 1000) {
                view.initForceInstallView();
            }
        }
    }

    @Override
    public void handleDynamicViewInitialization() {
        initializeView();
    }

    /**
     * Postpones the install by one hour when user chooses to install after one hour
     */
    @Override
    public void handleInstallAfterOneHour() {
        view.stopInstall();
        // Extends the restart time by 3,600,000 ms, one hour, before the view is reset and the
        // postponed dialog appears.
        criticalUpdate.setExtendRestartTime(60 * 60 * 1000L);
        view.initializeViewAndSaveNextPrompt();
        view.showInstallPostponedDialog();
    }

    /**
     * To decide which action should be performed when user press install later button
     */
    @Override
    public void handleInstallLaterOption() {
        String locationType = info.getLocationType();
        // For sdcard or upgrade locations the time picker dialog is shown. Otherwise AT&T devices
        // reschedule prompts, save the next prompt and set user action 3 before closing; other
        // devices just close.
        if ("sdcard".contentEquals(locationType) || "upgrade".contentEquals(locationType)) {
            view.showInstallLaterDialog();
        } else {
            if (BuildPropReader.isATT()) {
                criticalUpdate.updatePrompts(context);
                view.saveNextPrompt(criticalUpdate.getAndSetNextPromptValue(System.currentTimeMillis()));
                view.setUserAction(3);
            }
            view.finishActivity();
        }
    }

    /**
     * To decide which action should be performed when user press install now button
     */
    @Override
    public void handleInstallOption() {
        view.startInstallationUi();
        // A critical update whose timer has expired, or any critical update on AT&T, gets no
        // cancel option; it offers the one-hour extension only when CriticalUpdate allows it.
        // Every other case, including a critical update with a running timer off AT&T, gets the
        // cancel option.
        if (criticalUpdate.isCriticalUpdate() && (criticalUpdate.isCriticalUpdateTimerExpired() || BuildPropReader.isATT())) {
            if (criticalUpdate.shouldAllowExtendedCriticalUpdate()) {
                view.showInstallAfterOneHour();
            }
        } else {
            view.showInstallCancelOption();
        }
    }

    /**
     * For critical update type when critical Time expire initialized the function
     */
    @Override
    public void handleCriticalTimerExpiry() {
        view.startCriticalUpdate();
    }

    /**
     * This is called user press cancel button while get preparing update or reboot operation
     */
    @Override
    public void handleInstallCancelOption() {
        // When smart update is on, the cancel is counted as a deferral on restart and the smart
        // update install window is set again with the true flag.
        if (SmartUpdateUtils.isSmartUpdateEnabledByUser(settings)) {
            settings.incrementPrefs(Configs.STATS_SMART_UPDATE_DEFERRED_ON_RESTART);
            SmartUpdateUtils.settingInstallTimeIntervalForSmartUpdate(settings, true);
        }
        view.stopInstall();
        view.initializeViewAndSaveNextPrompt();

    }

    @Override
    public void onStopActivity() {
        // This presenter always requests the non-critical notification, whatever the critical
        // timer state.
        view.showInstallNotification(false);
    }
}
