package com.motorola.ccc.ota;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to its user: running the services the app starts (and
 * listing them as running), turning the main looper, and the device's build version.
 */
public final class Host {

    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private Host() {
    }

    /** The build the device runs, as the system property the app reads it from. */
    public static void setBuildVersion(String version) {
        ShadowSystemProperties.override("ro.build.version.full", version);
    }

    /** Creates and starts each service the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null || controller.get() == null) {
                    controller = Robolectric.buildService(cls, intent).create();
                    services.put(cls, controller);
                    listRunning(app);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void listRunning(Application app) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> cls : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, cls);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Turns the main looper and runs started services until done holds; false on time-out. */
    public static boolean runUntil(Application app, BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices(app);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the app until it is up and has read its settings from CCE; false on time-out. */
    public static boolean awaitStart(Application app) {
        BotaSettings settings = new BotaSettings();
        return runUntil(app, () -> !settings.getMasterCloud().isEmpty(), 20000);
    }

    /** Runs the app until it starts the activity; its intent, or null on time-out. */
    public static Intent awaitStartedActivity(Application app, Class<?> activity) {
        Intent[] started = new Intent[1];
        runUntil(app, () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started[0] = activity.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        }, 20000);
        return started[0];
    }

    /** The broadcasts the app has sent, copied at once: its threads send while a test reads them. */
    public static List<Intent> broadcasts(Application app) {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }

    /** The last broadcast the app sent with the action; null when none. */
    public static Intent lastBroadcast(Application app, String action) {
        Intent last = null;
        for (Intent intent : broadcasts(app)) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * The device restarts: the app's services stop, the receivers it registered at run time go,
     * and the app starts again with its services. The manifest's receivers, the stand-ins' and the
     * tests' stay.
     */
    public static void restart(Application app) {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        Set<String> manifest = new HashSet<>();
        try {
            for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS).receivers) {
                manifest.add(receiver.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a receiver registered more than once is listed once a registration, and dropped once
        Set<BroadcastReceiver> dropped = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            String name = registered.broadcastReceiver.getClass().getName();
            if (!manifest.contains(name) && !name.startsWith("stubs.")
                    && new File("target/classes", name.replace('.', '/') + ".class").isFile()
                    && dropped.add(registered.broadcastReceiver)) {
                registered.context.unregisterReceiver(registered.broadcastReceiver);
            }
        }
        app.onCreate();
        runStartedServices(app);
    }

    /** Forgets the services of a previous app, as a restart of the device would. */
    public static void reset() {
        services.clear();
        DeviceRecovery.handedOff.clear();
    }
}
