package com.motorola.ccc.ota;

import android.content.Context;

import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeTriggeredBy;
import com.motorola.ccc.ota.dataobjects.bota.ClientStatus;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.installer.InstallTypeResolver;
import com.motorola.ccc.ota.sources.UpgradeSource;
import com.motorola.ccc.ota.sources.UpgradeSourceType;
import com.motorola.ccc.ota.sources.UpgradeStatusConstents;
import com.motorola.ccc.ota.sources.bota.BotaUpgradeSource;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.sources.tethered.TetheredConstants;
import com.motorola.ccc.ota.sources.tethered.TetheredUpgradeSource;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.Version;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * The update state machine. Each update found is one database row, keyed by the build it applies
 * to, that goes through the package states; each pass of the machine moves the row for the
 * running build on as far as it can go.
 */
public class CusSM implements NewVersionHandler {

    public enum PackageState {
        Notified, RequestPermission, GettingDescriptor, GettingPackage, Querying, Upgrading, Result
    }

    private final ApplicationEnv env;
    private final BotaSettings settings;
    private final Executor executor;
    private final BotaUpgradeSource bota;
    private final TetheredUpgradeSource tethered;
    private final InstallTypeResolver.Installer installer;
    /** An update left for the device's restart (FirstNet), read once the app is up after it. */
    private boolean launchPendingUpdate;

    public CusSM(Context context, ApplicationEnv env, BotaSettings settings, Executor executor) {
        this.env = env;
        this.settings = settings;
        this.executor = executor;
        this.bota = new BotaUpgradeSource(context, this, env, settings);
        this.tethered = new TetheredUpgradeSource(this, this, env, settings);
        this.installer = InstallTypeResolver.getInstaller(env, settings);
        this.launchPendingUpdate = settings.getBoolean(Configs.IS_UPDATE_PENDING_ON_REBOOT);
    }

    public TetheredUpgradeSource getTetheredSource() {
        return tethered;
    }

    /** The source that brought the update a row holds. */
    private UpgradeSource sourceOf(ApplicationEnv.Database.Descriptor desc) {
        return tethered.getType().name().equals(desc.getRepository()) ? tethered : bota;
    }

    /** A check for update asked for by the user; answered to the screens under requestId. */
    public void checkForUpdate(int requestId) {
        settings.setConfig(Configs.TRIGGERED_BY, CheckForUpgradeTriggeredBy.user.name());
        ApplicationEnv.Database.Descriptor desc = getDescription(env.getServices().getBlurVersion());
        if (desc != null && (desc.getState() == PackageState.GettingDescriptor
                || desc.getState() == PackageState.GettingPackage)) {
            env.getUtilities().sendCheckForUpdateResponse(requestId, UpgradeUtilConstants.Error.ERR_DOWNLOADING);
            return;
        }
        bota.checkForUpdate(requestId, CheckForUpgradeTriggeredBy.user);
    }

    /**
     * The account token the server asked for has come (AuthTokenProvider): the check under
     * requestId goes on with it, and the account is kept for the next time.
     */
    public void onAuthTokenReceived(int requestId, String account, String authToken) {
        settings.setConfig(Configs.AUTH_ACCOUNT, account);
        bota.checkForUpdate(requestId, CheckForUpgradeTriggeredBy.user, account, authToken);
    }

    public ApplicationEnv.Database.Descriptor getDescription(String version) {
        return env.getDatabase().getDescriptor(version);
    }

    /** Records a version a source found for the running build. */
    @Override
    public ReturnCode handleNewVersion(MetaData metaData, String requesterVersion, UpgradeSourceType sourceType,
            String what, String where) {
        String current = env.getServices().getBlurVersion();
        Version from, src, dest;
        try {
            from = Version.fromString(current);
            src = Version.fromString(metaData.getMinVersion());
            dest = Version.fromString(metaData.getVersion());
        } catch (Exception e) {
            Logger.error(Logger.TAG, "CusSM.handleNewVersion: unparsable version " + e);
            return ReturnCode.NEW_VERSION_INVALID;
        }
        if (!src.equals(from)) {
            Logger.info(Logger.TAG, "CusSM.handleNewVersion: " + dest + " is for " + src + ", not for " + from);
            return ReturnCode.NEW_VERSION_INVALID;
        }
        if (!from.lessThan(dest)) {
            return ReturnCode.NEW_VERSION_ALREADY;
        }
        ApplicationEnv.Database.Descriptor desc = getDescription(current);
        if (desc != null && desc.getState() != PackageState.Result
                && metaData.getVersion().equals(desc.getMeta().getVersion())) {
            return ReturnCode.NEW_VERSION_ALREADY;
        }
        env.getDatabase().insert(current, metaData, sourceType.name(), what + " (" + where + ")");
        settings.setConfig(Configs.METADATA, metaData.toJSONObject().toString());
        if (metaData.getFlavour().isEmpty()) {
            settings.removeConfig(Configs.FLAVOUR);
        } else {
            settings.setConfig(Configs.FLAVOUR, metaData.getFlavour());
        }
        // The package of an update before this one is none of this update's bytes.
        new File(FileUtils.getLocalPath(settings)).delete();
        Logger.info(Logger.TAG, "CusSM.handleNewVersion: recorded " + dest + " from " + sourceType);
        pleaseRunStateMachine();
        return ReturnCode.NEW_VERSION_OK;
    }

