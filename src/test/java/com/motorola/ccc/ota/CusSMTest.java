/*
 * Drives handleNewVersion with metadata built from JSON, with the running build set to FROM. The
 * call order matters: the fourth call records the newer version, and the fifth then finds it
 * already recorded even though it comes from another source.
 */
package com.motorola.ccc.ota;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.UpgradeSourceType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which versions the state machine takes on for the running build. */
@RunWith(RobolectricTestRunner.class)
public class CusSMTest {

    /**
     * This serves both as the running build, set through Host.setBuildVersion, and as the
     * current-version argument to each call.
     */
    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";

    private static MetaData meta(String minVersion, String version) throws Exception {
        return new MetaData(new JSONObject().put("minVersion", minVersion).put("version", version));
    }

    @Test
    public void onlyANewerVersionForTheRunningBuildIsRecordedAndOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setBuildVersion(FROM);
        CusSM sm = ((OtaApplication) app).getStateMachine();
        String newer = "Blur_Version.0.1.0.robolectric.unknown..unknown";

        // A minVersion that differs from the running build is rejected as invalid.
        assertEquals(NewVersionHandler.ReturnCode.NEW_VERSION_INVALID, sm.handleNewVersion(
                meta("Blur_Version.0.0.9.robolectric.unknown..unknown", newer), FROM, UpgradeSourceType.bota, "", ""));
        // A version string that cannot be parsed is invalid.
        assertEquals(NewVersionHandler.ReturnCode.NEW_VERSION_INVALID, sm.handleNewVersion(
                meta(FROM, "not a version"), FROM, UpgradeSourceType.bota, "", ""));
        // Offering the running build itself gives ALREADY, not OK.
        assertEquals(NewVersionHandler.ReturnCode.NEW_VERSION_ALREADY, sm.handleNewVersion(
                meta(FROM, FROM), FROM, UpgradeSourceType.bota, "", ""));
        assertEquals(NewVersionHandler.ReturnCode.NEW_VERSION_OK, sm.handleNewVersion(
                meta(FROM, newer), FROM, UpgradeSourceType.bota, "", ""));
        // The same version from the tethered source gives ALREADY. The stored repository stays
        // "bota", as checked below.
        assertEquals(NewVersionHandler.ReturnCode.NEW_VERSION_ALREADY, sm.handleNewVersion(
                meta(FROM, newer), FROM, UpgradeSourceType.tethered, "", ""));
        // The recorded description is looked up by the build it upgrades from.
        assertEquals(newer, sm.getDescription(FROM).getMeta().getVersion());
        assertEquals("bota", sm.getDescription(FROM).getRepository());
    }
}
