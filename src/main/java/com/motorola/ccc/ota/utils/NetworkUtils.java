/*
 * Answers the download policies' network questions from the ConnectivityManager's active network.
 * Every public check goes through active(), so a null manager, no active network, or one that is
 * present but not connected all count as no network and give false or null. isWan sorts networks
 * by their legacy connectivity type. getWanTypeAsString asks TelephonyManager for the radio
 * technology only after isWan holds. The class keeps no state.
 */
package com.motorola.ccc.ota.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * What the download policies ask about the network the device is on, read from its active
 * network.
 */
public class NetworkUtils {

    /** Type of the carrier network the zero-rated channel uses. */
    private static final int TYPE_MOBILE_FOTA = 10;

    /**
     * Folds a null manager and an unconnected network into one null, so each caller needs a single
     * null check.
     */
    private static NetworkInfo active(ConnectivityManager cm) {
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting has isConnected false, so it reads as no network
        // until the link is up.
        return ni != null && ni.isConnected() ? ni : null;
    }

    public static boolean isWifi(ConnectivityManager cm) {
        NetworkInfo ni = active(cm);
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isRoaming(ConnectivityManager cm) {
        NetworkInfo ni = active(cm);
        // A disconnected device never counts as roaming, even if the last carrier network was a
        // roaming one.
        return ni != null && ni.isRoaming();
    }

    /** True on a connected carrier network. */
    public static boolean isWan(ConnectivityManager cm) {
        NetworkInfo ni = active(cm);
        if (ni == null) {
            return false;
        }
        // The mobile variants, WiMAX and the zero-rated type count as carrier networks. TYPE_WIFI
        // and every other type fall to default and give false.
        switch (ni.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_WIMAX:
            case TYPE_MOBILE_FOTA:
                return true;
            default:
                return false;
        }
    }

    /**
     * The radio technology of the carrier network the device is on ("LTE", "EHRPD", "UMTS", ...),
     * or null when it is not on one or the technology is unknown.
     */
    public static String getWanTypeAsString(ConnectivityManager cm, TelephonyManager tm) {
        // On Wi-Fi this returns null even when the modem reports a technology such as LTE. The
        // telephony type is read only while the active network is a carrier one.
        if (!isWan(cm) || tm == null) {
            return null;
        }
        // NETWORK_TYPE_UNKNOWN, and any type missing from this list, falls to default and gives
        // null, the same as no carrier network.
        switch (tm.getDataNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return null;
        }
    }
}
