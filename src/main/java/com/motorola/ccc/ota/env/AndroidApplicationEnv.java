package com.motorola.ccc.ota.env;

import android.content.Context;
import android.content.Intent;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.UpdaterUtils;
import com.motorola.ccc.ota.ui.updateType.UpdateType;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NotificationUtils;

/**
 * ApplicationEnv on an Android device.
 */
public class AndroidApplicationEnv implements ApplicationEnv {

    public static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";
    public static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";
    public static final String KEY_CHECK_ERROR = "com.motorola.blur.service.blur.upgrade.check_error";
    /** The install screens' location type of a package the app holds on the device. */
    public static final String LOCATION_TYPE_UPGRADE = "upgrade";

    private final Context context;
    private final Database database;

    private final Services services = new Services() {
        public String getBlurVersion() {
            return BSUtils.getBlurVersion();
        }

        public String getDeviceSha1() {
            return BSUtils.getBlurVersion();
        }

        public String getDeviceId() {
            return BSUtils.getSerialNum(context);
        }
    };

    private final Utilities utilities = new Utilities() {
        public void sendCheckForUpdateResponse(int requestId, UpgradeUtilConstants.Error error) {
            Intent intent = new Intent(UPGRADE_CHECK_FOR_UPDATE_RESPONSE);
            intent.putExtra(KEY_REQUESTID, requestId);
            intent.putExtra(KEY_CHECK_ERROR, error.toString());
            context.sendBroadcast(intent);
        }

        public void sendUpdateDownloadStatusError(String version, UpgradeUtilConstants.DownloadStatus status) {
            context.sendBroadcast(UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, status.name(), 0, 0,
                    null, null, null, 0, false));
        }

        public void sendStartDownloadProgressFragment(String version, String metaJson, String repository) {
            context.sendBroadcast(statusIntent(version, UpgradeUtilConstants.DownloadStatus.STATUS_IN_PROGRESS,
                    0, null, metaJson));
        }

        public void sendInstallSystemUpdateAvailableNotification(String metaJson, String repository, String version) {
            Intent target = statusIntent(version, UpgradeUtilConstants.DownloadStatus.STATUS_OK,
                    sizeOf(metaJson), FileUtils.getLocalPath(new BotaSettings()), metaJson);
            UpdaterUtils.UpgradeInfo info = UpdaterUtils.getUpgradeInfo(target);
            UpdateType.UpdateTypeInterface updateType = UpdateType.getUpdateType(info.getUpdateTypeData());
            Logger.info(Logger.TAG, "Install notification for " + version + " from " + repository);
            NotificationUtils.startNotificationService(context,
                    NotificationUtils.fillInstallSystemUpdateNotificationDetails(context,
                            updateType.getInstallationTitle(), NotificationUtils.getInstallNotificationText(updateType, info),
                            -1, target, version));
        }

        public void sendUpdateDownloadStatusSuccess(String version, long size, String fileLocation, String metaJson,
                String repository) {
            Intent intent = statusIntent(version, UpgradeUtilConstants.DownloadStatus.STATUS_OK, size, fileLocation,
                    metaJson);
            Logger.info(Logger.TAG, "Install screen for " + version + " from " + repository);
            context.sendBroadcast(intent);
            context.startActivity(UpdaterUtils.getInstallScreenIntent(context, intent));
        }

        public void cancelInstallNotification() {
            NotificationUtils.stopNotificationService(context);
        }
    };

    /** The download-status intent of a package the app holds. */
    private static Intent statusIntent(String version, UpgradeUtilConstants.DownloadStatus status, long size,
            String fileLocation, String metaJson) {
        return UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, status.name(), size, size, fileLocation,
                metaJson, LOCATION_TYPE_UPGRADE, 0, false);
    }

    private static long sizeOf(String metaJson) {
        MetaData meta = MetaDataBuilder.from(metaJson);
        return meta == null ? 0 : meta.getSize();
    }

    private final TetheredServices tetheredServices = new TetheredServices() {
        public void sendCheckUpdateResponse(int error, long requestId) {
            AndroidTetheredInterface.sendCheckUpdateResponse(context, requestId, error);
        }

        public void sendUpdateNotificationResponse(int error) {
            AndroidTetheredInterface.sendUpdateNotificationResponse(context, error);
        }

        public void sendUpdateResult(int error) {
            AndroidTetheredInterface.sendUpdateResult(context, error);
        }
    };

    private final zeroRatedServices zeroRated = new zeroRatedServices() {
    };

    public AndroidApplicationEnv(Context context) {
        this.context = context;
        this.database = new OtaDatabase(context);
    }

    public Services getServices() {
        return services;
    }

    public Utilities getUtilities() {
        return utilities;
    }

    public TetheredServices getTetheredServices() {
        return tetheredServices;
    }

    public zeroRatedServices getZeroRatedServices() {
        return zeroRated;
    }

    public Database getDatabase() {
        return database;
    }
}
