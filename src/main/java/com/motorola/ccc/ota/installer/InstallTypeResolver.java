package com.motorola.ccc.ota.installer;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.SystemUpdaterPolicy;
import com.motorola.ccc.ota.installer.recovery.RecoveryInstaller;
import com.motorola.ccc.ota.installer.updaterEngine.common.InstallerUtilMethods;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;

import org.json.JSONException;

/**
 * Chooses the installer that takes a downloaded package on to the device. This build installs
 * through recovery only.
 */
public class InstallTypeResolver {

    public enum InstallerType {
        RECOVERY
    }

    /** What the state machine asks of an installer as a package goes through its states. */
    public interface Installer {

        void onStartDownloadNotification(String message);

        void onInternalNotification(String message, ApplicationEnv.Database.Descriptor matchingDescriptor);

        /** True when the downloaded package is no longer on disk; the failure is then recorded. */
        boolean doesDownloadedFileClearedFromDisk();

        void displayScreenForGettingDescriptor(ApplicationEnv.Database.Descriptor matchingDescriptor);

        /** True when the user is told of the update by a notification rather than the full screen. */
        boolean shouldPromptUpgradeNotification(ApplicationEnv.Database.Descriptor matchingDescriptor);

        void promptUpgradeNotification(ApplicationEnv.Database.Descriptor matchingDescriptor) throws JSONException;

        void promptUpgradeActivity(ApplicationEnv.Database.Descriptor matchingDescriptor) throws JSONException;

        void checkAndResetInstallerFromCusSM(CusSM.PackageState state,
                                             InstallerUtilMethods.InstallerErrorStatus errorStatus);

        InstallerUtilMethods.InstallerErrorStatus updaterEngineHandler(
                ApplicationEnv.Database.Descriptor matchingDescriptor, SystemUpdaterPolicy sUPolicy);

        InstallerType getCurrentInstallerType();
    }

    public static Installer getInstaller(ApplicationEnv env, BotaSettings settings) {
        return new RecoveryInstaller(env, settings, env.getDatabase());
    }
}
