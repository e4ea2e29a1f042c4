package com.motorola.ccc.ota.env;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;

import java.net.InetSocketAddress;
import java.util.List;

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

        /** Hands the package to recovery, which installs it as the device restarts. */
        void installPackage(String path) throws java.io.IOException;
    }

    interface Utilities {
        /** Answers the check for update with the given request id. */
        void sendCheckForUpdateResponse(int requestId, UpgradeUtilConstants.Error error);

        /** Tells the state machine the package of version is in place. */
        void sendInternalNotification(String version, String repository, String extra);

        /**
         * Asks the user, by a notification, for the account token the server wants for the check
         * under requestId; account is the one used last time, or null for the user to pick.
         */
        void askForAuthToken(int requestId, String account);

        /** Tells the screens the download of version ended in status (UPGRADE_DOWNLOAD_STATUS). */
        void sendUpdateDownloadStatusError(String version, UpgradeUtilConstants.DownloadStatus status);

        /**
         * Tells the screens how far the download of version is (UPGRADE_DOWNLOAD_STATUS); deferred
         * counts the times it was put off, 0 while it goes on.
         */
        void sendUpdateDownloadStatus(String version, UpgradeUtilConstants.DownloadStatus status,
                long bytesReceived, long totalBytes, int deferred);

        /** Opens the warning screen: a string resource title, a message and the package size. */
        void startWarningActivity(int title, String message, long size);

        /** False when the network the device is on is one the settings disallow for downloads. */
        boolean isDownloadAllowed();

        /** A deferred download may go on: wakes the state machine. */
        void sendDeferredTimeoutNotification();

        /** Wakes the state machine once Wi-Fi connects; seconds is how long a wait is expected. */
        void registerWithWiFiDiscoveryManager(long seconds);

        void unRegisterWithWiFiDiscoveryManager();

        /** Asks the system to free size bytes of cache; blocks until it is done or gives up. */
        void clearCache(long size);
        /** The package of the update for version is being fetched. */
        void sendStartDownloadProgressFragment(String version, String metaJson, String repository);

        /** Tells the user by a notification that the update for version is ready to install. */
        void sendInstallSystemUpdateAvailableNotification(String metaJson, String repository, String version);

        /** The package for version is downloaded to fileLocation: the install screen opens. */
        void sendUpdateDownloadStatusSuccess(String version, long size, String fileLocation, String metaJson,
                String repository);

        void cancelInstallNotification();

        /** Shows the outcome of the install of version after the restart (UpdateStatusActivity). */
        void sendUpgradeResult(String version, boolean success, String metaJson);
    }

    interface TetheredServices {
        void sendCheckUpdateResponse(int error, long requestId);

        void sendUpdateNotificationResponse(int error);

        void sendUpdateResult(int error);
    }

    /** The zero-rated channel: a carrier network the package downloads over free of charge. */
    interface zeroRatedServices {
        /** The addresses the zero-rated download host is reached at, from the descriptor; null if none. */
        List<InetSocketAddress> getZeroRatedMapping();

        /** Host of the descriptor's zero-rated URL, null if it has none. */
        String getZeroRatedHostName();

        /** True when the device has the zero-rated network. */
        boolean getZeroRatedDBStatus();

        boolean startZeroRatedChannel();

        boolean addingIPToZeroRatedChannel();

        boolean zeroRatedChannelStatus();

        void stopZeroRatedChannel();

        /** The channel cannot carry the download: fails it with reason. */
        void sendOtaCleanUpNotification(String reason);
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
