/*
 * Static helpers that classify the device and its SIM: they read Android system properties through
 * reflection on SystemProperties, compare the product wave with a reference, check the build
 * fingerprint and region flags, and read one field from a JSON message. Most checks go through
 * getSystemStringProperty(String), which yields null when the reflective call fails, so callers
 * treat null as unknown and answer false. isVerizonSIM chooses between a table lookup and an older
 * scan according to isProductWaveAtleastRefWave. No state is kept besides the constant table, and
 * no call order is required.
 */
package com.motorola.ccc.ota.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = "CommonService";
    private static final String IS_PRODUCTION_DEVICE = "ro.product.is_production";
    private static final String SERIAL_NUMBER_NOT_AVAILABLE = "SERIAL_NUMBER_NOT_AVAILABLE";
    /**
     * Maps a SIM operator code, as returned by getSimOperator, to the group id level 1 values
     * accepted for it; an empty-string entry stands for a SIM with no group id.
     */
    public static final HashMap<String, List<String>> DEFAULT_VZW_SIM = new HashMap<String, List<String>>() {{
        put("20404", Collections.singletonList("BAE0000000000000"));
        put("311480", Arrays.asList("", "BAE2000000000000", "BA01270000000000"));
        put("310590", Collections.singletonList("BA01270000000000"));
        put("310591", Collections.singletonList("BA01270000000000"));
        put("310592", Collections.singletonList("BA01270000000000"));
        put("310593", Collections.singletonList("BA01270000000000"));
        put("310594", Collections.singletonList("BA01270000000000"));
        put("310595", Collections.singletonList("BA01270000000000"));
        put("310596", Collections.singletonList("BA01270000000000"));
        put("310597", Collections.singletonList("BA01270000000000"));
        put("310598", Collections.singletonList("BA01270000000000"));
        put("310599", Collections.singletonList("BA01270000000000"));
    }};
    /**
     * Returns false at once if the SIM operator or subscriber id is empty. From wave 2023.4 only
     * the exact operator code is looked up in DEFAULT_VZW_SIM, and the group id is upper-cased
     * before comparing. Older waves scan a local list where either the operator matches or the
     * subscriber id starts with the code, and the group id must match exactly, case included.
     * Example: operator "20404" with its group id in lower case passes the newer path but not the
     * older one.
     */
    public static boolean isVerizonSIM(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        String group = telephonyManager.getGroupIdLevel1();
        String imsi = telephonyManager.getSubscriberId();

        if (TextUtils.isEmpty(operator) || TextUtils.isEmpty(imsi)) {
            return false;
        } else if (isProductWaveAtleastRefWave("2023.4")) {
            List<String> groupList = DEFAULT_VZW_SIM.get(operator);
            // The operator must be a key of DEFAULT_VZW_SIM. An empty list accepts any group,
            // otherwise the upper-cased group id must be listed, and an "" entry matches an empty
            // or absent group id.
            return groupList != null && (groupList.isEmpty() || groupList.contains((group == null ? "" : group).toUpperCase(Locale.ROOT)));
        } else {
            // Operator codes of Verizon SIMs
            String[] operatorCode = {"311480", "20404"};
            // Group identifier level1 expected for the operator code at the same index
            String[] groupIdentifier = {"", "BAE0000000000000", "BA01270000000000"};

            // Each code is paired by index with groupIdentifier; an empty expected value accepts
            // any group id, null included.
            for (int i = 0; i < operatorCode.length; i++) {
                if ((!TextUtils.isEmpty(operator) && operator.equals(operatorCode[i])) ||
                        (!TextUtils.isEmpty(imsi) && imsi.startsWith(operatorCode[i]))) {
                    if (TextUtils.isEmpty(groupIdentifier[i]) || groupIdentifier[i].equals(group)) {
                        CommonLogger.d(TAG, "It is Verizon SIM");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Null comes back for null or empty input, or for text that doesn't parse as a JSON object; a
     * parsed object without the field gives the empty string, since optString defaults to "".
     */
    public static String getAdminApnUrl(String zipRxMsg) {
        String adminApnUrl = null;
        if (!TextUtils.isEmpty(zipRxMsg)) {
            try {
                adminApnUrl = new JSONObject(zipRxMsg).optString("adminApnUrl");
            } catch (JSONException e) {
                CommonLogger.e(TAG, "JSONException in CommonUtils, " + "getAdminApnUrl: " + e.toString());
            }
        }
        return adminApnUrl;
    }

    public static String getId() {
        // Build.getSerial can throw a SecurityException when the caller lacks permission, and it
        // isn't caught here; only an empty serial is turned into the SERIAL_NUMBER_NOT_AVAILABLE
        // marker.
        String id = Build.getSerial();
        return TextUtils.isEmpty(id) ? SERIAL_NUMBER_NOT_AVAILABLE : id;
    }

    /**
     * Checks if this is secure or debug build.
     */
    public static boolean isSecure() {
        // The substring may sit anywhere in the fingerprint; only the true case is logged.
        if (Build.FINGERPRINT != null && Build.FINGERPRINT.contains("release-keys")) {
            CommonLogger.d(TAG, "Secure Build.");
            return true;
        }
        return false;
    }

    /**
     * Checks if this is a PROD/DOGFOOD build
     */
    public static boolean isDogfoodDevice() {
        String isProduction = getSystemStringProperty(IS_PRODUCTION_DEVICE);
        // Only the value false, in any letter case, marks a dogfood device; an unset property
        // (empty), a failed read (null) or any other value gives false.
        return !TextUtils.isEmpty(isProduction) && isProduction.toLowerCase().equals("false");
    }

    /**
     * Checks whether the current device is China-region device.
     * <p>
     * Constant check based on build properties for specific CN configurations.
     *
     * @return {@code true}: The current device is China-region device.
     * {@code false}: otherwise.
     */
    public static boolean isChinaDevice() {
        String retCnBrandProp = "ro.mot.build.customerid";
        String prcVersionProp = "ro.lenovo.region";
        String prcCountryProp = "ro.product.is_prc";
        String retCnBrand = CommonUtils.getSystemStringProperty(retCnBrandProp);
        String prcVersion = CommonUtils.getSystemStringProperty(prcVersionProp);
        String prcCountry = CommonUtils.getSystemStringProperty(prcCountryProp);
        // && binds tighter than ||, so these are three separate tests: customer id equal to retcn,
        // region equal to prc, or is_prc parsing as true. Boolean.parseBoolean returns false for
        // null, so a failed read of that property counts as no.
        return !TextUtils.isEmpty(retCnBrand) && "retcn".equals(retCnBrand) || !TextUtils.isEmpty(
                prcVersion) && "prc".equals(prcVersion) ||
                Boolean.parseBoolean(prcCountry);
    }

    public static boolean isLenovoDeBrandDevice() {
        String whiteLabel = "ro.product.white_label";
        // True only when the property reads as true ignoring case; unset or unreadable gives
        // false.
        return Boolean.parseBoolean(CommonUtils.getSystemStringProperty(whiteLabel));
    }

    public static String getSystemStringProperty(String propName) {
        try {
            Class sysProp = Class.forName("android.os.SystemProperties");
            Method get = sysProp.getMethod("get", String.class);
            // SystemProperties.get is static, so the first argument to invoke is ignored; any
            // reflection or invocation failure is logged and yields null, unlike the overloads
            // below, which fall back to a default.
            return (String) get.invoke(sysProp, propName);
        } catch (Exception e) {
            CommonLogger.e(TAG, "get " + propName + " from SystemProperties failed - exception : " +
                    e.toString());
        }
        return null;
    }

    /**
     * On a reflection failure defValue is returned, so the caller sees the same result as for an
     * unset property.
     */
    public static boolean getSystemBooleanProperty(String propName, boolean defValue) {
        Class sysProp;
        boolean flag;
        try {
            sysProp = Class.forName("android.os.SystemProperties");
            Method method = sysProp.getDeclaredMethod("getBoolean", new Class[]{String.class, boolean.class});
            flag = (boolean) method.invoke(null, new Object[]{propName, defValue});
            CommonLogger.e(TAG, "CommonUtils.getSystemBooleanProperty " + flag);
            return flag;
        } catch (Exception e) {
            CommonLogger.e(TAG, "get " + propName + " from SystemProperties failed - exception : " +
                    e.toString());
            return defValue;
        }
    }

    public static String getSystemStringProperty(String propName, String defValue) {
        try {
            Class sysProp = Class.forName("android.os.SystemProperties");
            Method method = sysProp.getDeclaredMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(null, new Object[]{propName, defValue});
        } catch (Exception e) {
            CommonLogger.e(TAG, "get " + propName + " from SystemProperties failed - exception : " +
                    e.toString());
        }

        return defValue;
    }

    /**
     * The Integer returned by invoke is unboxed to int; failures return defValue.
     */
    public static int getSystemIntProperty(String propName, int defValue) {
        try {
            Class sysProp = Class.forName("android.os.SystemProperties");
            Method method = sysProp.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
            return (int) method.invoke(null, new Object[]{propName, defValue});
        } catch (Exception e) {
            CommonLogger.e(TAG, "get " + propName + " from SystemProperties failed - exception : " +
                    e.toString());
        }

        return defValue;
    }

    /**
     * Compares wave strings of the form year.number. Example: product 2024.1 against reference
     * 2023.4 gives true because the year is greater, while 2023.3 against 2023.4 gives false
     * because the years tie and 3 is less than 4. A missing property, a null reference, a string
     * without exactly one dot, or a non-numeric part all give false.
     */
    public static boolean isProductWaveAtleastRefWave(String refWave) {
        String productWave = CommonUtils.getSystemStringProperty("ro.mot.product_wave");

        if(productWave == null || refWave == null) {
            return false;
        }

        boolean isProductWaveAtleastRefWave = false;
        String[] productWaveStr = productWave.split("\\.");
        String[] refWaveStr = refWave.split("\\.");

        if (productWaveStr != null && productWaveStr.length == 2 &&
                refWaveStr != null && refWaveStr.length == 2) {
            try {
                int productWaveYear = Integer.parseInt(productWaveStr[0]);
                int productWaveNumber = Integer.parseInt(productWaveStr[1]);
                int refWaveYear = Integer.parseInt(refWaveStr[0]);
                int refWaveNumber = Integer.parseInt(refWaveStr[1]);

                // The year must not be lower; on a tied year the number decides, and equal waves
                // count as at least.
                if ((productWaveYear >= refWaveYear) && (productWaveYear > refWaveYear ||
                        (productWaveNumber >= refWaveNumber))) {
                    isProductWaveAtleastRefWave = true;
                }
            } catch (NumberFormatException e) {
                CommonLogger.e(TAG, "Exception in isProductWaveAtleastRefWave:" +
                        e.getMessage());
            }
        }

        CommonLogger.d(TAG, "productWave = " + productWave + " refWave = " +
                refWave + " isWaveAtleast = " + isProductWaveAtleastRefWave);

        return isProductWaveAtleastRefWave;
    }
}
