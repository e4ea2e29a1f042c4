/*
 * Implements the installer callbacks for the recovery install type. It records package state in
 * the database under a version key, sends notifications and screens through the environment's
 * utilities, and writes defer and prompt settings. The version key is the device SHA1, read once
 * in the constructor and used by every state write here. onInternalNotification moves the package
 * to Querying and records at most one install deadline. shouldPromptUpgradeNotification decides
 * whether a background check should surface the update as a notification, which
 * promptUpgradeNotification then sends. updaterEngineHandler only moves the package back to
 * Querying and returns null.
 */
package com.motorola.ccc.ota.installer.recovery;

import android.text.TextUtils;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeTriggeredBy;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.SystemUpdaterPolicy;
import com.motorola.ccc.ota.installer.InstallTypeResolver;
import com.motorola.ccc.ota.installer.updaterEngine.common.InstallerUtilMethods;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.ui.UpdaterUtils;
import com.motorola.ccc.ota.utils.CusUtilMethods;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NotificationUtils;
import com.motorola.ccc.ota.utils.SmartUpdateUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;

import java.io.File;

import org.json.JSONException;

/**
 * This class handles all the scenarios used by RECOVERY(FOTA) installer
 */
public class RecoveryInstaller implements InstallTypeResolver.Installer {

    private ApplicationEnv.Database _db;
    private BotaSettings _settings;
    private ApplicationEnv _env;
    private String mVersion;

    /**
     * Constructs object of RecoveryInstaller
     *
     * @param env will have application environment like context, api utilities
     * @param botaSettings will have Bota settings
     * @param database will be used to store the package state
     */
    public RecoveryInstaller(ApplicationEnv env, BotaSettings botaSettings, ApplicationEnv.Database database) {
        _db = database;
        _settings = botaSettings;
        _env = env;
        // Fetched once, so every later setState and status call uses the SHA1 that was current
        // when this installer was built.
        mVersion = env.getServices().getDeviceSha1();
    }

    @Override
    public void onStartDownloadNotification(String message) {
        // The message is stored with the GettingPackage state as its info text.
        _db.setState(mVersion, CusSM.PackageState.GettingPackage, message);

    }

