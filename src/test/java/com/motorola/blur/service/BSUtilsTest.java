/*
 * Robolectric tests for three parts of BSUtils: credentials read from shared preferences, settings
 * read from and inserted through a provider registered under the plm authority, and a boolean
 * system property.
 */
package com.motorola.blur.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.motorola.blur.service.blur.BSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BSUtilsTest {

    /** The plm app's settings: one row of key and value; inserts are kept. */
    public static class PlmSettings extends ContentProvider {
        /**
         * This list is static and never cleared, so the get(0) check later relies on no earlier
         * insert in the same run.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection and always returns one row with the value
         * "D-1". So getValueFromDB sees that value whatever key it asks for.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"key", "value"});
            c.addRow(new Object[] {"blur.service.mmapi.cred.deviceID", "D-1"});
            return c;
        }
        /**
         * Records the values and returns the given uri rather than null.
         */
        @Override public Uri insert(Uri u, ContentValues v) { inserted.add(v); return u; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void credentialsFollowTheStoredDeviceType() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Seeds the preferences file with a device ID and a token. No provider is registered in
        // this test, so the expected "D-2" and "T-2" can only come from these preferences.
        ctx.getSharedPreferences("blur_services_config", Context.MODE_PRIVATE).edit()
                .putString("blur.service.mmapi.cred.deviceID", "D-2")
                .putString("blur.service.mmapi.cred.sessionToken", "T-2").commit();
        assertEquals("NONMOTO", BSUtils.getDeviceType(ctx));
        assertEquals("D-2", BSUtils.getDeviceID(ctx));
        assertEquals("T-2", BSUtils.getSessionToken(ctx));
    }

    @Test
    public void settingsAreReadFromAndAddedToThePlmProvider() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The provider and a package named after the plm app are both set up, so the lookup finds
        // the provider.
        Robolectric.buildContentProvider(PlmSettings.class).create("com.motorola.ccc.plm.misc");
        PackageInfo plm = new PackageInfo();
        plm.packageName = "com.motorola.ccc.plm";
        shadowOf(ctx.getPackageManager()).installPackage(plm);
        assertEquals("D-1", BSUtils.getValueFromDB(ctx, "blur.service.mmapi.cred.deviceID"));
        assertTrue(BSUtils.insertDefaultValues(ctx, "k", "v", "c", true));
        // The inserted ContentValues carry the value under the column "value".
        assertEquals("v", PlmSettings.inserted.get(0).getAsString("value"));
    }

    @Test
    public void booleanPropertyIsRead() {
        ShadowSystemProperties.override("persist.bsutils.flag", "true");
        // The default passed is false, so a true result can only come from the overridden
        // property.
        assertTrue(BSUtils.getSystemBooleanProperty("persist.bsutils.flag", false));
    }
}
