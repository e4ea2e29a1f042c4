/*
 * Holds the integer result codes sent back to the tethered host, numbered ERR_OK (0) through
 * ERR_DB (16), plus one mutable static flag shared across the package.
 */
package com.motorola.ccc.ota.sources.tethered;

public final class TetheredConstants {

    public static final int ERR_OK = 0;
    public static final int ERR_ALREADY = 1;
    public static final int ERR_APPLYFAIL = 2;
    public static final int ERR_BADPARAM = 3;
    public static final int ERR_COPYFAIL = 4;
    public static final int ERR_ECB = 5;
    public static final int ERR_FAIL = 6;
    public static final int ERR_INCALL = 7;
    public static final int ERR_LOWBATT = 8;
    public static final int ERR_LOWSPACE = 9;
    public static final int ERR_NOTFOUND = 10;
    public static final int ERR_UNKNOWN = 11;
    public static final int ERR_VERIFYFAIL = 12;
    public static final int ERR_RETRY = 13;
    public static final int ERR_CANCEL = 14;
    public static final int ERR_INVALID = 15;
    public static final int ERR_DB = 16;

    /**
     * TetheredUpgradeSource sets this to true once a tethered package passes every check; nothing
     * there sets it back to false.
     */
    public static boolean checkForCall = false;


}
