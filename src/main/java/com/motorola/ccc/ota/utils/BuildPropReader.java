package com.motorola.ccc.ota.utils;

import android.os.Build;

import com.motorola.blur.service.blur.BSUtils;

/**
 * What the screens read of the running build.
 */
public class BuildPropReader {

    public static boolean isATT() {
        return BSUtils.isATT();
    }

    /** The Android release of the running build, e.g. "15". */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
