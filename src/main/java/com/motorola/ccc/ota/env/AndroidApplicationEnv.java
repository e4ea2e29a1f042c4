package com.motorola.ccc.ota.env;

import android.content.Context;
import android.content.Intent;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;

/**
 * ApplicationEnv on an Android device.
 */
public class AndroidApplicationEnv implements ApplicationEnv {

    public static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";
    public static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";
    public static final String KEY_CHECK_ERROR = "com.motorola.blur.service.blur.upgrade.check_error";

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
