/*
 * Implements ApplicationEnv with one anonymous object for each service group, all bound to the
 * context given to the constructor. Services read the running build and serial and hand a package
 * to recovery; Utilities turn the state machine's events into broadcasts, notifications and
 * started screens; the tethered object forwards to AndroidTetheredInterface; the zero-rated object
 * reads its data from the download descriptor kept in settings and drives ZeroRatedManager. The
 * service objects are made by field initializers, which run before the constructor body, so
 * zeroRated already exists when it is handed to ZeroRatedManager; they only reach context,
 * settings and zeroRatedManager when called, after construction.
 */
package com.motorola.ccc.ota.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RecoverySystem;
import android.telephony.TelephonyManager;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.DisAllowedDownloadNetworks;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.DisplayAuthNotification;
import com.motorola.ccc.ota.ui.UpdateStatusActivity;
import com.motorola.ccc.ota.ui.UpdaterUtils;
import com.motorola.ccc.ota.ui.WarningActivity;
import com.motorola.ccc.ota.ui.updateType.UpdateType;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NetworkUtils;
import com.motorola.ccc.ota.utils.NotificationUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ApplicationEnv on an Android device.
 */
public class AndroidApplicationEnv implements ApplicationEnv {

    /**
     * The action and extras of the check-for-update answer; the request id lets a screen match the
     * answer to its own request.
     */
    public static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";
    public static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";
    public static final String KEY_CHECK_ERROR = "com.motorola.blur.service.blur.upgrade.check_error";
    /** The category of the token broadcast AuthTokenProvider sends for the update checks. */
    public static final String AUTH_CATEGORY = "com.motorola.ccc.ota.category.BOTA";
    public static final String AUTH_DOMAIN = "motorola.com";
    public static final String AUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";

    /**
     * Extras of the WarningActivity intent built in startWarningActivity.
     */
    public static final String KEY_WARNING_TITLE = "warning_title";
    public static final String KEY_WARNING_MESSAGE = "warning_message";
    public static final String KEY_PACKAGE_SIZE = "package_size";

    /** startUsingNetworkFeature's answer when it has begun bringing the network up. */
    private static final int APN_REQUEST_STARTED = 1;

    /** The install screens' location type of a package the app holds on the device. */
    public static final String LOCATION_TYPE_UPGRADE = "upgrade";

    private final Context context;
    private final Database database;
    private final BotaSettings settings;
    private final ZeroRatedManager zeroRatedManager;
    /**
     * Non-null only while the Wi-Fi wait receiver is registered; reads and writes happen in the
     * two synchronized methods, which lock the Utilities object.
     */
    private BroadcastReceiver wifiReceiver;

    private final Services services = new Services() {
        public String getBlurVersion() {
            // The running build; CusSM uses it as the key of the database row it works on.
            return BSUtils.getBlurVersion();
        }

        public String getDeviceSha1() {
            return BSUtils.getBlurVersion();
        }

        public String getDeviceId() {
            return BSUtils.getSerialNum(context);
        }

        public void installPackage(String path) throws IOException {
            // RecoverySystem.installPackage records the package for recovery and reboots the
            // device; an IOException from it is left to the caller.
            RecoverySystem.installPackage(context, new File(path));
        }
    };

    private final Utilities utilities = new Utilities() {
        public void sendCheckForUpdateResponse(int requestId, UpgradeUtilConstants.Error error) {
            Intent intent = new Intent(UPGRADE_CHECK_FOR_UPDATE_RESPONSE);
            intent.putExtra(KEY_REQUESTID, requestId);
            // The Error enum does not override toString, so the extra holds the constant's name,
            // such as ERR_DOWNLOADING.
            intent.putExtra(KEY_CHECK_ERROR, error.toString());
            context.sendBroadcast(intent);
        }

        public void askForAuthToken(int requestId, String account) {
            // The intent has no action or component; it only carries the values
            // DisplayAuthNotification is given, the request id among them so the check it belongs
            // to can be found again.
            Intent intent = new Intent();
            intent.putExtra("domain", AUTH_DOMAIN);
            intent.putExtra("app_category", AUTH_CATEGORY);
            intent.putExtra("email_id", account);
            intent.putExtra(KEY_REQUESTID, requestId);
            intent.putExtra("authscope", AUTH_SCOPE);
            DisplayAuthNotification.notify(context, intent);
        }

        public void sendInternalNotification(String version, String repository, String extra) {
            Intent intent = new Intent(OtaService.ACTION_INTERNAL_NOTIFICATION);
            intent.putExtra(UpgradeUtilMethods.KEY_VERSION, version);
            // The repository travels under the location-type key.
            intent.putExtra(UpgradeUtilMethods.KEY_LOCATION_TYPE, repository);
            context.sendBroadcast(intent);
        }

        public void sendUpdateDownloadStatusError(String version, UpgradeUtilConstants.DownloadStatus status) {
            // The error status carries zero byte counts, no file, metadata or location, deferred 0
            // and onWifi false.
            context.sendBroadcast(UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, status.name(), 0, 0,
                    null, null, null, 0, false));
        }

