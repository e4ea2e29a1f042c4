/*
 * Builds the update state machine once per process over the device environment and the update
 * settings. It exposes the application context and a two-thread scheduled executor through static
 * getters, then reads the shared settings on that executor and starts OtaService. onCreate fills
 * the static fields and the state machine before the service starts, because the service reads the
 * state machine in its own onCreate.
 */
package com.motorola.ccc.ota.env;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.common.settings.Settings;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;
import com.motorola.ccc.ota.syncsettings.SyncSettingsManager;
import com.motorola.ccc.ota.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The app: builds the update logic over the device, reads the shared settings from CCE and starts
 * OtaService. Logging to checkin is set up by logback.xml.
 */
public class OtaApplication extends Application {

    /**
     * Set in onCreate, so both static getters return null until the application has been created.
     */
    private static Context sContext;
    private static ScheduledThreadPoolExecutor sExecutor;

    private CusSM sm;

    public static Context getGlobalContext() {
        return sContext;
    }

    public static ScheduledThreadPoolExecutor getScheduledExecutorService() {
        return sExecutor;
    }

    public CusSM getStateMachine() {
        return sm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Two threads at least: a settings read waits on this executor for its own reply task.
        sExecutor = new ScheduledThreadPoolExecutor(2);
        BotaSettings settings = new BotaSettings();
        ApplicationEnv env = new AndroidApplicationEnv(this);
        // The state machine is built before the settings read is queued, so it first sees whatever
        // the preferences already hold; the read may change them later on the executor.
        sm = new CusSM(this, env, settings, sExecutor);
        syncSettings(settings);
        // OtaService.onCreate fetches sm through getStateMachine, so sm has to be assigned before
        // this call.
        startService(new Intent(this, OtaService.class));
    }

    private void syncSettings(final BotaSettings settings) {
        final SyncSettingsManager manager = new SyncSettingsManager(getPackageName(), this, settings.getPrefs(), sExecutor);
        List<String> names = new ArrayList<>();
        // Collects the key of each BotaSharedSettings value so all of them are registered before
        // the read is queued.
        for (BotaSharedSettings setting : BotaSharedSettings.values()) {
            names.add(setting.key());
        }
        manager.registerSettings(names);
        sExecutor.execute(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> values = manager.readAllSyncSettings(getPackageName());
                    // A null result leaves the stored preferences untouched.
                    if (values != null) {
                        Settings.saveSettings(settings.getPrefs(), values);
                    }
                } catch (Exception e) {
                    Logger.error(Logger.TAG, "OtaApplication: settings not read from CCE: " + e);
                }
                // Runs whether the read succeeded, threw or returned null, so the master cloud is
                // always set from whatever the preferences hold at that moment.
                CloudOverrides.setMasterCloud(settings.getPrefs());
            }
        });
    }
}
