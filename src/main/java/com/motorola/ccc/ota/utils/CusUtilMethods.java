package com.motorola.ccc.ota.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;

/**
 * Rules of the update flow the installer and the install screen share.
 */
public class CusUtilMethods {

    /** The network code of the public-safety network a FirstNet SIM registers with. */
    private static final String FIRSTNET_SIM_OPERATOR = "313100";

    /** Days a critical update may be put off when its metadata sets no forceInstallTime. */
    private static final int DEFAULT_CRITICAL_DEFER_DAYS = 3;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** A FirstNet SIM on an AT&T build: the install must not cut the device off unasked. */
    public static boolean isItFirstNetOnFota(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return BuildPropReader.isATT() && tm != null && FIRSTNET_SIM_OPERATOR.equals(tm.getSimOperator());
    }

    /**
     * Sets the deadline of a critical update: now plus the metadata's forceInstallTime days, or
     * plus the default days. A new deadline starts without extensions.
     */
    public static void settingMaxDeferTimeForCriticalUpdate(ApplicationEnv.Database.Descriptor descriptor,
            BotaSettings settings) {
        double days = descriptor.getMeta().isForceInstallTimeSet() ? descriptor.getMeta().getForceInstallTime()
                : DEFAULT_CRITICAL_DEFER_DAYS;
        settings.setLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, (long) (System.currentTimeMillis() + days * DAY_MILLIS));
        settings.removeConfig(Configs.CRITICAL_UPDATE_EXTENDED_RESTART_TIME);
        settings.removeConfig(Configs.CRITICAL_UPDATE_EXTENSION_COUNT);
        Logger.debug("OtaApp", "CusUtilMethods: critical update deadline in " + days + " days");
    }
}