        public void sendUpdateDownloadStatus(String version, UpgradeUtilConstants.DownloadStatus status,
                long bytesReceived, long totalBytes, int deferred) {
            // onWifi is read from the current network at the moment of sending.
            context.sendBroadcast(UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, status.name(),
                    bytesReceived, totalBytes, null, null, null, deferred, NetworkUtils.isWifi(connectivity())));
        }

        public void startWarningActivity(int title, String message, long size) {
            Intent intent = new Intent(context, WarningActivity.class);
            // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_WARNING_TITLE, title);
            intent.putExtra(KEY_WARNING_MESSAGE, message);
            intent.putExtra(KEY_PACKAGE_SIZE, (int) size);
            context.startActivity(intent);
        }

        public boolean isDownloadAllowed() {
            // A new policy object is built on each call from the settings and the connectivity and
            // telephony services.
            return new DisAllowedDownloadNetworks(settings, connectivity(),
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).downloadAllowed();
        }

        public void sendDeferredTimeoutNotification() {
            // Both a deferral timeout and the arrival of Wi-Fi become a request to run the state
            // machine.
            context.sendBroadcast(new Intent(OtaService.ACTION_RUN_STATE_MACHINE));
        }

        public synchronized void registerWithWiFiDiscoveryManager(long seconds) {
            // Only one wait at a time: a call made while a receiver is registered returns at once,
            // until unRegisterWithWiFiDiscoveryManager clears it.
            if (wifiReceiver != null) {
                return;
            }
            Logger.debug(Logger.TAG, "AndroidApplicationEnv: waiting up to " + seconds + " s for Wi-Fi");
            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // CONNECTIVITY_ACTION comes on every network change; only those seen while
                    // Wi-Fi is current send the notification, and it is sent again for each such
                    // change until the receiver is removed.
                    if (NetworkUtils.isWifi(connectivity())) {
                        sendDeferredTimeoutNotification();
                    }
                }
            };
            context.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public synchronized void unRegisterWithWiFiDiscoveryManager() {
            if (wifiReceiver != null) {
                context.unregisterReceiver(wifiReceiver);
                // Cleared so that a later register call can set up a new receiver.
                wifiReceiver = null;
            }
        }

        public void clearCache(long size) {
            // A new helper each call, run on the app's shared scheduled executor.
            new AndroidCacheHelper(context, OtaApplication.getScheduledExecutorService()).clear(size);
        }

        public void sendStartDownloadProgressFragment(String version, String metaJson, String repository) {
            // The progress screen starts from zero: size 0 fills both byte counts, and no file
            // location is given.
            context.sendBroadcast(statusIntent(version, UpgradeUtilConstants.DownloadStatus.STATUS_IN_PROGRESS,
                    0, null, metaJson));
        }

        public void sendInstallSystemUpdateAvailableNotification(String metaJson, String repository, String version) {
            // The package size is read from the metadata and the file location from a fresh
            // BotaSettings; the same intent is the notification's target and the source of its
            // title and text.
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
            // The status is broadcast first, then the install screen is started from that same
            // intent.
            context.sendBroadcast(intent);
            context.startActivity(UpdaterUtils.getInstallScreenIntent(context, intent));
        }

        public void cancelInstallNotification() {
            NotificationUtils.stopNotificationService(context);
        }

        public void sendUpgradeResult(String version, boolean success, String metaJson) {
            Intent intent = new Intent(context, UpdateStatusActivity.class);
            // Started from the app context, so FLAG_ACTIVITY_NEW_TASK is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(UpgradeUtilMethods.KEY_VERSION, version);
            intent.putExtra(UpgradeUtilMethods.KEY_UPDATE_STATUS, success);
            intent.putExtra(UpgradeUtilMethods.KEY_METADATA, metaJson);
            intent.putExtra(UpgradeUtilMethods.KEY_LOCATION_TYPE, LOCATION_TYPE_UPGRADE);
            context.startActivity(intent);
        }
    };

    /** The download-status intent of a package the app holds. */
    private static Intent statusIntent(String version, UpgradeUtilConstants.DownloadStatus status, long size,
            String fileLocation, String metaJson) {
        // size fills both bytes received and bytes total, so the screens see the package as
        // complete: a size of 1048576 gives 1048576 of 1048576; deferred is 0 and onWifi false.
        return UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, status.name(), size, size, fileLocation,
                metaJson, LOCATION_TYPE_UPGRADE, 0, false);
    }

    private static long sizeOf(String metaJson) {
        // null, "" or text that is not a JSON object gives a null MetaData and so 0; metadata
        // without a "size" key also gives 0 through optLong.
        MetaData meta = MetaDataBuilder.from(metaJson);
        return meta == null ? 0 : meta.getSize();
    }

    private final TetheredServices tetheredServices = new TetheredServices() {
        public void sendCheckUpdateResponse(int error, long requestId) {
            // The tethered interface takes the request id before the error, the reverse of this
            // method's order.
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
        public List<InetSocketAddress> getZeroRatedMapping() {
            String portMap = descriptor().optString("zeroRatedPortMap", "");
            // A missing or empty port map gives null rather than an empty list.
            if (portMap.isEmpty()) {
                return null;
            }
            // "address:port" entries, comma separated
            List<InetSocketAddress> mapping = new ArrayList<>();
            for (String entry : portMap.split(",")) {
                // The port is taken after the last colon, so "h:8080" gives host "h" and port
                // 8080; an entry with no colon makes substring(0, -1) throw, and that, like a
                // non-numeric or out-of-range port, is a RuntimeException that is logged while the
                // entry is skipped.
                int colon = entry.lastIndexOf(':');
                try {
                    mapping.add(new InetSocketAddress(entry.substring(0, colon).trim(),
                            Integer.parseInt(entry.substring(colon + 1).trim())));
                } catch (RuntimeException e) {
                    Logger.error(Logger.TAG, "AndroidApplicationEnv: bad zero-rated mapping " + entry);
                }
            }
            // May be empty when every entry was skipped.
            return mapping;
        }

        public String getZeroRatedHostName() {
            try {
                // A missing URL gives "", whose URI has no host, so null; text that cannot be
                // parsed as a URI throws and also gives null.
                return new URI(descriptor().optString("zeroRatedDownloadUrl", "")).getHost();
            } catch (Exception e) {
                return null;
            }
        }

        public boolean getZeroRatedDBStatus() {
            // True when the platform reports network info for the FOTA mobile type.
            return connectivity().getNetworkInfo(CusFrameworkDeps.TYPE_MOBILE_FOTA) != null;
        }

        public boolean startZeroRatedChannel() {
            // The connectivity listener is registered before the channel is asked for, so it is
            // already in place when the request brings the network up.
            zeroRatedManager.registerForConnectivityAction();
            int status = zeroRatedManager.isZeroRatedchannelAvaialble(CusFrameworkDeps.TYPE_MOBILE_FOTA,
                    CusFrameworkDeps.FEATURE_ENABLE_FOTA);
            // The channel counts as starting when it is already active or its bring-up has begun;
            // any other status gives false.
            return status == CusFrameworkDeps.APN_ALREADY_ACTIVE || status == APN_REQUEST_STARTED;
        }

        public boolean addingIPToZeroRatedChannel() {
            // The mapping is passed as read, so null when the descriptor has no port map.
            return zeroRatedManager.addIPToZeroRatedRoutingTable(getZeroRatedMapping(), true);
        }

        public boolean zeroRatedChannelStatus() {
            return zeroRatedManager.isZeroRatedNetworkActive();
        }

        public void stopZeroRatedChannel() {
            zeroRatedManager.stopZeroRatedChannel(CusFrameworkDeps.TYPE_MOBILE_FOTA,
                    CusFrameworkDeps.FEATURE_ENABLE_FOTA);
        }

        public void sendOtaCleanUpNotification(String reason) {
            Intent intent = new Intent(OtaService.ACTION_OTA_CLEANUP);
            // The cleanup broadcast names the running build and the reason.
            intent.putExtra(UpgradeUtilMethods.KEY_VERSION, services.getBlurVersion());
            intent.putExtra(OtaService.KEY_REASON, reason);
            context.sendBroadcast(intent);
        }
    };

    public AndroidApplicationEnv(Context context) {
        this.context = context;
        this.database = new OtaDatabase(context);
        // Settings live in the app's private shared preferences under BotaSettings.PREFS_NAME.
        this.settings = new BotaSettings(context.getSharedPreferences(BotaSettings.PREFS_NAME, Context.MODE_PRIVATE));
        this.zeroRatedManager = new ZeroRatedManager(context, zeroRated, settings);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The download descriptor as the server sent it; empty when there is none. */
    private JSONObject descriptor() {
        // Any exception while reading or parsing gives an empty object, so every opt lookup on it
        // falls back to its default.
        try {
            return new JSONObject(settings.getDownloadDescriptor());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Each getter returns the one object made when this env was built.
     */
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
