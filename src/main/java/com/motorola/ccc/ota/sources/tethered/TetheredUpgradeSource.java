/*
 * Carries a host-driven update into the common upgrade flow and reports each outcome to the host
 * as a TetheredConstants code through env.getTetheredServices(). updateAvailable turns the
 * announced version and size into JSON metadata, passes it to NewVersionHandler and then runs the
 * CusSM state machine. downloadDirectly answers the host with a space check, and downloadCompleted
 * checks the package already placed at the local path before either failing the download in CusSM
 * or sending an internal notification. A battery receiver, registered once by whichever method
 * first needs it, keeps mIsLowBattery current for checkCallECBLowBattery, which passes its verdict
 * to sm.tetheredChecks.
 */
package com.motorola.ccc.ota.sources.tethered;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.NewVersionHandler;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.DownloadHandler;
import com.motorola.ccc.ota.sources.UpgradeSource;
import com.motorola.ccc.ota.sources.UpgradeSourceType;
import com.motorola.ccc.ota.sources.UpgradeStatusConstents;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.Version;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TetheredUpgradeSource extends UpgradeSource {

    /**
     * Written only by mBatteryReceiver (true below 15 percent) and read by checkCallECBLowBattery;
     * it stays false until the receiver has handled its first battery broadcast.
     */
    boolean mIsLowBattery;
    /**
     * Keeps mBatteryReceiver from being registered twice; updateAvailable and
     * checkCallECBLowBattery both test and set it, and nothing in this class clears it.
     */
    private boolean mBatteryReceiverRegistered;
    /**
     * Application-wide context taken at construction, used to register the battery receiver.
     */
    Context context;

    private final CusSM sm;
    private final NewVersionHandler versionHanlder;
    private final ApplicationEnv env;
    private final BotaSettings settings;

    public TetheredUpgradeSource(CusSM sm, NewVersionHandler versionhandler, ApplicationEnv env, BotaSettings settings) {
        super(UpgradeSourceType.tethered);
        this.sm = sm;
        this.versionHanlder = versionhandler;
        this.env = env;
        this.settings = settings;
        mIsLowBattery = false;
        context = OtaApplication.getGlobalContext();
        Logger.debug("OtaApp", "TetheredUpgradeSource.TetheredUpgradeSource object is constructed");
    }

    @Override
    public void requestUpdateResponse(long reqId, int error) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:requestUpdateResponse...");
        // The host's call takes the error code first and the request id second, the reverse of
        // this method's parameters; both are passed on unchanged.
        env.getTetheredServices().sendCheckUpdateResponse(error, reqId);
    }

    public void transferUpgrade(ApplicationEnv.Database.Descriptor desc) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:transferUpgrade...");
        // desc is not consulted; the host always gets ERR_OK here.
        env.getTetheredServices().sendUpdateNotificationResponse(TetheredConstants.ERR_OK);
    }

    @Override
    public void updateAvailable(String ver, int siz) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:updateAvailable...");
        // ACTION_BATTERY_CHANGED is sticky, so registering makes the receiver get the current
        // level without waiting for a change; once registered it stays so and sees each change.
        if (!mBatteryReceiverRegistered) {
            context.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            mBatteryReceiverRegistered = true;
        }
        // Stays ERR_OK on success, in which case this method sends the host nothing; only a non-OK
        // result of the version check is sent from here.
        int reason = TetheredConstants.ERR_OK;
        JSONObject mdb = null;
        // The build currently on the device; it becomes minVersion in the metadata and fills the
        // release-note template.
        String version = env.getServices().getBlurVersion();

        try {
            // Parsing serves only as validation: the parsed value is not used, and a string
            // Version cannot parse makes the method answer ERR_INVALID and return before any
            // metadata is built or the state machine runs.
            Version newVersion = Version.fromString(ver);
        } catch (Exception e) {
            Logger.error("OtaApp", "TetheredUpgradeSource.updateAvailable invalid new version " + e);
            env.getTetheredServices().sendUpdateNotificationResponse(TetheredConstants.ERR_INVALID);
            return;
        }
        try {
            Version currentVersion = Version.fromString(version);
            String blurFlav = currentVersion.getFlavour();
            if (blurFlav != null && blurFlav.length() == 0) {
            }
        } catch (Exception e) {
            Logger.error("OtaApp", "TetheredUpgradeSource.updateAvailable failed composing fake new version " + e);
        }

        // build strings and check if local version (or user actions) make them invalid

        try {
            // minVersion is the current build, so the announced package is described as applying
            // to exactly this device's version; forced, serviceControlEnabled and extraSpace are
            // fixed, and size is the host-supplied value later used by downloadDirectly's space
            // check.
            mdb = new JSONObject();
            mdb.put("metaVersion", 1);
            mdb.put("version", ver);
            mdb.put("minVersion", version);
            mdb.put("forced", false);
            mdb.put("serviceControlEnabled", false);
            String tmpRelNote = settings.getUpgradeReleaseNotes();
            // Substitutes the current build only when the template contains "%s"; for example
            // "Upgrade from %s" with current version A becomes "Upgrade from A", while a template
            // without it is stored as is.
            if(tmpRelNote.indexOf("%s") != -1)
                tmpRelNote = String.format(tmpRelNote, version);
            Logger.debug("OtaApp", "TetheredUpgradeSource.updateAvailable release notes is : " + tmpRelNote);
            mdb.put("releaseNotes", tmpRelNote);
            mdb.put("flavour", settings.getUpgradeFlavour());
            mdb.put("size", siz);
            mdb.put("extraSpace", 0);
            mdb.put("annoy", settings.getUpgradeAnnoy());
            Logger.debug("OtaApp","metaDataBuiled (tethered) : " + mdb.toString());
        } catch (JSONException e) {
            Logger.error("OtaApp", "Exception while constructing the metadata: " + e.getMessage());
            mdb = null;
        }

        MetaData md = MetaDataBuilder.from(mdb);

        /*
         * When Tethered Update is initiated, it will always be Tethered
         * Update attempt.
         */

        NewVersionHandler.ReturnCode rc = versionHanlder.handleNewVersion(md, null, UpgradeSourceType.tethered, "tethered update initiated", 0L, "unknown", "unknown");
        // Maps the handler's verdict to a host code: NEW_VERSION_OK keeps ERR_OK,
        // NEW_VERSION_ALREADY gives ERR_ALREADY, NEW_VERSION_INVALID gives ERR_INVALID, and any
        // other return code gives ERR_FAIL.
        if (rc == NewVersionHandler.ReturnCode.NEW_VERSION_OK) {
            // keep going on...
        } else if (rc == NewVersionHandler.ReturnCode.NEW_VERSION_ALREADY) {
            reason = TetheredConstants.ERR_ALREADY;
        } else if (rc == NewVersionHandler.ReturnCode.NEW_VERSION_INVALID) {
            reason = TetheredConstants.ERR_INVALID;
        } else {
            reason = TetheredConstants.ERR_FAIL;
        }
        if (reason != TetheredConstants.ERR_OK) {
            // For ERR_ALREADY the descriptor of the current version is looked up only to log
            // whether the busy update is itself tethered or comes from another repository; every
            // branch, including a failed lookup, sends the same ERR_ALREADY code.
            if (reason == TetheredConstants.ERR_ALREADY) {
                try {
                    ApplicationEnv.Database.Descriptor desc = sm.getDescription(env.getServices().getBlurVersion());
                    if ((desc != null) && (desc.getRepository().equals(UpgradeSourceType.tethered.toString()))) {
                        Logger.debug("OtaApp", "CUS Busy ");
                        env.getTetheredServices().sendUpdateNotificationResponse(reason);
                    }
                    else {
                        Logger.debug("OtaApp", "Already working on BOTA or SDcard update");
                        env.getTetheredServices().sendUpdateNotificationResponse(reason);
                    }
                } catch (Exception e) {
                    Logger.error("OtaApp", "TetheredUpgradeSource.updateAvailable failed reading blurversion/cusdb " + e);
                    env.getTetheredServices().sendUpdateNotificationResponse(reason);
                }
            } else {
                env.getTetheredServices().sendUpdateNotificationResponse(reason);
            }
        }
        // Runs on every path that got past the version parse, so the state machine also runs after
        // a rejected version.
        sm.pleaseRunStateMachine();
    }

    @Override
    public void downloadCompleted(long handle, int status) {
        String fromVersion = env.getServices().getBlurVersion();
        // The host's status is compared only with ERR_COPYFAIL; any other value, including other
        // error codes, is treated as a good copy and the checks below proceed.
        boolean fail = (status == TetheredConstants.ERR_COPYFAIL);
        int reason = fail ? TetheredConstants.ERR_COPYFAIL : TetheredConstants.ERR_OK;
        // The package path is derived from env, settings and the current build, and is computed
        // even when fromVersion is null.
        String filename = FileUtils.getLocalPath(env, settings, fromVersion);
        String msg = "N/A";

        Logger.debug("OtaApp", "TetheredUpgradeSource:downloadCompleted...");
            // With no current version no DB lookup is possible. ERR_FAIL is sent, and the state
            // machine is not told.
            if (fromVersion == null) {
            Logger.debug("OtaApp", "TetheredUpgradeSource:downloadCompleted: version is null ");
            env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_FAIL);
        } else {
            ApplicationEnv.Database.Descriptor desc = sm.getDescription(fromVersion);
            // A descriptor is kept only when its repository is tethered; one from any other source
            // is set to null and so is reported as ERR_DB below.
            if (desc != null) {
                if ((desc == null) || (desc.getRepository().equals(UpgradeSourceType.tethered.toString()))) {
                    // continue
                } else {
                    desc = null;
                }
            }

            if (desc == null) {
                // i can't find the version in db
                Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted :no version found in DB");
                // A missing descriptor is reported to the host only; sm.failDownload is not called
                // on this path.
                env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_DB);
            } else {
                // Each later check runs only while fail is false, so reason always holds the first
                // failure in the order copy, file presence, verification, metadata, version
                // parsing, version match. Skipping this test after a copy failure keeps
                // ERR_COPYFAIL as the reason.
                if (!fail && !(new File(filename)).exists()) {
                    Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted  file not found " + filename);
                    reason = TetheredConstants.ERR_NOTFOUND;
                    fail = true;
                }
                if (!fail) {
                    Logger.info("OtaApp", "TetheredUpgradeSource.downloadCompleted  verifying " + filename);
                    // verifyFile comes from UpgradeSource; the detailed cause from
                    // settings.getStatusVerify() only goes to the log, while the host just gets
                    // ERR_VERIFYFAIL.
                    if (!verifyFile(env, filename , settings)) {
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted  failed verifying " + filename
                                          + " Failure Reason : " + settings.getStatusVerify() + ".");
                        reason = TetheredConstants.ERR_VERIFYFAIL;
                        fail = true;
                    }
                }
                MetaData metaData = null;
                if (!fail) {
                    Logger.debug("OtaApp", "TetheredUpgradeSource.downloadCompleted  checking metadata " + filename);
                    try {
                        // An exception here is only logged and leaves metaData null, which the
                        // next check turns into ERR_INVALID.
                        metaData = MetaDataBuilder.readMetaDataFromFile(filename);
                    } catch (Exception e) {
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadComplete: Caught exception" + e);
                    }
                    if (metaData == null) {
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted  could not read metadata " + filename);
                        reason = TetheredConstants.ERR_INVALID;
                        fail = true;
                    }
                }

                Version src = null;
                Version dest = null;
                Version fromVer = null;
                /*
                 * Ideally, the exception cases below should never occur.
                 * Hence, this scenario is verified as best effort.
                 */
                if (!fail) {
                    Logger.debug("OtaApp", "TetheredUpgradeSource.downloadCompleted: was notified of pacakge with versions: src "
                                 + metaData.getMinVersion()
                                 + " /dest "
                                 + metaData.getVersion()
                                 + " ( "
                                 + env.getServices().getBlurVersion()
                                 + ")");
                }

                if (!fail) {
                    try {
                        // The current build is read again rather than reusing fromVersion; a parse
                        // failure in any of the three versions gives ERR_INVALID.
                        fromVer = Version.fromString(env.getServices().getBlurVersion());
                        src = Version.fromString(metaData.getMinVersion());
                        dest = Version.fromString(metaData.getVersion());
                    } catch (Exception e) {
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted failed: error parsing received version" + e);
                        reason = TetheredConstants.ERR_INVALID;
                        fail = true;
                    }
                }

                if (!fail) {
                    // The package's own version must equal the one stored in the descriptor from
                    // updateAvailable; on a mismatch msg becomes "not valid" and
                    // isUpgradeAcceptable is skipped. Otherwise isUpgradeAcceptable returns null
                    // when the src, dest and current versions form an acceptable upgrade and a
                    // message when they do not, so a non-null msg means rejection.
                    if (!desc.getMeta().getVersion().equals(metaData.getVersion())) {
                        msg = "not valid";
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted" + desc.getMeta().getVersion());
                    }
                    else {
                        msg = super.isUpgradeAcceptable(src, dest, fromVer);
                    }
                    if (msg != null) {
                        Logger.error("OtaApp", "TetheredUpgradeSource.downloadCompleted failed: " + msg);
                        reason = TetheredConstants.ERR_INVALID;
                        fail = true;
                    }
                }


                // Both the host and the state machine are told; the failDownload text carries the
                // numeric reason, for example 12 after a verify failure, followed by msg, which is
                // still "N/A" whenever the failure came before the version comparison.
                if (fail) {
                    Logger.info("OtaApp", "TetheredUpgradeSource.downloadCompleted failed: "
                                + fromVersion
                                + "  "
                                + reason
                                + " ");
                    env.getTetheredServices().sendUpdateResult(reason);
                    sm.failDownload(fromVersion, UpgradeUtilConstants.DownloadStatus.STATUS_FAIL,
                            String.format("tethered download failed: (%s) %s %s",
                                          UpgradeUtilConstants.DownloadStatus.STATUS_FAIL,
                                          reason,
                                          msg == null ? "N/A" : msg));
                } else {
                    // The shared flag is raised before the internal notification for the current
                    // version and the tethered repository goes out.
                    TetheredConstants.checkForCall = true;
                    env.getUtilities().sendInternalNotification(fromVersion,
                                                                   UpgradeSourceType.tethered.toString(),
                                                                   null);
                }
            }
        }
    }

    /**
     * Install status is sent to the host as a TetheredConstants code. A successful launch sends
     * ERR_OK and either internal error sends ERR_NOTFOUND. An unsuccessful launch and unknown
     * statuses send nothing.
     */
    @Override
    public void handleUpdateStatus(ApplicationEnv.Database.Descriptor desc,
                                   UpgradeStatusConstents status) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:handleUpdateStatus...");

        switch (status) {
            case Successfully_Launched_The_Upgrade:
            {
                Logger.debug("OtaApp", "TetheredUpgradeSource:handleUpdateStatus...Successfully_Launched_The_Upgrade:");
                env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_OK);
                break;
            }
            case Unsuccessfully_Launched_The_Upgrade:
            {
                Logger.debug("OtaApp", "TetheredUpgradeSource:handleUpdateStatus...Unsuccessfully_Launched_The_Upgrade:");
                break;
            }
            case Internal_Error_Aborting_The_Query:
            {
                Logger.debug("OtaApp", "TetheredUpgradeSource:handleUpdateStatus...Internal_Error_Aborting_The_Query:");
                env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_NOTFOUND);
                break;
            }
            case Internal_Error_Aborting_The_Upgrade:
            {
                Logger.debug("OtaApp", "TetheredUpgradeSource:handleUpdateStatus...Internal_Error_Aborting_The_Upgrade:");
                env.getTetheredServices().sendUpdateResult(TetheredConstants.ERR_NOTFOUND);
                break;
            }
            default:
                Logger.error("OtaApp", "TetheredUpgradeSource.handleUpdateStatus: unknown status " + status);
                break;
        }
    }

    @Override
    public boolean doYouDownloadDirectly(ApplicationEnv.Database.Descriptor desc) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:doYouDownloadDirectly...");
        // Only descriptors whose repository is tethered are claimed; every other one returns
        // false.
        if (desc.getRepository().equals(UpgradeSourceType.tethered.toString())) {
            Logger.debug("OtaApp", "TetheredUpgradeSource:doYouDownloadDirectly..., returning true");
            return true;
        }
        return false;
    }

    @Override
    public void downloadDirectly(ApplicationEnv.Database.Descriptor desc) {
        Logger.debug("OtaApp", "TetheredUpgradeSource:downloadDirectly...");
        if (desc.getRepository().equals(UpgradeSourceType.tethered.toString())) {
            // Space is checked against the size recorded in the descriptor's metadata, which for
            // tethered updates is the size the host announced to updateAvailable.
            if (FileUtils.isSpaceAvailable(env, desc.getMeta().getSize()) == false) {
                Logger.debug("OtaApp", "TetheredUpgradeSource:downloadDirectly...isSpaceAvailable==false");
                env.getTetheredServices().sendUpdateNotificationResponse(TetheredConstants.ERR_LOWSPACE);
                // On low space both the host and the state machine get ERR_LOWSPACE, together with
                // the descriptor's version.
                sm.tetheredChecks(TetheredConstants.ERR_LOWSPACE, desc.getVersion());
            } else {
                try {
                    // With enough space only the host is answered, and a failure to send is logged
                    // and goes no further; descriptors from other repositories get no reply at
                    // all.
                    env.getTetheredServices().sendUpdateNotificationResponse(TetheredConstants.ERR_OK);
                } catch (Exception e) {
                    Logger.error("OtaApp", "TetheredUpgradeSource failed to send notification reponse for reason" + e);
                }
            }
        }

    }

    @Override
    public DownloadHandler getDownloadHandler() {
        Logger.debug("OtaApp", "TetheredUpgradeSource:getDownloadHandler...");
        return null;
    }

    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing level extra counts as 0, so it reads as low battery; a missing scale
                // falls back to 100.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Integer division converts the raw level to a percentage: level 29 on a scale of
                // 200 gives 14 and marks low battery, while 30 on the same scale gives 15 and does
                // not.
                level = level * 100 / scale;
                mIsLowBattery = (level < 15) ? true : false;
            }
        }
    };

    /**
     * This method will check Phone State (Calling) and low Battery
     * when Handling over the downloaded upgrade.
     */
    @Override
    public void checkCallECBLowBattery(String version) {

        int reason = TetheredConstants.ERR_OK;
        Context context = OtaApplication.getGlobalContext();
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Logger.debug("OtaApp", "TetheredUpgradeSource:checkCallECBLowBattery...");

        // mIsLowBattery changes only when the receiver's onReceive runs, so the value read below
        // is the one from the last battery broadcast the receiver handled.
        if (!mBatteryReceiverRegistered) {
            context.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            mBatteryReceiverRegistered = true;
        }

        // Any call state other than idle is checked first, so it yields ERR_INCALL even when the
        // battery is also low; each branch calls sm.tetheredChecks exactly once, with ERR_OK when
        // neither condition holds.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Logger.debug("OtaApp", "Phone in Calling state.");
            reason = TetheredConstants.ERR_INCALL;
            sm.tetheredChecks(reason, version);
        } else if (mIsLowBattery) {
            Logger.debug("OtaApp", "LowBattery");
            reason = TetheredConstants.ERR_LOWBATT;
            sm.tetheredChecks(reason, version);
        } else {
            sm.tetheredChecks(reason, version);
        }
    }

}
