package com.motorola.ccc.ota.utils;

import android.os.StatFs;

import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;

import java.io.File;

/**
 * Where the update package is kept on the device, and whether it fits there.
 */
public class FileUtils {

    /** One package at a time: the file a source writes and the installer reads. */
    public static final String PACKAGE_FILE = "update.zip";

    private static File packageDir() {
        return OtaApplication.getGlobalContext().getFilesDir();
    }

    public static String getLocalPath(BotaSettings settings) {
        return new File(packageDir(), PACKAGE_FILE).getPath();
    }

    /** The same file as getLocalPath(settings): a package is kept under one name whatever its version. */
    public static String getLocalPath(ApplicationEnv env, BotaSettings settings, String version) {
        return getLocalPath(settings);
    }

    /** True when size more bytes fit where the package is kept. */
    public static boolean isSpaceAvailable(ApplicationEnv env, long size) {
        File dir = packageDir();
        dir.mkdirs();
        long available = new StatFs(dir.getPath()).getAvailableBytes();
        Logger.debug(Logger.TAG, "FileUtils.isSpaceAvailable: need " + size + ", have " + available);
        return available >= size;
    }
}
