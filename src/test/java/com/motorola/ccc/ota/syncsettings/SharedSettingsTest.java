package com.motorola.ccc.ota.syncsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.HostApplication;
import com.motorola.ccc.ota.env.CloudOverrides;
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

@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

    @Test
    public void settingsComeFromCceAtStartAndWhenItSaysTheyChanged() {
        Application app = RuntimeEnvironment.getApplication();
        BotaSettings settings = new BotaSettings();
        assertTrue(Host.runUntil(app, () -> HostApplication.server.url().equals(settings.getMasterCloud()), 20000));
        assertEquals("", settings.getDisallowedNetworks());

        HostApplication.cce.updateSettings(app,
                Collections.singletonMap(BotaSharedSettings.DISALLOWED_NETWORKS.key(), "LTE"));

        assertTrue(Host.runUntil(app, () -> "LTE".equals(settings.getDisallowedNetworks()), 20000));
    }

    @Test
    public void cloudOverrideAppliesOnlyAListedMasterCloud() throws Exception {
        BotaSettings settings = new BotaSettings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File override = new File(Environment.getExternalStorageDirectory(), CloudOverrides.CLOUD_OVERRIDE_FILENAME);
        override.getParentFile().mkdirs();

        write(override, "http://example.invalid");
        CloudOverrides.setMasterCloud(settings.getPrefs());
        assertEquals(null, settings.getConfig(BotaSharedSettings.MASTER_CLOUD));

        write(override, "http://localhost");
        CloudOverrides.setMasterCloud(settings.getPrefs());
        assertEquals("http://localhost", settings.getMasterCloud());
    }

    private static void write(File file, String masterCloud) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(BotaSharedSettings.MASTER_CLOUD.key() + "=" + masterCloud + "\n");
        }
    }
}