    /** Runs a pass of the state machine on the worker threads. */
    public void pleaseRunStateMachine() {
        executor.execute(new Runnable() {
            public void run() {
                runStateMachine();
            }
        });
    }

    synchronized void runStateMachine() {
        String upgradedFrom = settings.getString(Configs.UPGRADING_FROM);
        if (upgradedFrom != null) {
            upgradeResult(upgradedFrom);
        }
        ApplicationEnv.Database.Descriptor desc = getDescription(env.getServices().getBlurVersion());
        if (desc == null) {
            return;
        }
        Logger.debug(Logger.TAG, "CusSM.runStateMachine: " + desc.getMeta().getVersion() + " in " + desc.getState());
        UpgradeSource source = sourceOf(desc);
        if (desc.getState() == PackageState.Notified && source.doYouDownloadDirectly(desc)) {
            env.getDatabase().setState(desc.getVersion(), PackageState.GettingPackage, "the source brings the package");
            source.downloadDirectly(desc);
            return;
        }
        if (!bota.getType().name().equals(desc.getRepository())) {
            return;
        }
        switch (desc.getState()) {
            case Notified:
                bota.reportState(desc, PackageState.Notified, ClientStatus.PROCESSING, desc.getInfo());
                setState(desc, PackageState.GettingDescriptor, "asking for the download descriptor");
                installer.displayScreenForGettingDescriptor(desc);
                pleaseRunStateMachine();
                break;
            case GettingDescriptor:
                bota.requestDownloadDescriptor(desc);
                break;
            case GettingPackage:
                bota.getDownloadHandler().startDownload(desc);
                break;
            case Querying:
                if (launchPendingUpdate) {
                    launchPendingUpdate = false;
                    settings.removeConfig(Configs.IS_UPDATE_PENDING_ON_REBOOT);
                    onLaunchUpgrade(desc.getVersion(), true);
                } else if (!installer.doesDownloadedFileClearedFromDisk()) {
                    promptInstall(desc);
                }
                break;
            default:
                break;
        }
    }

    /** The server told where the package of the update for version is: fetch it. */
    public synchronized void descriptorReceived(String version) {
        ApplicationEnv.Database.Descriptor desc = getDescription(version);
        if (desc == null || desc.getState() != PackageState.GettingDescriptor) {
            return;
        }
        installer.onStartDownloadNotification("downloading the package");
        bota.reportState(desc, PackageState.GettingPackage, ClientStatus.PROCESSING, "downloading the package");
        pleaseRunStateMachine();
    }

    /** The package of the update for version is on disk, complete and of its size. */
    public synchronized void downloadCompleted(String version) {
        ApplicationEnv.Database.Descriptor desc = getDescription(version);
        if (desc == null || desc.getState() != PackageState.GettingPackage) {
            return;
        }
        installer.onInternalNotification("package downloaded", desc);
        bota.reportState(desc, PackageState.Querying, ClientStatus.PROCESSING, "package downloaded");
        promptInstall(getDescription(version));
    }

    public void failDownload(String version, UpgradeUtilConstants.DownloadStatus status) {
        failDownload(version, status, "download failed (" + status + ")");
    }

    /** Ends the update for version in Result(false) and tells the screens; once, whoever reports it. */
    public synchronized void failDownload(String version, UpgradeUtilConstants.DownloadStatus status, String msg) {
        ApplicationEnv.Database.Descriptor desc = getDescription(version);
        if (desc == null || desc.getState() == PackageState.Result) {
            return;
        }
        Logger.error(Logger.TAG, "CusSM.failDownload " + version + ": " + msg);
        env.getDatabase().setState(version, PackageState.Result, false, msg, status.name());
        bota.reportState(desc, PackageState.Result, ClientStatus.FAILED, msg);
        env.getUtilities().sendUpdateDownloadStatusError(version, status);
    }

    private void setState(ApplicationEnv.Database.Descriptor desc, PackageState state, String info) {
        env.getDatabase().setState(desc.getVersion(), state, info);
        bota.reportState(desc, state, ClientStatus.PROCESSING, info);
    }

