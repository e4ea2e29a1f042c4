package com.motorola.ccc.ota;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's managed dialogs as a device has them: Robolectric's own showDialog asks an activity
 * for onCreateDialog(int) only, a device asks onCreateDialog(int, Bundle). This runs the
 * platform's showDialog.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(PlatformActivity.class, activity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface PlatformActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