    @Override
    public void onInternalNotification(String message, ApplicationEnv.Database.Descriptor matchingDescriptor) {
        // Moves to Querying, stops battery status monitoring, clears any scheduled next prompt and
        // requires device idle mode before the deadline logic below.
        _db.setState(mVersion, CusSM.PackageState.Querying, message);
        UpdaterUtils.disableBatteryStatusReceiver();
        NotificationUtils.clearNextPromptDetails(_settings);
        UpdaterUtils.sDeviceIdleModeRequired = true;
        //Setting install time interval for smart update if enabled by user
        if (SmartUpdateUtils.isSmartUpdateEnabledByUser(_settings)) {
            SmartUpdateUtils.settingInstallTimeIntervalForSmartUpdate(_settings);
        }

        // At most one deadline is recorded: a critical severity wins over a force install time,
        // which wins over an install reminder; with none of these, no deadline is set.
        if (matchingDescriptor.getMeta().getSeverity() == UpgradeUtilConstants.SeverityType.CRITICAL.ordinal()) {
            CusUtilMethods.settingMaxDeferTimeForCriticalUpdate(matchingDescriptor, _settings);
        } else if (matchingDescriptor.getMeta().isForceInstallTimeSet()) {
            // Force install time counts days. For example, 2 gives now + 2 * 24 * 60 * 60 * 1000 =
            // now + 172,800,000 ms. The 24.0 makes the product a double, which is then truncated
            // to long.
            _settings.setLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, (long) (System.currentTimeMillis() + matchingDescriptor.getMeta().getForceInstallTime() * 24.0 * 60 * 60 * 1000));
            Logger.debug("OtaApp", "RecoveryInstaller.onInternalNotification: Force install set");
        } else if (!TextUtils.isEmpty(matchingDescriptor.getMeta().getInstallReminder())) {
            String installReminder = matchingDescriptor.getMeta().getInstallReminder();
            Logger.debug("OtaApp", "RecoveryInstaller.onInternalNotification : installReminder = " + installReminder);
            UpdaterUtils.setMandatoryInstallDays(installReminder);
        }

    }

    @Override
    public boolean doesDownloadedFileClearedFromDisk() {
        // Returns true when the downloaded file is missing at the local path. In that case it
        // stores a failed Result with the reason, bumps the fail count and reports a download
        // failure. It returns false, changing nothing, when the file exists.
        if (!new File(FileUtils.getLocalPath(_settings)).exists()) {
            Logger.error("OtaApp", "CusSM.runStateMachine: version " + mVersion + " is in database as querying but not on disk... cleaningup");
            _db.setState(mVersion, CusSM.PackageState.Result, false, FileUtils.getLocalPath(_settings) + " file not found in device",
                    "PACKAGE_NOT_IN_DEVICE.");
            _settings.incrementPrefs(Configs.UPDATE_FAIL_COUNT);
            _env.getUtilities().sendUpdateDownloadStatusError(mVersion, UpgradeUtilConstants.DownloadStatus.STATUS_FAIL);
            return true;
        }
        return false;
    }

    @Override
    public void displayScreenForGettingDescriptor(ApplicationEnv.Database.Descriptor matchingDescriptor) {
        try {
            // If the metadata cannot be turned into JSON, the error is only logged; no progress
            // screen is sent and the caller gets no signal.
            _env.getUtilities().sendStartDownloadProgressFragment(
                    mVersion, MetaDataBuilder.toJSONString(matchingDescriptor.getMeta()),
                    matchingDescriptor.getRepository());
        } catch (JSONException e) {
            Logger.error("OtaApp", "Exception in RecoveryInstaller: displayScreenForGettingDescriptor: " + e);
        }
    }

    /**
     * This function get called when update type is recovery and should do handling to indicate whether user needs to be provided update information after double check.
     */
    @Override
    public boolean shouldPromptUpgradeNotification(ApplicationEnv.Database.Descriptor matchingDescriptor) {
        // A check counts as user triggered if either the stored TRIGGERED_BY setting or the
        // metadata's trigger equals "user"; the metadata comparison ignores case, the settings one
        // does not.
        if (!CheckForUpgradeTriggeredBy.user.name().equals(_settings.getString(Configs.TRIGGERED_BY)) && !CheckForUpgradeTriggeredBy.user.name().equalsIgnoreCase(matchingDescriptor.getMeta().getUpdateReqTriggeredBy())) {
            // For background checks the order matters. Smart update nearest to install sets the
            // next prompt to its minimum install time, or -1 if that is unset. Verizon or critical
            // severity records a full-screen start point. Each of these returns false; only the
            // remaining case returns true.
            if (SmartUpdateUtils.isSmartUpdateNearestToInstall(_settings, matchingDescriptor.getMeta().getUpdateTypeData())) {
                _settings.setLong(Configs.ACTIVITY_NEXT_PROMPT, _settings.getLong(Configs.SMART_UPDATE_MIN_INSTALL_TIME, -1L));
                return false;
            } else if (UpdaterUtils.isVerizon()) {
                UpdaterUtils.setFullScreenStartPoint(Configs.STATS_INSTALL_START_POINT, "fullScreenForVZW");
                return false;
            } else if (matchingDescriptor.getMeta().getSeverity() == UpgradeUtilConstants.SeverityType.CRITICAL.ordinal()) {
                UpdaterUtils.setFullScreenStartPoint(Configs.STATS_INSTALL_START_POINT, "fullScreenForCriticalUpdate");
                return false;
            }
            return true;
        } else {
            // User-triggered checks never get the notification; only the stats start point is
            // recorded.
            UpdaterUtils.setFullScreenStartPoint(Configs.STATS_INSTALL_START_POINT, "userDidCheckUpdate");
            return false;
        }
    }

    /**
     * This function get called when update type is recovery and should show popup notification to user.
     *
     * @throws JSONException
     */
    @Override
    public void promptUpgradeNotification(ApplicationEnv.Database.Descriptor matchingDescriptor) throws JSONException {
        MetaData meta = matchingDescriptor.getMeta();
        // A JSONException from building the metadata string propagates to the caller, and no
        // notification is sent.
        _env.getUtilities().sendInstallSystemUpdateAvailableNotification(
                MetaDataBuilder.toJSONString(meta),
                matchingDescriptor.getRepository(),
                mVersion);
    }

    /**
     * This function should have the handling to indicate that after double check when update type is RECOVERY and user open update notification application will call method so that
     * system update information can be prompted to user
     *
     * @throws JSONException
     */
    @Override
    public void promptUpgradeActivity(ApplicationEnv.Database.Descriptor matchingDescriptor) throws JSONException {
        // Reports a download success carrying the package size, the local file path, the metadata
        // JSON and the repository, all for the current version key.
        _env.getUtilities().sendUpdateDownloadStatusSuccess(
                mVersion,
                matchingDescriptor.getMeta().getSize(),
                FileUtils.getLocalPath(_settings),
                MetaDataBuilder.toJSONString(matchingDescriptor.getMeta()),
                matchingDescriptor.getRepository());

    }

    /**
     * If update type is Recovery, we cancel the install notification
     */
    @Override
    public void checkAndResetInstallerFromCusSM(CusSM.PackageState state,
                                                InstallerUtilMethods.InstallerErrorStatus errorStatus) {
        // state and errorStatus are ignored; the only effect is cancelling the install
        // notification.
        _env.getUtilities().cancelInstallNotification();
    }

    @Override
    public InstallerUtilMethods.InstallerErrorStatus updaterEngineHandler(ApplicationEnv.Database.Descriptor matchingDescriptor, SystemUpdaterPolicy sUPolicy) {
        // Does not start any updater engine work: it resets the package to Querying with a
        // classic-update note and returns null as the error status.
        _db.setState(mVersion, CusSM.PackageState.Querying, "server asked to follow classic update");
        return null;
    }

    @Override
    public InstallTypeResolver.InstallerType getCurrentInstallerType() {
        return InstallTypeResolver.InstallerType.RECOVERY;
    }
}
