package com.motorola.ccc.ota;

import android.content.Context;
import android.os.RecoverySystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's part of an install: recovery takes the package and the device restarts. This
 * stand-in records each package handed to recovery; the restart is the host's to play.
 */
@Implements(RecoverySystem.class)
public class DeviceRecovery {

    public static final List<File> handedOff = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void installPackage(Context context, File packageFile) {
        handedOff.add(packageFile);
    }
}
