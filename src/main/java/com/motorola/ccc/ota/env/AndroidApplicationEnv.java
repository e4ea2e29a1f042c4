package com.motorola.ccc.ota.env;

import android.content.Context;
import android.content.Intent;
import android.os.RecoverySystem;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;

import java.io.File;
import java.io.IOException;
import com.motorola.ccc.ota.ui.DisplayAuthNotification;

/**
 * ApplicationEnv on an Android device.
 */
public class AndroidApplicationEnv implements ApplicationEnv {

    public static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";
    public static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";
    public static final String KEY_CHECK_ERROR = "com.motorola.blur.service.blur.upgrade.check_error";
    /** The category of the token broadcast AuthTokenProvider sends for the update checks. */
    public static final String AUTH_CATEGORY = "com.motorola.ccc.ota.category.BOTA";
    public static final String AUTH_DOMAIN = "motorola.com";
    public static final String AUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";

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

        public void installPackage(String path) throws IOException {
            RecoverySystem.installPackage(context, new File(path));
        }
    };

    private final Utilities utilities = new Utilities() {
        public void sendCheckForUpdateResponse(int requestId, UpgradeUtilConstants.Error error) {
            Intent intent = new Intent(UPGRADE_CHECK_FOR_UPDATE_RESPONSE);
            intent.putExtra(KEY_REQUESTID, requestId);
            intent.putExtra(KEY_CHECK_ERROR, error.toString());
            context.sendBroadcast(intent);
        }

        public void askForAuthToken(int requestId, String account) {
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
            intent.putExtra(UpgradeUtilMethods.KEY_LOCATION_TYPE, repository);
            context.sendBroadcast(intent);
        }
    };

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
