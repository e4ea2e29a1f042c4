/*
 * Presenter for the install screen that starts with the normal update view and adds the critical
 * view plus the FirstNet UI once the critical timer has expired. A CriticalUpdate built from the
 * upgrade info holds the timer and prompt state. Install later reschedules prompts and saves the
 * next prompt time before closing. Timer expiry marks the update as pending on reboot and tells
 * recovery.
 */
package com.motorola.ccc.ota.ui;

import android.content.Context;

import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.Logger;

public class FirstNetInstallPresenter implements InstallContract.UserActionsListener {

    private Context context;
    private InstallContract.View view;
    private UpdaterUtils.UpgradeInfo info;
    private CriticalUpdate criticalUpdate;


    public FirstNetInstallPresenter(Context context, InstallContract.View view,
                                    UpdaterUtils.UpgradeInfo upgradeInfo) {
        this.context = context;
        this.view = view;
        this.info = upgradeInfo;
        criticalUpdate = new CriticalUpdate(info);
    }

    private void initializeView() {
        view.initNormalUpdateView();
        if (null == criticalUpdate)
            return;
        Logger.debug("OtaApp", " " + criticalUpdate.isCriticalUpdateTimerExpired());
        // The critical views are layered on top of the normal view only after expiry; before that
        // the normal view stays as is.
        if (criticalUpdate.isCriticalUpdateTimerExpired()) {
            view.initFotaCriticalUpdateView();
            view.showFirstNetUI();
        }
    }

    @Override
    public void handleDynamicViewInitialization() {
        initializeView();
    }

    @Override
    public void handleInstallAfterOneHour() {

    }

    @Override
    public void handleInstallLaterOption() {
        criticalUpdate.updatePrompts(context);
        // The next prompt time is derived by CriticalUpdate from the current time, after
        // updatePrompts, and handed to the view to persist.
        view.saveNextPrompt(criticalUpdate.getAndSetNextPromptValue(System.currentTimeMillis()));
        view.finishActivity();
    }

    @Override
    public void handleInstallOption() {
        view.startInstallationUi();
    }

    @Override
    public void handleCriticalTimerExpiry() {
        BotaSettings settings = new BotaSettings();
        // The pending-on-reboot flag is written before recovery is notified about the pending
        // update.
        settings.setBoolean(Configs.IS_UPDATE_PENDING_ON_REBOOT, true);
        UpdaterUtils.notifyRecoveryAboutPendingUpdate(true);
    }

    @Override
    public void handleInstallCancelOption() {
        view.stopInstall();
        view.initializeViewAndSaveNextPrompt();
    }

    @Override
    public void onStopActivity() {
        // The notification's critical flag mirrors whether the critical timer has expired at the
        // moment the activity stops.
        if (criticalUpdate.isCriticalUpdateTimerExpired())
            view.showInstallNotification(true);
        else
            view.showInstallNotification(false);
    }
}
