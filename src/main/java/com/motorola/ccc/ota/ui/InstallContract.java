/*
 * Contract between an install screen and its presenter. View lists the screen variants and actions
 * a presenter may request. UserActionsListener receives the user choices and lifecycle events
 * forwarded by the screen. FirstNetInstallPresenter and InstallPresenter are two implementations
 * of the listener.
 */
package com.motorola.ccc.ota.ui;

public interface InstallContract {

    interface View {
        void initNormalUpdateView();

        void initForceInstallView();

        void initViewForSmartUpdate();

        void initFotaCriticalUpdateView();

        void initBotaCriticalUpdateView();

        void startCriticalUpdate();

        void showInstallLaterDialog();

        void showInstallAfterOneHour();

        void startInstallationUi();

        void showInstallCancelOption();

        void stopInstall();

        /**
         * Receives the time computed by CriticalUpdate.getAndSetNextPromptValue for the next
         * prompt.
         */
        void saveNextPrompt(long nextPrompt);

        void setUserAction(int userAction);

        void initializeViewAndSaveNextPrompt();

        void finishActivity();

        void showFirstNetUI();

        /**
         * true requests the critical form of the install notification.
         */
        void showInstallNotification(boolean isCritical);

        void showInstallPostponedDialog();
    }

    interface UserActionsListener {
        void handleDynamicViewInitialization();

        void handleInstallAfterOneHour();

        void handleInstallLaterOption();

        void handleInstallOption();

        void handleCriticalTimerExpiry();

        void handleInstallCancelOption();

        void onStopActivity();
    }
}
