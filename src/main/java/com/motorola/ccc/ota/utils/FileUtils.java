package com.motorola.ccc.ota.utils;

import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;

import java.io.File;

/**
 * Where the update package lives on the device.
 */
public class FileUtils {

    /** The one package the app holds at a time, in its own files folder. */
    public static final String PACKAGE_FILE_NAME = "update.zip";

    /** The path of the downloaded package that recovery installs. */
    public static String getLocalPath(BotaSettings settings) {
        return new File(OtaApplication.getGlobalContext().getFilesDir(), PACKAGE_FILE_NAME).getPath();
    }
}
