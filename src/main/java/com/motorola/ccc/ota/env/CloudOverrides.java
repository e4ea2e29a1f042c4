/*
 * Lets a properties file on device storage override the stored master cloud address.
 * `getOverrideFileIfExists` picks the path: the `SECONDARY_STORAGE` directory first, else the
 * primary external storage when it is mounted. `setMasterCloud` reads that file if it exists and
 * copies its master-cloud property into the preferences. It does so only when the value equals one
 * of the addresses in the `validMasterUrls` string resource.
 */
package com.motorola.ccc.ota.env;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;
import com.motorola.ccc.ota.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class CloudOverrides {
    public static final String CLOUD_OVERRIDE_FILENAME = "cloud_override.prop";

    /**
     * Replaces the stored master cloud with the one from the override file, but only when it is
     * one of the space-separated addresses of validMasterUrls.
     */
    public static void setMasterCloud(SharedPreferences state) {
        Resources res = OtaApplication.getGlobalContext().getResources();
        String tag = "OtaApp";
        InputStream inputStream = null;
        // The editor is applied in the finally block, so an empty edit is applied when the file
        // has no usable value or reading fails.
        SharedPreferences.Editor prefs = state.edit();

        // Check for an override of master cloud
        File filename = getOverrideFileIfExists();
        // The exists check is needed because the path returned may point at a file that is not
        // there.
        if (filename != null && filename.exists()) {
            String validMasterUrls = res.getString(R.string.validMasterUrls);
            try {
                inputStream = new FileInputStream(filename);
                Properties p = new Properties();
                // Parses key=value lines; the key looked up is the same one used for the
                // preference below.
                p.load(inputStream);
                String masterCloud = p.getProperty(BotaSharedSettings.MASTER_CLOUD.key());
                // A file without the property leaves the stored master cloud unchanged.
                if (masterCloud != null) {
                    // validMasterUrls is one string of space-separated addresses; the override
                    // passes only when it is one of them, whole.
                    if (Arrays.asList(validMasterUrls.split("\\s+")).contains(masterCloud)) {
                        prefs.putString(BotaSharedSettings.MASTER_CLOUD.key(), masterCloud);
                    } else {
                        Logger.warn(tag, "findMasterCloud(): ignoring override master cloud: " + masterCloud);
                    }
                }
            } catch (IOException e) {
                Logger.error(tag, "findMasterCloud(): override file, io exception" + e + "," + e.getMessage());
            } finally {
                // Runs even after an IOException, before the stream is closed.
                prefs.apply();
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.error(tag, "findMasterCloud(): exception closing input stream" + e + "," + e.getMessage());
                    }
                }
            }
        }
    }

    public static File getOverrideFileIfExists() {
        File f = null;
        // May be null; `new File(null, name)` then yields the bare relative name, which normally
        // does not exist and so falls through to the check below.
        String extSdCard = System.getenv("SECONDARY_STORAGE");
        try {
            f = new File(extSdCard, CLOUD_OVERRIDE_FILENAME);
            // Falls back only when the secondary file is absent and external storage is mounted;
            // otherwise the secondary path is returned even if it does not exist.
            if(!f.exists()) {
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    f = new File(sdcard, CLOUD_OVERRIDE_FILENAME);
                }
            }
        } catch(Exception e) {
            Logger.error("OtaApp", "getOverrideFileIfExists(): Exception while attempting to read override file: " + e + "," + e.getMessage());
            // Null only on an exception, which is why callers must check for null as well as
            // existence.
            f = null;
        }

        return f;
    }
}