    /** The installer asks the user to install the downloaded package, by notification or screen. */
    private void promptInstall(ApplicationEnv.Database.Descriptor desc) {
        Logger.info(Logger.TAG, "CusSM.promptInstall: " + desc.getMeta().getVersion() + " is ready to install");
        try {
            if (installer.shouldPromptUpgradeNotification(desc)) {
                installer.promptUpgradeNotification(desc);
            } else {
                installer.promptUpgradeActivity(desc);
            }
        } catch (JSONException e) {
            Logger.error(Logger.TAG, "CusSM.promptInstall: " + e);
        }
    }

    /**
     * The user's answer to installing the update for the build version (UPGRADE_LAUNCH_UPGRADE,
     * carrying the version the install screens were given): on yes, the install goes on.
     */
    public synchronized void onLaunchUpgrade(String version, boolean proceed) {
        ApplicationEnv.Database.Descriptor desc = getDescription(env.getServices().getBlurVersion());
        if (!proceed || desc == null || desc.getState() != PackageState.Querying || !desc.getVersion().equals(version)) {
            Logger.info(Logger.TAG, "CusSM.onLaunchUpgrade: nothing to launch for " + version);
            return;
        }
        installer.checkAndResetInstallerFromCusSM(PackageState.Upgrading, null);
        launchUpgrade(desc);
    }

    /**
     * After the restart that follows a hand-off to recovery: the update succeeded when the device
     * now runs the package's version. The outcome is recorded, reported and shown.
     */
    private void upgradeResult(String from) {
        settings.removeConfig(Configs.UPGRADING_FROM);
        ApplicationEnv.Database.Descriptor desc = getDescription(from);
        if (desc == null || desc.getState() != PackageState.Upgrading) {
            return;
        }
        String running = env.getServices().getBlurVersion();
        boolean success = running.equals(desc.getMeta().getVersion());
        String info = success ? "upgraded to " + running : "still running " + running;
        Logger.info(Logger.TAG, "CusSM.upgradeResult: " + info);
        env.getDatabase().setState(from, PackageState.Result, success, info, success ? "" : "UPGRADE_FAILED");
        if (bota.getType().name().equals(desc.getRepository())) {
            bota.reportState(desc, PackageState.Result, success ? ClientStatus.DONE : ClientStatus.FAILED, info);
        }
        env.getUtilities().sendUpgradeResult(desc.getMeta().getVersion(), success, desc.getMeta().toJSONObject().toString());
    }

    /** The package of the update for version is in place: the install can be asked for. */
    public synchronized void onInternalNotification(String version) {
        ApplicationEnv.Database.Descriptor desc = getDescription(version);
        if (desc != null && desc.getState() == PackageState.GettingPackage) {
            installer.onInternalNotification("package in place", desc);
        }
    }

    /**
     * What a tethered source found when the host asked to install: ERR_OK launches the upgrade,
     * any other reason ends it and is told to the host.
     */
    public synchronized void tetheredChecks(int reason, String version) {
        ApplicationEnv.Database.Descriptor desc = getDescription(env.getServices().getBlurVersion());
        if (desc == null) {
            env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_DB);
            return;
        }
        if (reason == TetheredConstants.ERR_OK) {
            launchUpgrade(desc);
        } else {
            Logger.info(Logger.TAG, "CusSM.tetheredChecks: " + version + " stopped, reason " + reason);
            env.getDatabase().setState(desc.getVersion(), PackageState.Result, false, "tethered checks failed",
                    String.valueOf(reason));
            env.getTetheredServices().sendUpdateResult(reason);
        }
    }

    /** Checks the package in place and hands it to recovery, which installs it and restarts the device. */
    synchronized void launchUpgrade(ApplicationEnv.Database.Descriptor desc) {
        UpgradeSource source = sourceOf(desc);
        String file = FileUtils.getLocalPath(settings);
        String version = desc.getVersion();
        env.getDatabase().setState(version, PackageState.Upgrading, "installing " + desc.getMeta().getVersion());
        if (installer.doesDownloadedFileClearedFromDisk()) {
            source.handleUpdateStatus(desc, UpgradeStatusConstents.Internal_Error_Aborting_The_Upgrade);
            return;
        }
        if (!source.verifyFile(env, file, settings)) {
            env.getDatabase().setState(version, PackageState.Result, false, "package check failed",
                    settings.getStatusVerify());
            source.handleUpdateStatus(desc, UpgradeStatusConstents.Unsuccessfully_Launched_The_Upgrade);
            return;
        }
        source.handleUpdateStatus(desc, UpgradeStatusConstents.Successfully_Launched_The_Upgrade);
        settings.setConfig(Configs.UPGRADING_FROM, version);
        try {
            env.getServices().installPackage(file);
        } catch (Exception e) {
            Logger.error(Logger.TAG, "CusSM.launchUpgrade: recovery refused " + file + ": " + e);
            settings.removeConfig(Configs.UPGRADING_FROM);
            env.getDatabase().setState(version, PackageState.Result, false, "recovery refused the package",
                    String.valueOf(e.getMessage()));
        }
    }
}
