package com.motorola.ccc.ota.env;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;

/**
 * What the update logic needs from the device it runs on: its build, the broadcasts to the
 * screens, the tethered host, the zero-rated channel and the update database.
 */
public interface ApplicationEnv {

    Services getServices();

    Utilities getUtilities();

    TetheredServices getTetheredServices();

    zeroRatedServices getZeroRatedServices();

    Database getDatabase();

    interface Services {
        /** The running build, as an 8-part utils.Version string. */
        String getBlurVersion();

        /** The key of the running build in the database. */
        String getDeviceSha1();

        /** The id the update server knows this device by. */
        String getDeviceId();
    }

    interface Utilities {
        /** Answers the check for update with the given request id. */
        void sendCheckForUpdateResponse(int requestId, UpgradeUtilConstants.Error error);

        /** The download of version failed or stopped with status (UPGRADE_DOWNLOAD_STATUS). */
        void sendUpdateDownloadStatusError(String version, UpgradeUtilConstants.DownloadStatus status);

        /** The package of the update for version is being fetched. */
        void sendStartDownloadProgressFragment(String version, String metaJson, String repository);

        /** Tells the user by a notification that the update for version is ready to install. */
        void sendInstallSystemUpdateAvailableNotification(String metaJson, String repository, String version);

        /** The package for version is downloaded to fileLocation: the install screen opens. */
        void sendUpdateDownloadStatusSuccess(String version, long size, String fileLocation, String metaJson,
                String repository);

        void cancelInstallNotification();
    }

    interface TetheredServices {
        void sendCheckUpdateResponse(int error, long requestId);

        void sendUpdateNotificationResponse(int error);

        void sendUpdateResult(int error);
    }

    interface zeroRatedServices {
    }

    /** One row for each build an update was found for, keyed by that build's version. */
    interface Database {

        Descriptor getDescriptor(String version);

        void insert(String version, MetaData meta, String repository, String info);

        void setState(String version, CusSM.PackageState state, String info);

        void setState(String version, CusSM.PackageState state, boolean success, String info, String reason);

        void remove(String version);

        interface Descriptor {
            String getVersion();

            CusSM.PackageState getState();

            /** Seconds since the epoch when the update was found. */
            long getTime();

            String getInfo();

            MetaData getMeta();

            String getRepository();

            boolean isSuccess();

            String getReason();
        }
    }
}
