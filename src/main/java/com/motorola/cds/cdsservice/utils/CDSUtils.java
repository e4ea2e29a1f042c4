/*
 * Static helpers that gather device, build, extra and identity details into JSONObjects, and that
 * turn a response's contentResources array into per-network download URLs and headers. Hidden
 * platform APIs, namely system properties and the multi-SIM telephony manager, are reached by
 * reflection. Most failures are logged and turned into null, false or a placeholder string rather
 * than thrown. The single-SIM telephony lookups first consult a telephony-feature flag cached in
 * two static fields, so a device without telephony reports NO_IMEI and NO_IMSI.
 */
package com.motorola.cds.cdsservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.motorola.cds.cdsservice.responsedataobjects.ContentResource;
import com.motorola.cds.cdsservice.responsedataobjects.NetworkTags;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CDSUtils {
    /**
     * System property read into the carrier field of the extra info.
     */
    public static final String RO_CARRIER = "ro.carrier";

    public static final String SERVER_URL = "cds-server.example";

    public static final String STATE_BASE_URL = "cds/upgrade/1/state";

    public static final String CHECK_BASE_URL = "cds/upgrade/1/check";

    public static final String RESOURCES_BASE_URL = "cds/upgrade/1/resources";

    public static final String BLUR_VERSION_PROP = "ro.build.version.full";

    public static final String IDTYPE = "serialNumber";

    public static final String MEID_NOT_AVAILABLE = "MEID_NOT_AVAILABLE";

    /* These are the networkTags which are returned by the server with contentResources */
    private static String[] NETWORK_TAG_LIST = {
            "WIFI", "CELL", "USEADMINAPN"
    };

    /**
     * Placeholders used instead of null: the NO_ values when the device lacks telephony, the
     * NOT_AVAILABLE values when a telephony call returns null.
     */
    private static final String NO_IMSI = "NO_IMSI";

    private static final String NO_IMEI = "NO_IMEI";

    private static final String IMSI_NOT_AVAILABLE = "IMSI_NOT_AVAILABLE";

    private static final String IMEI_NOT_AVAILABLE = "IMEI_NOT_AVAILABLE";

    private static final String SERIAL_NUMBER_NOT_AVAILABLE = "SERIAL_NUMBER_NOT_AVAILABLE";

    /**
     * Service name and class name of the multi-SIM telephony manager; both are resolved at run
     * time, so a device without them takes the single-SIM path.
     */
    private static final String MSIM_TELEPHONY_SERVICE = "phone_msim";

    private static final String MSIM_TELEPHONY_MANAGER_CLASS = "android.telephony.MSimTelephonyManager";

    /**
     * Subscription indexes passed to the multi-SIM getDeviceId(int) and getSubscriberId(int).
     */
    private static final int PRIMARY_SUBS_KEY = 0;

    private static final int SECONDARY_SUBS_KEY = 1;

    /**
     * Exact byte count readCIDFromPartition reads; its loop ends only once this many bytes have
     * arrived.
     */
    private static final int cidBlockDataLen = 2630;

    private static final String CID_BLOCK_PATH = "/dev/block/platform/msm_sdcc.1/by-name/cid";

    /**
     * Cached result of the telephony-feature check; it starts true, so a null context seen before
     * any check counts as capable.
     */
    private static boolean mMobileDataCapable = true;

    /**
     * Set once the check has run with a non-null PackageManager; after that the cached value is
     * returned without asking again.
     */
    private static boolean mMobileDataCapableReady = false;

    /**
     * Reads a fixed-size block from CID_BLOCK_PATH and returns it Base64-encoded on one line, or
     * null if opening or reading throws; the stream is closed in finally either way.
     */
    public static String readCIDFromPartition() {
        byte[] cidBlockData = new byte[cidBlockDataLen];
        FileInputStream ios = null;
        String cid = null;
        try {
            ios = new FileInputStream(CID_BLOCK_PATH);
            int len = 0;

            // read may return fewer bytes than asked, so each pass fills the remaining space
            // starting at offset len until the buffer is full.
            while (len != cidBlockDataLen) {
                int len_temp = ios.read(cidBlockData, len, cidBlockDataLen - len);
                CDSLogger.d("CdsService", "Bytes read from block = " + len_temp);
                len += len_temp;
            }
            // Example: 2630 bytes encode to 4 * ceil(2630 / 3) = 3508 characters, the last one
            // padding, with no line breaks because of NO_WRAP.
            cid = Base64.encodeToString(cidBlockData, Base64.NO_WRAP);
        } catch (Exception e) {
            CDSLogger.i("CdsService", "Failed to read CID block " + e);
        } finally {
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException e) {
                    CDSLogger.d("CdsService", "Release ios error " + e);
                }
            }
        }
        return cid;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so this never returns null and serialNumber is
     * always present in the identity info.
     */
    public static String getId() {
        String id = Build.SERIAL;
        if (TextUtils.isEmpty(id)) {
            id = SERIAL_NUMBER_NOT_AVAILABLE;
        }
        return id;
    }

    public static String getContextKey() {
        return Build.MODEL;
    }

    /**
     * Builds device attributes from Build fields, system properties and the default locale, or
     * returns null if a put throws JSONException. A property whose reflective lookup failed yields
     * null, and JSONObject.put with a null value removes the key, so that entry is simply absent.
     */
    public static JSONObject getDeviceInfoAsJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("hardware", Build.HARDWARE);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("product", CDSUtils.getSystemStringProperty("ro.product.display"));
            jsonObject.put("os", getOperatingSystem());
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("country",
                    CDSUtils.getSystemStringProperty(CDSUtils.REGION));
            jsonObject.put("region", CDSUtils.getSystemStringProperty(CDSUtils.REGION));
            jsonObject.put("language",
                    CDSUtils.getSystemStringProperty(CDSUtils.LANGUAGE));
            jsonObject.put("userLanguage", Locale.getDefault().toString());
        } catch (JSONException e) {
            CDSLogger.e("CdsService", "Failed to create JSON object for DeviceInfo" + e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Adds build and runtime details plus the caller's network string and APK version.
     * provisionedTime is optional varargs and only its first value is used:
     * getExtraInfoAsJsonObject("WIFI", 12) stores 0, while passing 1500L, 2000L stores 1500.
     */
    public static JSONObject getExtraInfoAsJsonObject(String network, int apkVersion,
            long... provisionedTime) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("carrier", CDSUtils.getSystemStringProperty(RO_CARRIER));
            jsonObject.put("bootloaderVersion", Build.BOOTLOADER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("fingerprint", Build.FINGERPRINT);
            jsonObject.put("radioVersion", Build.getRadioVersion());
            jsonObject.put("buildTags", Build.TAGS);
            jsonObject.put("buildType", Build.TYPE);
            jsonObject.put("buildDevice", Build.DEVICE);
            jsonObject.put("buildId", Build.ID);
            jsonObject.put("buildDisplayId", Build.DISPLAY);
            jsonObject.put("incrementalVersion", Build.VERSION.INCREMENTAL);
            jsonObject.put("releaseVersion", Build.VERSION.RELEASE);
            jsonObject.put("softwareVersion", getSystemStringProperty(BLUR_VERSION_PROP));
            jsonObject.put("provisionedTime", provisionedTime.length > 0 ? provisionedTime[0] : 0);
            jsonObject.put("network", network);
            jsonObject.put("apkVersion", apkVersion);
        } catch (JSONException e) {
            CDSLogger.e("CdsService", "Failed to create JSON object for ExtraInfo" + e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Chooses the identifier source by device type. A multi-SIM device gets imei/imsi for
     * subscription 0 and imei2/imsi2 for subscription 1 through reflection. Any other device gets
     * imei and imsi from TelephonyManager, plus meid only when the phone type is CDMA.
     * serialNumber is added in every case, and a JSONException makes the result null.
     */
    public static JSONObject getIdentityInfoAsJsonObject(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (isMultiSimDevice()) {
                // These reflective getters return null when the service is missing or a call
                // throws, and putting null drops the key, so these entries can be absent.
                jsonObject.put("imei", getImei(context, PRIMARY_SUBS_KEY));
                jsonObject.put("imsi", getImsi(context, PRIMARY_SUBS_KEY));
                jsonObject.put("imei2", getImei(context, SECONDARY_SUBS_KEY));
                jsonObject.put("imsi2", getImsi(context, SECONDARY_SUBS_KEY));
            } else {
                if (isCDMAOnlyDevice(context)) {
                    jsonObject.put("meid", getMeid(context));
                }
                jsonObject.put("imei", getImei(context));
                jsonObject.put("imsi", getImsi(context));
            }
            jsonObject.put(IDTYPE, getId());
            return jsonObject;
        } catch (JSONException e) {
            CDSLogger.e("CdsService", "Failed to create JSON object for identityInfo" + e);
        }
        return null;
    }

    /**
     * Flattens a check response into proceed plus wifiUrl/wifiHeaders, cellUrl/cellHeaders and
     * adminApnUrl/adminApnHeaders taken from the contentResources array. It returns null for a
     * null input, an empty array, or any exception while parsing.
     */
    public static JSONObject convertJsonArraytoJsonObject(JSONObject contentResource) {
        if (contentResource == null) {
            return null;
        }
        JSONObject downloadContent = null;

        try {
            downloadContent = new JSONObject();
            // getBoolean throws when proceed is absent or not convertible to a boolean, which ends
            // in the catch and a null result.
            downloadContent.put("proceed", contentResource.getBoolean("proceed"));

            Gson gson = new Gson();
            // The org.json array is turned back into text so that Gson can parse it into
            // ContentResource objects by field name.
            ContentResource[] contentResources = gson.fromJson(
                    contentResource.optJSONArray("contentResources").toString(),
                    ContentResource[].class);

            // With no resources there is nothing to download, so the result is null rather than an
            // object holding only proceed.
            if (contentResources == null || contentResources.length <= 0) {
                return null;
            }

            /*
             * Multiple tags may be provided for each of the downloadURL. First, look for correct
             * network tag from the list and assign that downloadURL to the respective attribute of
             * downloadContent
             */
            for (ContentResource contentResourceData : contentResources) {
                String[] tag = contentResourceData.getTags();
                for (String networktag : tag) {
                    // Unlisted tags are skipped before valueOf, because Enum.valueOf throws
                    // IllegalArgumentException for an unknown name and that would abort the whole
                    // conversion.
                    if (networktag == null || !isNetworkTagValid(networktag)) {
                        continue;
                    }
                    // Each matching tag writes its resource's URL and headers, and a later
                    // resource with the same tag overwrites an earlier one. Example: [{url A, tags
                    // [WIFI, CELL]}, {url B, tags [CELL]}] gives wifiUrl A and cellUrl B.
                    switch (NetworkTags.valueOf(networktag)) {
                        case WIFI:
                            downloadContent.put("wifiUrl", contentResourceData.getDownloadURL());
                            downloadContent.put("wifiHeaders", contentResourceData.getHeaders());
                            break;
                        case CELL:
                            downloadContent.put("cellUrl", contentResourceData.getDownloadURL());
                            downloadContent.put("cellHeaders", contentResourceData.getHeaders());
                            break;
                        case USEADMINAPN:
                            downloadContent.put("adminApnUrl", contentResourceData.getDownloadURL());
                            downloadContent.put("adminApnHeaders",
                                    contentResourceData.getHeaders());
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            CDSLogger.e("CdsService", "Error in parsing contentResources response" + e);
            return null;
        }
        CDSLogger.d("CdsService", "downloadContent: " + downloadContent.toString());
        return downloadContent;
    }

    /**
     * Exact, case-sensitive match against NETWORK_TAG_LIST, so "wifi" is rejected.
     */
    private static boolean isNetworkTagValid(String tag) {
        for (String networktype : NETWORK_TAG_LIST) {
            if (networktype.equals(tag))
                return true;
        }
        return false;
    }

    private static final String COUNTRY = "ro.product.locale.region";

    private static final String LANGUAGE = "ro.product.locale.language";

    private static final String PRODUCT = "ro.product.display";

    private static final String REGION = "ro.product.locale.region";

    /**
     * Calls the hidden static android.os.SystemProperties.get(String) by reflection; invoke
     * ignores the receiver for a static method. It returns null if the class or method is missing
     * or the call throws.
     */
    public static String getSystemStringProperty(String key) {
        String retVal = null;
        try {
            final Class systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);
            retVal = (String) get.invoke(systemProperties, key);
        } catch (Exception exception) {
            CDSLogger.e("CdsService", "get " + key + " from SystemProperties failed"
                    + " - exception : " + exception.toString());
        }
        return retVal;
    }

    /**
     * Joins three runtime properties with colons; an unset property appears as the text null.
     */
    private static String getOperatingSystem() {
        String osName = System.getProperty("os.name");
        String vmName = System.getProperty("java.vm.name");
        String runtimeName = System.getProperty("java.runtime.name");
        return osName + ":" + vmName + ":" + runtimeName;
    }

    /**
     * Reads the device ID for subscription subsKey from the multi-SIM manager by reflection. A
     * null answer becomes IMEI_NOT_AVAILABLE, but a missing service or any reflective exception
     * returns null.
     */
    private static String getImei(Context context, int subsKey) {
        String imei = null;
        try {
            Object mSimTelephonyManager = context.getSystemService(MSIM_TELEPHONY_SERVICE);
            if (mSimTelephonyManager != null) {
                Class mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
                Method getDeviceIdMeth = mSimTelephonyManagerClass.getMethod("getDeviceId",
                        new Class[] {
                                int.class
                        });
                imei = (String) getDeviceIdMeth.invoke(mSimTelephonyManager, new Object[] {
                        subsKey
                });
                if (imei == null) {
                    imei = IMEI_NOT_AVAILABLE;
                }
            } else {
                CDSLogger.e("CdsService", "mSimTelephonyManager is null");
            }
        } catch (Exception e) {
            CDSLogger.e("CdsService", "Error getting IMEI from framework, Exception:" + e);
        }
        return imei;
    }

    /**
     * Same reflective pattern calling getSubscriberId(int): a null answer becomes
     * IMSI_NOT_AVAILABLE, while a missing service or an exception gives null.
     */
    private static String getImsi(Context context, int subsKey) {
        String imsi = null;
        try {
            Object mSimTelephonyManager = context.getSystemService(MSIM_TELEPHONY_SERVICE);
            if (mSimTelephonyManager != null) {
                Class mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
                Method getSubsIdMeth = mSimTelephonyManagerClass.getMethod("getSubscriberId",
                        new Class[] {
                                int.class
                        });
                imsi = (String) getSubsIdMeth.invoke(mSimTelephonyManager, new Object[] {
                        subsKey
                });
                if (imsi == null) {
                    imsi = IMSI_NOT_AVAILABLE;
                }
            } else {
                CDSLogger.e("CdsService", "mSimTelephonyManager is null");
            }
        } catch (Exception e) {
            CDSLogger.e("CdsService", "Error getting IMSI from framework, Exception: " + e);
        }
        return imsi;
    }

    /**
     * True only if the multi-SIM class exists, its static getDefault yields an instance, and
     * isMultiSimEnabled on that instance returns true; any exception along the way gives false.
     */
    private static boolean isMultiSimDevice() {
        boolean isMultiSimDevice = false;
        try {
            Class mSimTelephonyManagerClass = Class.forName(MSIM_TELEPHONY_MANAGER_CLASS);
            Method getDefaultMeth = mSimTelephonyManagerClass.getMethod("getDefault", new Class[] {});
            Object mSimTelephonyManager = getDefaultMeth.invoke(mSimTelephonyManagerClass,
                    new Object[] {});
            Method isMultiSimEnabledMeth = mSimTelephonyManagerClass
                    .getMethod("isMultiSimEnabled");
            isMultiSimDevice = (Boolean) isMultiSimEnabledMeth.invoke(mSimTelephonyManager);
        } catch (Exception e) {
            CDSLogger.d("CdsService", "Error checking isMultiSimEnabled, Exception:" + e);
        }
        return isMultiSimDevice;
    }

    /**
     * True only for PHONE_TYPE_CDMA; a missing TelephonyManager counts as PHONE_TYPE_NONE and
     * gives false.
     */
    private static boolean isCDMAOnlyDevice(Context context) {
        boolean isCDMA = false;
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        if (telephonyMgr != null) {
            phoneType = telephonyMgr.getPhoneType();
        }

        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            isCDMA = true;
        }
        return isCDMA;
    }

    /**
     * Takes the single-SIM getDeviceId as the MEID, and maps a null result or a missing service to
     * MEID_NOT_AVAILABLE.
     */
    private static String getMeid(Context context) {
        String meid = null;
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyMgr != null) {
            meid = telephonyMgr.getDeviceId();
        }
        if (meid == null) {
            meid = MEID_NOT_AVAILABLE;
        }
        return meid;
    }

    /**
     * A null context returns the cached value, which is true before any check. If
     * getPackageManager returns null the check is not marked done and runs again on the next call.
     * Once it is done, the answer stays fixed.
     */
    private static boolean isMobileDataCapable(Context context) {
        if (context == null) {
            return mMobileDataCapable;
        }
        if (!mMobileDataCapableReady) {
            PackageManager pMgr = context.getPackageManager();
            if (pMgr != null) {
                // Only a negative answer changes the flag; a device with telephony keeps the
                // initial true.
                if (!pMgr.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    mMobileDataCapable = false;
                }
                mMobileDataCapableReady = true;
            }
        }
        return mMobileDataCapable;
    }

    /**
     * Single-SIM IMSI: NO_IMSI without telephony, otherwise the subscriber ID, with a null result
     * or missing service mapped to IMSI_NOT_AVAILABLE.
     */
    private static String getImsi(Context context) {
        String imsi = null;
        if (!isMobileDataCapable(context)) {
            imsi = NO_IMSI;
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyMgr != null) {
                imsi = telephonyMgr.getSubscriberId();
            }
            if (imsi == null) {
                imsi = IMSI_NOT_AVAILABLE;
            }
        }
        return imsi;
    }

    /**
     * Single-SIM IMEI: NO_IMEI without telephony, otherwise getDeviceId, with a null result or
     * missing service mapped to IMEI_NOT_AVAILABLE.
     */
    private static String getImei(Context context) {
        String imei = null;
        if (!isMobileDataCapable(context)) {
            imei = NO_IMEI;
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyMgr != null) {
                imei = telephonyMgr.getDeviceId();
            }
            if (imei == null) {
                imei = IMEI_NOT_AVAILABLE;
            }
        }
        return imei;
    }
}
