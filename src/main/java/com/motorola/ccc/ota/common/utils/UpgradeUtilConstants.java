package com.motorola.ccc.ota.common.utils;

/**
 * Values the app exchanges with its screens and the update server.
 */
public class UpgradeUtilConstants {

    /** Outcome of a check for update, sent as its name. */
    public enum Error {
        ERR_OK, ERR_ALREADY, ERR_DOWNLOADING, ERR_NET, ERR_NOTFOUND, ERR_TEMP, ERR_FAIL, ERR_BADPARAM,
        ERR_WIFI_NEEDED, ERR_INTERNAL, ERR_AUTH_NEEDED, ERR_ROAMING
    }

    /** State of a download, sent to the screens as its name. */
    public enum DownloadStatus {
        STATUS_OK, STATUS_IN_PROGRESS, STATUS_DEFERRED, STATUS_FAIL
    }

    /** The metadata's severity is the ordinal of one of these. */
    public enum SeverityType {
        NORMAL, CRITICAL
    }

    /** How the server or the user lets a package download. */
    public enum ResponseFlavour {
        RESPONSE_FLAVOUR_ANY, RESPONSE_FLAVOUR_WIFI
    }
}
