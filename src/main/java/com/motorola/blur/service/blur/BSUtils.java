/*
 * Static helpers that wrap broadcast, receiver and service calls with a fixed permission or target
 * package, read device identity and build data from system properties and telephony, and sort the
 * device into one of three MMApiDeviceType values. getDeviceType probes installed packages once
 * and stores the result in a private preferences file. sendIntent, getDeviceID, getSessionToken
 * and the two service-intent builders branch on that stored value. Credentials come either from a
 * content provider, read through one cached ContentProviderClient into the static mapDB cache, or
 * from the same preferences file. Hidden platform and vendor classes are reached by reflection,
 * and each such lookup catches exceptions and falls back to null, false or a default value.
 */
package com.motorola.blur.service.blur;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class BSUtils {

    /**
     * Package and receiver class of the device admin component that isDeviceAdminActive checks
     * for.
     */
    public final static String DEVICE_ADMIN_PKG = "com.motorola.ccc.devicemanagement";
    public final static String DEVICE_ADMIN_CLS = "com.motorola.ccc.devicemanagement.AdminReceiver";

    static final String LOG_TAG = "BSUtils";

    /**
     * System property keys read through getSystemStringProperty, which yields null when the
     * reflective call fails.
     */
    private final static String RO_CARRIER = "ro.carrier";

    private final static String RO_CUSTOMERID = "ro.mot.build.customerid";

    /**
     * Carrier that getCarrier returns on factory builds when neither carrier property is set.
     */
    private final static String DEFAULT_CARRIER = "Factory";

    private final static String RO_LANGUAGE = "ro.product.locale.language";

    private final static String RO_BUILD_MOTFACTORY = "ro.build.motfactory";

    private final static String RO_HW_REVISION = "ro.hw.revision";

    private final static String BLUR_VERSION_PROP = "ro.build.version.full";

    public final static String WIPED_DEVICE = "com.motorola.blur.service.bsutils.wipedDevice";

    /**
     * Name of the private SharedPreferences file that holds the stored device type and, on NONMOTO
     * devices, the credentials.
     */
    private final static String PREFS_FILE = "blur_services_config";

    /**
     * Service name and class of the multi-SIM telephony manager; getIMEI, getPhoneNumber and
     * getIMSI use both, and isMultiSimDevice uses only the class.
     */
    private final static String MSIM_TELEPHONY_SERVICE = "phone_msim";

    private final static String MSIM_TELEPHONY_MANAGER_CLASS =
            "android.telephony.MSimTelephonyManager";

    private static final String AUTHORITY = "com.motorola.ccc.plm.misc";

    /**
     * Provider of key/value credential rows; the cached client, the query, the update and the
     * insert all use this URI.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" +
            AUTHORITY + "/settings");

    /**
     * Column names used when writing rows; readFromDB reads by position instead, taking the key
     * from column 0 and the value from column 1.
     */
    private static final String KEY = "key";

    private static final String VALUE = "value";

    private static final String CATEGORY = "category";

    private static Context mContext;

    /**
     * Cached telephony capability. It starts true, so a call with a null context before any real
     * check reports true.
     */
    private static boolean mMobileDataCapable = true;

    private static boolean mMobileDataCapableReady = false;

    /**
     * Device classes. getDeviceType stores the string form in preferences, and the other methods
     * compare that stored string with equals.
     */
    public enum MMApiDeviceType {
        MOTO("MOTO"), NONMOTO("NONMOTO"), OLDMOTO("OLDMOTO");

        private final String dName;

        private MMApiDeviceType(String name) {
            dName = name;
        }

        /**
         * Null-safe exact match against the stored name; a difference in case gives false.
         */
        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : dName.equals(otherName);
        }

        @Override
        public String toString() {
            return this.dName;
        }
    }

    /**
     * These overloads default to the INTERACT_BLUR_SERVICE permission, so only senders holding it
     * reach the receiver; a null handler runs onReceive on the main thread.
     */
    public static void registerReceiver(Context ctx, BroadcastReceiver recv, IntentFilter filter) {
        registerReceiver(ctx, recv, filter, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", null);
    }

    public static void registerReceiver(Context ctx, BroadcastReceiver recv, IntentFilter filter, Handler handler) {
        registerReceiver(ctx, recv, filter, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", handler);
    }

    public static void registerReceiver(Context ctx, BroadcastReceiver recv, IntentFilter filter, String broadcastPermission, Handler handler) {
        ctx.registerReceiver(recv, filter, broadcastPermission, handler);
    }

    public static void unregisterReceiver(Context ctx, BroadcastReceiver recv) {
        ctx.unregisterReceiver(recv);
    }

    /**
     * Only receivers that hold the INTERACT_BLUR_SERVICE permission get this broadcast.
     */
    public static void sendBroadcast(Context ctx, Intent intent) {
        sendBroadcast(ctx, intent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE");
    }

    public static void sendBroadcast(Context ctx, Intent intent, String receiverPermission) {
        ctx.sendBroadcast(intent, receiverPermission);
    }

    /**
     * Setting the package limits resolution of the intent to this app's own services.
     */
    public static void startService(Context ctx, Intent intent) {
        intent.setPackage(ctx.getPackageName());
        ctx.startService(intent);
    }

    /**
     * The target is this app's own package unless the mainplm package is installed, in which case
     * that package is used. The getPackageInfo probe throws NameNotFoundException when it is
     * absent, which leaves the own-package target. Returns bindService's result, so false means no
     * matching service was bound.
     */
    public static boolean bindService(Context ctx, Intent intent, ServiceConnection conn, int flags) {
        intent.setPackage(ctx.getPackageName());
        try {
            ctx.getPackageManager().getPackageInfo("com.motorola.ccc.mainplm", 0);
            intent.setPackage("com.motorola.ccc.mainplm");
        } catch (PackageManager.NameNotFoundException e) {

        }
        return ctx.bindService(intent, conn, flags);
    }

    /**
     * The result code starts at RESULT_OK with no initial data. recv runs last, after every
     * permitted receiver, and sees any result they set.
     */
    public static void sendOrderedBroadcast(Context ctx, Intent intent, final BroadcastReceiver recv){
        ctx.sendOrderedBroadcast(intent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE",
                                 recv, null, Activity.RESULT_OK, null, null);
    }

    /**
     * A null context or component makes this a no-op. DONT_KILL_APP keeps the owning app running
     * while its state changes, and any failure, such as a SecurityException, is logged and
     * swallowed.
     */
    public static void setComponentEnabled(Context context, ComponentName compName, boolean enabled) {
        try {
            if (context != null && compName != null) {
                int compState;
                if (enabled) {
                    compState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                } else {
                    compState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                }
                context.getPackageManager().setComponentEnabledSetting(compName, compState, PackageManager.DONT_KILL_APP);
                Log.d(LOG_TAG, "set " + compName.getShortClassName() + ((enabled == true) ? " enabled" : " disabled"));
            }
        }
        catch (Exception e)
        {
            // catch everything as we dont want to pass exceptions back to the caller
            Log.e(LOG_TAG, "got exception " + e);
        }
    }

    /**
     * Builds the language plus an optional country from the default locale: English in the US
     * gives "en_US", and a locale with no country gives just "en".
     */
    public static String composeLangString() {
        Locale loc = Locale.getDefault();
        StringBuilder language = new StringBuilder(8);      // language = "xx_YY" plus some spare space

        language.append(loc.getLanguage());
        final String country = loc.getCountry();
        if (country != null && country.length() > 0) {
            language.append("_").append(country);
        }
        return language.toString();
    }

    /**
     * Prefers the full version property. When it is unset or empty, a Version is built from
     * hardware, carrier, language and region, with major set to the SDK level, minor to 0 and
     * build to the incremental build string parsed as an int. An incremental that contains letters
     * makes parseInt throw, and all three numbers fall back to 0.
     */
    public static String getBlurVersion() {
        String version = getSystemStringProperty(BLUR_VERSION_PROP);

        if (version == null || version.isEmpty()) {
            Version v = new Version();
            v.setHardware(getHardwareType());
            v.setCarrier(getCarrier());
            v.setLanguage(getLanguage());
            v.setGeography(getCountry());

            try {
                int maj = Build.VERSION.SDK_INT;
                int min = 0;
                int bld = Integer.parseInt(Build.VERSION.INCREMENTAL);
                v.setMajorMinorVersion(maj, min, bld);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error with auto-generating a blur version string: " + e );
                v.setMajorMinorVersion(0,0,0);
            }

            version = v.toString();
        }

        return version;
    }

    /**
     * Only the exact string "1" counts; an unset, empty or other value gives false.
     */
    public static boolean isFactoryBuild() {
        String factoryBld = getSystemStringProperty(RO_BUILD_MOTFACTORY);
        return (factoryBld != null && factoryBld.equals("1"));
    }

    /**
     * The region comes from the product locale property, not the user locale; null or empty
     * becomes "unknown".
     */
    public static String getCountry() {
        String country = getSystemStringProperty("ro.product.locale.region");
        if (country == null || country.length() == 0) {
            country = "unknown";
        }
        return country;
    }

    public static String getHardwareType() {
        return Build.PRODUCT;
    }

    public static String getLanguage() {
        return getSystemStringProperty(RO_LANGUAGE);
    }

    /**
     * Returns the default locale in Locale.toString form, such as "en_US", which also carries any
     * variant after a second underscore.
     */
    public static String getUserLanguage(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        return Locale.getDefault().toString();
    }

    /**
     * Resolution order: the carrier property; then the customer id property when the first is
     * unset, empty or "unknown"; then "Factory" on factory builds or "unknown" otherwise. The
     * result is never null or empty, but a customer id of "unknown" is passed through unchanged.
     */
    public static String getCarrier() {
        String carrier = getSystemStringProperty(RO_CARRIER);
        if (carrier == null || carrier.length() == 0 || "unknown".equals(carrier)) {
            carrier = getSystemStringProperty(RO_CUSTOMERID);
        }
        if (carrier == null || carrier.length() == 0) {
          if (isFactoryBuild())
            carrier = DEFAULT_CARRIER;
          else
            carrier = "unknown";
        }
        return carrier;
    }

    public static String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    /**
     * Because getCarrier never returns an empty string, the fallback to queryCustomeridOrBrand
     * fires only when the carrier resolves to "unknown". Both comparisons ignore case.
     */
    public static boolean isATT() {
        String carrier = getCarrier();
        return (TextUtils.isEmpty(carrier) || "unknown".equals(carrier)) ? "att".equalsIgnoreCase(queryCustomeridOrBrand()) : "att".equalsIgnoreCase(carrier);
    }

    /**
     * Uses the same fallback rule as isATT. A resolved carrier matches either "verizon" or "vzw",
     * while the fallback value must be "verizon".
     */
    public static boolean isVerizon() {
        String carrier = getCarrier();
        if( TextUtils.isEmpty(carrier) || "unknown".equals(carrier) )
            return "verizon".equalsIgnoreCase( queryCustomeridOrBrand() );
        else
            return ("verizon".equalsIgnoreCase(carrier) || "vzw".equalsIgnoreCase(carrier));
    }

    /**
     * Tries the build serial, then two radio barcode properties in order, and the first non-empty
     * one wins; "BARCODE_NOT_AVAILABLE" is returned when all three are empty.
     */
    public static String readBarcode(){
        String value =  Build.SERIAL;
        if (value == null || value.equals("")) {
            value = getSystemStringProperty("ro.ril.barcode");
            if (value == null || value.equals("")) {
                value = getSystemStringProperty("ro.gsm.barcode");
                if (value == null || value.equals("")) {
                    value = "BARCODE_NOT_AVAILABLE";
                }
            }
        }
        return value;
    }

    /**
     * A missing checksum is reported as the fixed string "FFFF" rather than null, so callers
     * always get text.
     */
    public static String getSWChksum() {
        String swChkSum = getSystemStringProperty("sys.build.version.checksum");
        if (swChkSum == null || swChkSum.isEmpty()) {
            swChkSum = "FFFF";
            Log.i(LOG_TAG, String.format("failed to get sys.build.version.checksum. Setting swChkSum to default: %s",swChkSum));
        }
        return swChkSum;
    }

    /**
     * Same pattern as getSWChksum, with "NOT_AVAILABLE" as the default.
     */
    public static String getBootDevice() {
        String result = getSystemStringProperty("ro.boot.device");
        if (result == null || result.isEmpty()) {
            result = "NOT_AVAILABLE";
            Log.i(LOG_TAG, String.format("failed to get ro.boot.device. Setting bootDevice to default: %s", result));
        }
        return result;
    }

    /**
     * android.os.SystemProperties is not public API, so its static get(String) is looked up and
     * called by reflection; invoke ignores the receiver for a static method. Any failure,
     * including a missing class or method, is logged and yields null. An unset key is not an error
     * and returns whatever get returns, which is why callers test for empty as well as null.
     */
    public static String getSystemStringProperty(String key) {
        String s = null;
        Class<?> sysPropCls;
        Method sysPropGetMeth;
        try {
            sysPropCls = Class.forName("android.os.SystemProperties");
            sysPropGetMeth = sysPropCls.getMethod("get", String.class);
            s = (String) sysPropGetMeth.invoke(sysPropCls, key);
        } catch (Exception e) {
            Log.e(LOG_TAG, "get " + key + " from SystemProperties failed", e);
        }
        return s;
    }

    /**
     * Calls the hidden getBoolean(String, boolean). defaultValue is unboxed for the primitive
     * parameter, so a null default makes invoke throw. On any failure the default comes back,
     * which is null in that case.
     */
    public static Boolean getSystemBooleanProperty(String key, Boolean defaultValue) {
        Boolean b = defaultValue;
        Class<?> sysPropCls;
        Method sysPropGetMeth;
        try {
            sysPropCls = Class.forName("android.os.SystemProperties");
            sysPropGetMeth = sysPropCls.getMethod("getBoolean", String.class, boolean.class);
            b = (Boolean) sysPropGetMeth.invoke(sysPropCls, key, defaultValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "get " + key + " from SystemProperties failed", e);
        }
        return b;
    }

    /**
     * Calls the static putString of the reflectively loaded settings class and returns its boolean
     * result, or false if the class is absent or the call throws.
     */
    public static Boolean storeStringToSettingsProvider(Context ctx, String key, String value) {
        Boolean b = false;
        Class<?> settingsCls;
        Method stringPutMeth;
        try {
            settingsCls = Class.forName("com.motorola.android.provider.MotorolaSettings");
            stringPutMeth = settingsCls.getMethod("putString", ContentResolver.class, String.class, String.class);
            b = (Boolean) stringPutMeth.invoke(settingsCls, ctx.getContentResolver(), key, value);
        } catch (Exception e) {
            Log.e(LOG_TAG, "storing " + key + "to settings provider failed", e);
        }
        return b;
    }

    /**
     * Read counterpart of storeStringToSettingsProvider; gives null when the key is absent or the
     * class cannot be reached.
     */
    public static String getStringFromSettingsProvider(Context ctx, String key) {
        String s = null;
        Class<?> settingsCls;
        Method stringGetMeth;
        try {
            settingsCls = Class.forName("com.motorola.android.provider.MotorolaSettings");
            stringGetMeth = settingsCls.getMethod("getString", ContentResolver.class, String.class);
            s = (String) stringGetMeth.invoke(settingsCls, ctx.getContentResolver(), key);
        } catch (Exception e) {
            Log.e(LOG_TAG, "get " + key + "from settings provider failed", e);
        }
        return s;
    }

    /**
     * With telephony hardware the serial is the telephony device id, and a missing
     * TelephonyManager gives "SERIAL_NUMBER_NOT_AVAILABLE". Without telephony, the Wi-Fi MAC is
     * stripped of colons and "1111" is appended, so a 17-character MAC becomes 16 hex characters
     * and passes the check below.
     */
    public static String getSerialNum(Context ctx){
        String serialNum = null;
        if(isMobileDataCapable(ctx)){
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null)
                serialNum = tm.getDeviceId();
            else
                serialNum = "SERIAL_NUMBER_NOT_AVAILABLE";
        }else{
            WifiManager mWifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = mWifiManager.getConnectionInfo();
            String macAddr = (wi == null) ? null : wi.getMacAddress();
            if(macAddr != null){
                String removeColon = macAddr.replaceAll(":","");
                serialNum = removeColon + "1111";
            }
        }
        // A null id or a missing MAC gives "NO_SERIAL_NUMBER". Validation accepts 14 to 50 hex
        // characters: a 15-digit device id passes, and anything shorter, longer or containing
        // other characters becomes "INVALID_SERIAL_NUMBER".
        if(serialNum == null)
            serialNum = "NO_SERIAL_NUMBER";
        else if(serialNum != "SERIAL_NUMBER_NOT_AVAILABLE" && // reference comparison with the placeholder literal above
                (serialNum.length() < 14 || serialNum.length() > 50 ||
                !Pattern.matches("^[0-9a-fA-F]*", serialNum))){
            serialNum = "INVALID_SERIAL_NUMBER";
        }
        return serialNum;
    }

    /**
     * Once a PackageManager is available, the feature check runs at most once per process; if
     * getPackageManager returns null, the check is retried on the next call. The cached value only
     * ever moves from true to false.
     */
    public static boolean isMobileDataCapable(Context context) {
        if (context == null) {
            return mMobileDataCapable;
        }

        if (!mMobileDataCapableReady) {
            PackageManager pMgr = context.getPackageManager();
            if (pMgr != null) {
                if (!pMgr.hasSystemFeature("android.hardware.telephony"))
                    mMobileDataCapable = false;
                mMobileDataCapableReady = true;
            }
        }
        return mMobileDataCapable;
    }

    /**
     * True only when the receiver named by the two admin constants is an active device admin; a
     * null context or a missing policy service gives false.
     */
    public static boolean isDeviceAdminActive(Context context) {
        if (context != null) {
            final DevicePolicyManager mDPM = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName adminCompName = new ComponentName(DEVICE_ADMIN_PKG, DEVICE_ADMIN_CLS);
            return ((mDPM != null) && mDPM.isAdminActive(adminCompName));
        }

        return false;
    }

    /**
     * Reads a static CUSTOMERID field from a vendor Build class by reflection, with Build.BRAND as
     * the initial value. If the class or field is missing, the customer id system property is used
     * instead, and Build.BRAND only when that property comes back null; an empty property value is
     * returned as is.
     */
    private static String queryCustomeridOrBrand() {
        String customerIdStr = Build.BRAND; // assign the default
        try {
            Class<?> c = Class.forName("com.motorola.os.Build");
            Field customerIdField = c.getField("CUSTOMERID");
            customerIdStr = (String) customerIdField.get(null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not find com.motorola.os.Build.CUSTOMERID string so return android.os.Build.BRAND!");
            String value = getSystemStringProperty(RO_CUSTOMERID);
            if (value == null) return customerIdStr;
            return value;
        }
        return customerIdStr;
    }
    /**
     * Looks up the multi-SIM manager by its service name and reflectively calls getDeviceId(int)
     * for subscription subsKey. A null service, a reflection failure or a null result gives
     * "IMEI_NOT_AVAILABLE". A value outside 14 to 50 hex characters gives "INVALID_IMEI", so a
     * 15-digit IMEI passes.
     */
    public static String getIMEI(Context ctx, int subsKey) {
        String imei = null;
        Class<?> mSimTelephonyManagerClass = null;
        Method getDeviceIdMeth = null;
        try {
            Object mSimTelephonyManager = ctx.getSystemService(MSIM_TELEPHONY_SERVICE);
            if (mSimTelephonyManager != null) {
                mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
                getDeviceIdMeth = mSimTelephonyManagerClass.getMethod("getDeviceId", Integer.TYPE);
                imei = (String) getDeviceIdMeth.invoke(mSimTelephonyManager, subsKey);
            } else {
                Log.e(LOG_TAG, "mSimTelephonyManager is null");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error getting IMEI from framework, Exception:" + e);
        }
        if (imei == null) {
            imei = "IMEI_NOT_AVAILABLE";
        } else if (imei.length() < 14 || imei.length() > 50
                || !Pattern.matches("^[0-9a-fA-F]*", imei)) {
            imei = "INVALID_IMEI";
        }
        return imei;
    }

    /**
     * Uses the same lookup to call getLine1Number(int). The check allows 7 to 50 characters drawn
     * from digits, plus, hyphen and space, so a number with a leading plus and spaced groups is
     * kept, while one with parentheses becomes "INVALID_PHONE_NUMBER".
     */
    public static String getPhoneNumber(Context ctx, int subsKey) {
        String phoneNum = null;
        Class<?> mSimTelephonyManagerClass = null;
        Method getLine1NumMeth = null;
        try {
            Object mSimTelephonyManager = ctx.getSystemService(MSIM_TELEPHONY_SERVICE);
            if (mSimTelephonyManager != null) {
                mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
                getLine1NumMeth = mSimTelephonyManagerClass.getMethod("getLine1Number",
                        Integer.TYPE);
                phoneNum = (String) getLine1NumMeth.invoke(mSimTelephonyManager, subsKey);
            } else {
                Log.e(LOG_TAG, "mSimTelephonyManager is null");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error getting Phone Num from framework, Exception:" + e);
        }
        if (phoneNum == null) {
            phoneNum = "PHONE_NUMBER_NOT_AVAILABLE";
        } else if (phoneNum.length() < 7 || phoneNum.length() > 50
                || !Pattern.matches("^[\\+0-9\\- ]*", phoneNum)) {
            phoneNum = "INVALID_PHONE_NUMBER";
        }
        return phoneNum;
    }

    /**
     * Uses the same lookup to call getSubscriberId(int). Only 13 to 16 decimal digits are
     * accepted, so a 15-digit IMSI passes and any hex letter turns it into "INVALID_IMSI".
     */
    public static String getIMSI(Context ctx, int subsKey) {
        String imsi = null;
        Class<?> mSimTelephonyManagerClass = null;
        Method getSubsIdMeth = null;
        try {
            Object mSimTelephonyManager = ctx.getSystemService(MSIM_TELEPHONY_SERVICE);
            if (mSimTelephonyManager != null) {
                mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
                getSubsIdMeth = mSimTelephonyManagerClass.getMethod("getSubscriberId",
                        Integer.TYPE);
                imsi = (String) getSubsIdMeth.invoke(mSimTelephonyManager, subsKey);
            } else {
                Log.e(LOG_TAG, "mSimTelephonyManager is null");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error getting IMSI from framework, Exception:" + e);
        }
        if (imsi == null) {
            imsi = "IMSI_NOT_AVAILABLE";
        } else if (imsi.length() < 13 || imsi.length() > 16 || !Pattern.matches("^[0-9]*", imsi)) {
            imsi = "INVALID_IMSI";
        }
        return imsi;
    }

    /**
     * Calls the static getDefault, then isMultiSimEnabled on the returned instance. When the class
     * is absent, or on any other reflection failure, the answer is false and the failure is logged
     * only at debug level.
     */
    public static boolean isMultiSimDevice() {
        Class<?> simTelephonyManager = null;
        Object mSimTelephonyManager = null;
        Method getDefaultMeth = null;
        Method isMultiSimEnabledMeth = null;
        boolean result = false;
        try {
            simTelephonyManager = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
            getDefaultMeth = simTelephonyManager.getMethod("getDefault");
            mSimTelephonyManager = getDefaultMeth.invoke(simTelephonyManager);
            isMultiSimEnabledMeth = simTelephonyManager.getMethod("isMultiSimEnabled");
            result = ((Boolean) isMultiSimEnabledMeth.invoke(mSimTelephonyManager)).booleanValue();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error checking isMultiSimEnabled, Exception:" + e);
        }
        return result;
    }

    /**
     * If TelephonyManager is null, type stays PHONE_TYPE_NONE, so the result is false.
     */
    public static boolean isCDMAOnlyDevice(Context ctx) {
        int type = TelephonyManager.PHONE_TYPE_NONE;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null)
            type = tm.getPhoneType();
        // Only a phone type of exactly CDMA counts; GSM, SIP or none give false.
        return type == TelephonyManager.PHONE_TYPE_CDMA;
    }

    public static String getHardwareRevision() {
        return getSystemStringProperty(RO_HW_REVISION);
    }

    /**
     * On OLDMOTO devices the broadcast goes to the cce package, and otherwise to this app's
     * package; either way receivers need the INTERACT_BLUR_SERVICE permission. Reading the device
     * type first may probe packages and write preferences on the first call.
     */
    public static void sendIntent(Context ctx, Intent intent) {
        if (getDeviceType(ctx).equals(MMApiDeviceType.OLDMOTO.toString())) {
            intent.setPackage("com.motorola.ccc.cce");
        } else {
            intent.setPackage(ctx.getPackageName());
        }
        ctx.sendBroadcast(intent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE");
    }

    /**
     * MOTO devices read the id from the provider cache, and NONMOTO devices from the preferences
     * file, which gives null when unset; OLDMOTO devices get the empty string. The first call also
     * runs the one-time detection in getDeviceType.
     */
    public static String getDeviceID(Context ctx) {
        String retValue = "";

        if (getDeviceType(ctx).equals(MMApiDeviceType.MOTO.toString())) {

            retValue = getValueFromDB(ctx, "blur.service.mmapi.cred.deviceID");
        } else if (getDeviceType(ctx).equals(MMApiDeviceType.NONMOTO.toString())) {

            retValue = getConfigValue(ctx, "blur.service.mmapi.cred.deviceID");
        }

        return retValue;
    }

    /**
     * Same source rule as getDeviceID, applied to the session token key.
     */
    public static String getSessionToken(Context ctx) {
        String retValue = "";

        if (getDeviceType(ctx).equals(MMApiDeviceType.MOTO.toString())) {

            retValue = getValueFromDB(ctx, "blur.service.mmapi.cred.sessionToken");
        } else if (getDeviceType(ctx).equals(MMApiDeviceType.NONMOTO.toString())) {

            retValue = getConfigValue(ctx, "blur.service.mmapi.cred.sessionToken");
        }

        return retValue;
    }

    /**
     * Process-wide cache of provider rows filled by readFromDB. Nothing in this class clears it,
     * so rows accumulate and each key keeps the value from its last read.
     */
    private static HashMap<String, String> mapDB = new HashMap<String, String>();

    /**
     * Held for the life of the process once acquired, and shared by every read, update and insert.
     */
    private static ContentProviderClient cpc;

    /**
     * The client of the settings provider, acquired from the first context passed in and kept.
     */
    synchronized private static ContentProviderClient getClient(Context ctx) {
        // If acquiring returns null, as when no provider holds the authority, cpc stays null and
        // the next call tries again.
        if (cpc == null) {
            cpc = ctx.getContentResolver().acquireContentProviderClient(CONTENT_URI);
        }
        return cpc;
    }

    /**
     * The provider is queried only while the cache is empty, so once any row is loaded, later
     * reads come from memory. A missing key or a failed read gives "".
     */
    public static String getValueFromDB(Context ctx, String key) {
        if (mapDB.size() == 0) {
            readFromDB(ctx);
        }
        return (mapDB.get(key) != null) ? mapDB.get(key) : "";
    }

    static ContentValues values = null;

    /**
     * Copies each row of a null-projection query as key from column 0 and value from column 1, so
     * it depends on the provider's column order; an existing entry with the same key is replaced.
     * Returns the shared map itself, or null when the provider call throws RemoteException.
     */
    public static HashMap<String, String> readFromDB(Context ctx) {
        try {
            Log.i(" CCEUtils "," came in readFromDB ");
            Cursor mCursor = getClient(ctx).query(CONTENT_URI, null, null, null, null);
            while (mCursor.moveToNext()) {
                mapDB.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();
        } catch (RemoteException e) {
            Log.e(" CCEUtils "," Retrival for DB failed ");
            return null;
        }

        return mapDB;
    }

    /**
     * Writes with update and a key = ? selection, so only rows whose key column matches change.
     * mapDB is not touched, so getValueFromDB can keep returning the older value. A
     * RemoteException is logged and dropped.
     */
    public static void insertIntoDB(Context ctx, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        try {
            getClient(ctx).update(CONTENT_URI, values, "key = ?", new String[]{String.valueOf(key)});
        } catch (RemoteException e) {
            Log.e(" CCEUtils "," Insertion to DB failed ");
        }
    }
    /**
     * With checkApk false, nothing is written and false is returned. Otherwise the plm package
     * must be installed; a row with key, value and category is then inserted and true is returned,
     * while a missing package or a RemoteException returns false.
     */
    public static boolean insertDefaultValues(Context ctx, String key, String value,String category,boolean checkApk) {

        if(checkApk)
        {
          try{
              ctx.getPackageManager().getPackageInfo("com.motorola.ccc.plm",0);
              ContentValues values = new ContentValues();
              values.put(KEY, key);
              values.put(VALUE, value);
              values.put(CATEGORY, category);

              getClient(ctx).insert(CONTENT_URI, values);
              return true;
          } catch(PackageManager.NameNotFoundException e) {
                Log.e(" CCEUtils "," Central apk not found ");
            } catch(RemoteException e) {
              Log.e(" CCEUtils "," Insertion of Deafult values failed ");
            }
        }

       return false;
    }

    private static SharedPreferences mPrefs = null;
    /**
     * One SharedPreferences instance per process, opened from the first context passed in.
     */
    synchronized private static SharedPreferences getPrefs(Context ctx) {
        if (mPrefs == null) {
            mPrefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    /**
     * Reads under a lock on the preferences object and returns null when the name is unset.
     */
    public static String getConfigValue(Context ctx, final String name) {
        String retValue = null;
        SharedPreferences prefs = getPrefs(ctx);
        synchronized (prefs) {
            retValue = prefs.getString(name, null);
        }
        return retValue;
    }

    /**
     * OLDMOTO binds the fixed service class in the cce package, MOTO the launch manager service in
     * the mainplm package, and NONMOTO this app's own copy of the first service class. All three
     * carry the polling-manager bind action.
     */
    public static Intent getPollingManagerServiceIntent(Context ctx)
    {
        Intent pmSvcIntent = new Intent("com.motorola.blur.service.blur.Actions.BIND_POLLINGMANAGER_WSPROXY_SVC");
        String pkgName=ctx.getPackageName();
        String devType = getDeviceType(ctx);
        if (devType.equals(MMApiDeviceType.OLDMOTO.toString())) {
            pkgName = "com.motorola.ccc.cce";
            pmSvcIntent.setClassName("com.motorola.ccc.cce",
                    "com.motorola.blur.service.blur.BlurServiceMother");

        } else if (devType.equals(MMApiDeviceType.MOTO.toString())) {
            pkgName = "com.motorola.ccc.mainplm";
            pmSvcIntent.setClassName(pkgName, "com.motorola.ccc.plm.launchmanager.LaunchManagerService");
        } else {
            pmSvcIntent.setClassName(pkgName,"com.motorola.blur.service.blur.BlurServiceMother");
        }
        return pmSvcIntent;
    }

    /**
     * Only OLDMOTO devices redirect to the cce package; MOTO and NONMOTO devices both target this
     * app's own service class.
     */
    public static Intent getWSProxyServiceIntent(Context ctx)
    {
        Intent wsProxySvcIntent = new Intent("com.motorola.blur.service.blur.Actions.BIND_WSPROXY_SVC");
        String pkg= ctx.getPackageName();
        if (getDeviceType(ctx).equals(MMApiDeviceType.OLDMOTO.toString())) {
            pkg = "com.motorola.ccc.cce";
        }
        wsProxySvcIntent.setClassName(pkg,
                "com.motorola.blur.service.blur.BlurServiceMother");

        return wsProxySvcIntent;
    }

   /**
    * Decides the type once and stores it: MOTO when the mainplm package is installed, otherwise
    * OLDMOTO when the cce package is, otherwise NONMOTO. Later calls return the stored string
    * without probing, so installing or removing a package afterwards does not change the answer
    * while the preference stays set.
    */
   public static String getDeviceType(Context context)
   {
       if(mPrefs == null) mPrefs =  getPrefs(context);

       if (mPrefs.getString("blur.service.mmapi.cred.deviceType",null) == null) {
           SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = prefs.edit();
           try {
               context.getPackageManager().getPackageInfo("com.motorola.ccc.mainplm",0);
               editor.putString("blur.service.mmapi.cred.deviceType", MMApiDeviceType.MOTO.toString());
           } catch(PackageManager.NameNotFoundException e) {
              try {
                  context.getPackageManager().getPackageInfo("com.motorola.ccc.cce", 0);
                  editor.putString("blur.service.mmapi.cred.deviceType", MMApiDeviceType.OLDMOTO.toString());
                  Log.d(LOG_TAG, " Central apk not found ");
              } catch (PackageManager.NameNotFoundException e1) {
                  Log.d(LOG_TAG, " CCE and Central apk not found ");
                  editor.putString("blur.service.mmapi.cred.deviceType", MMApiDeviceType.NONMOTO.toString());
              }
           }
           // apply writes to disk asynchronously but updates the in-memory instance for this file
           // name at once, so the read that follows sees the new value.
           editor.apply();
           Log.d(LOG_TAG, " value of the device type " + mPrefs.getString("blur.service.mmapi.cred.deviceType", ""));
       }
       return mPrefs.getString("blur.service.mmapi.cred.deviceType", null);
   }

   /**
    * True only when the cce package is installed and declares a service whose class name is
    * exactly the BlurServiceMother class; a missing package, or a package with no services, gives
    * false.
    */
   public static boolean isCCEIndigo(Context context) {
       boolean isIndigoCCE = false;
       PackageInfo cceInfo = null;

       try {
           cceInfo = context.getPackageManager().
                 getPackageInfo("com.motorola.ccc.cce", PackageManager.GET_SERVICES);
           ServiceInfo[] serviceInfoObjectArray = cceInfo.services;

           if (serviceInfoObjectArray != null) {
               for( ServiceInfo serviceInfoObject : serviceInfoObjectArray){
                   if(serviceInfoObject.name.equals("com.motorola.blur.service.blur.BlurServiceMother")){
                       isIndigoCCE = true;
                       break;
                   }
               }
           }

       } catch (PackageManager.NameNotFoundException e) {
           isIndigoCCE = false;
       }
       return isIndigoCCE;
   }

}
