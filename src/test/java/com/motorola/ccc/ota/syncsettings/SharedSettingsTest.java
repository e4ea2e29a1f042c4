/*
 * Checks where BotaSettings gets its values. Shared settings come from HostApplication.cce, both
 * at start and after updateSettings. A master cloud override is read by
 * CloudOverrides.setMasterCloud from a file in external storage, which write() fills with one
 * key=value line. Only some hosts in that file are taken, and an override that is taken must still
 * stand after cce sends a different master cloud. The later waits also poll the app's scheduled
 * executor until it is idle, so the values are asserted after background work has run.
 */
package com.motorola.ccc.ota.syncsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.HostApplication;
import com.motorola.ccc.ota.env.CloudOverrides;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

    @Test
    public void settingsComeFromCceAtStartAndWhenItSaysTheyChanged() {
        Application app = RuntimeEnvironment.getApplication();
        BotaSettings settings = new BotaSettings();
        // At start the master cloud becomes the test server's url, and disallowed networks start
        // empty.
        assertTrue(Host.runUntil(app, () -> HostApplication.server.url().equals(settings.getMasterCloud()), 20000));
        assertEquals("", settings.getDisallowedNetworks());

        // Sending only DISALLOWED_NETWORKS=LTE must reach settings without a restart.
        HostApplication.cce.updateSettings(app,
                Collections.singletonMap(BotaSharedSettings.DISALLOWED_NETWORKS.key(), "LTE"));

        assertTrue(Host.runUntil(app, () -> "LTE".equals(settings.getDisallowedNetworks()), 20000));
    }

    @Test
    public void cloudOverrideAppliesOnlyAListedMasterCloud() throws Exception {
        BotaSettings settings = new BotaSettings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounting the shadow's external storage makes the override file's directory usable, and
        // mkdirs creates it if it is missing.
        File override = new File(Environment.getExternalStorageDirectory(), CloudOverrides.CLOUD_OVERRIDE_FILENAME);
        override.getParentFile().mkdirs();

        write(override, "http://example.invalid");
        CloudOverrides.setMasterCloud(settings.getPrefs());
        // The first two hosts are not taken, and no MASTER_CLOUD config is stored for either. Only
        // the localhost entry is applied.
        assertEquals(null, settings.getConfig(BotaSharedSettings.MASTER_CLOUD));

        write(override, "http://local");
        CloudOverrides.setMasterCloud(settings.getPrefs());
        assertEquals(null, settings.getConfig(BotaSharedSettings.MASTER_CLOUD));

        write(override, "http://localhost");
        CloudOverrides.setMasterCloud(settings.getPrefs());
        assertEquals("http://localhost", settings.getMasterCloud());
    }

    @Test
    public void cloudOverrideOutlastsCcesSettingsUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BotaSettings settings = new BotaSettings();
        // The start's read, and the override after it, are over.
        ThreadPoolExecutor executor = OtaApplication.getScheduledExecutorService();
        // The master cloud being set is not enough on its own, because start-up tasks may still be
        // active or queued, so the executor must also be idle with an empty queue.
        assertTrue(Host.runUntil(app, () -> !settings.getMasterCloud().isEmpty()
                && executor.getActiveCount() == 0 && executor.getQueue().isEmpty(), 20000));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File override = new File(Environment.getExternalStorageDirectory(), CloudOverrides.CLOUD_OVERRIDE_FILENAME);
        override.getParentFile().mkdirs();
        write(override, "http://localhost");

        Map<String, String> update = new HashMap<>();
        update.put(BotaSharedSettings.MASTER_CLOUD.key(), "http://127.0.0.1:8443");
        update.put(BotaSharedSettings.DISALLOWED_NETWORKS.key(), "LTE");
        // cce sends a different master cloud together with LTE. LTE arriving, with the executor
        // idle, shows that the whole update has been handled.
        HostApplication.cce.updateSettings(app, update);

        assertTrue(Host.runUntil(app, () -> "LTE".equals(settings.getDisallowedNetworks())
                && executor.getActiveCount() == 0 && executor.getQueue().isEmpty(), 20000));
        assertEquals("http://localhost", settings.getMasterCloud());
    }

    private static void write(File file, String masterCloud) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            // FileWriter truncates the file, so each call leaves exactly one line: the
            // MASTER_CLOUD key, "=", the value and a newline.
            out.write(BotaSharedSettings.MASTER_CLOUD.key() + "=" + masterCloud + "\n");
        }
    }
}
