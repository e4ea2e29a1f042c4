/*
 * Walks the app once from start to an installed update and prints each step with a "[start]"
 * prefix instead of asserting. It waits for the settings from CCE, opens CheckUpdate, and stops
 * early if a dialog shows or no descriptor is stored for the running build; otherwise it polls the
 * database until the download ends in Querying or Result. After a download it opens
 * UpdaterActivity, taps install now, waits for DeviceRecovery to record a handoff, sets the new
 * build version, restarts the app through Host and shows UpdateStatusActivity and the last state
 * the server received. The boolean each runUntil returns is ignored, so a time-out only shows in
 * what is printed next.
 */
package com.motorola.ccc.ota;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.CheckUpdate;
import com.motorola.ccc.ota.ui.UpdateStatusActivity;
import com.motorola.ccc.ota.ui.UpdaterActivity;
import com.motorola.ccc.ota.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start (README): Robolectric, the host, creates the app from its manifest with the update
 * server and CCE up; the app starts OtaService; the user opens CheckUpdate. It prints what each
 * screen shows as the program goes on by itself. Not a test: run it with -Dtest=OtaStart.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaStart {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        BotaSettings settings = new BotaSettings();
        ApplicationEnv env = new AndroidApplicationEnv(app);
        say("update server at " + HostApplication.server.url());
        // Returns once the master cloud setting is non-empty, the sign that CCE's settings were
        // read.
        Host.runUntil(app, () -> !settings.getMasterCloud().isEmpty(), 20000);
        say("settings from CCE: master cloud " + settings.getMasterCloud());
        // The running build read through the env; it keys every descriptor lookup below, also
        // after the restart.
        String running = env.getServices().getBlurVersion();
        say("device runs " + running);

        ActivityController<CheckUpdate> check = Robolectric.buildActivity(CheckUpdate.class).setup();
        say("CheckUpdate shows: " + texts(check.get().getWindow().getDecorView()));
        // Ends when CheckUpdate finishes or a dialog appears; a dialog means no download follows,
        // so the walk stops after printing it.
        Host.runUntil(app, () -> check.get().isFinishing() || ShadowDialog.getLatestDialog() != null, 20000);
        if (ShadowDialog.getLatestDialog() != null) {
            say("CheckUpdate dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            return;
        }
        // Only the first activity started after the check is printed.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            say("opens " + next.getComponent().getShortClassName());
        }
        ApplicationEnv.Database.Descriptor desc = env.getDatabase().getDescriptor(running);
        // No descriptor for this build means the check found no update.
        if (desc == null) {
            return;
        }
        say("update found: " + desc.getMeta().getVersion() + " (" + desc.getMeta().getSize() + " bytes)");

        // The state machine goes on by itself: descriptor, then the package.
        Host.runUntil(app, () -> {
            // Querying means the package is on disk, Result that the download failed; the limit is
            // 60 s, longer than the other waits.
            CusSM.PackageState state = env.getDatabase().getDescriptor(running).getState();
            return state == CusSM.PackageState.Querying || state == CusSM.PackageState.Result;
        }, 60000);
        desc = env.getDatabase().getDescriptor(running);
        File pkg = new File(FileUtils.getLocalPath(settings));
        // A failed download prints the descriptor's info in place of the file.
        say("download " + (desc.getState() == CusSM.PackageState.Querying ? "done: " + pkg + ", " + pkg.length()
                + " bytes" : "failed: " + desc.getInfo()) + " (state " + desc.getState() + ")");
        say("states reported to the server: " + HostApplication.server.stateReports().size());
        if (desc.getState() != CusSM.PackageState.Querying) {
            return;
        }

        // The install screen the program opens; the user taps its install-now button.
        Intent opened = nextActivity(app, UpdaterActivity.class);
        UpdaterActivity install = Robolectric.buildActivity(UpdaterActivity.class, opened).setup().get();
        // Idling runs work the screen posted while starting, so the texts read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        say("UpdaterActivity shows: " + texts(install.getWindow().getDecorView()));
        install.findViewById(R.id.install_now).performClick();
        // Waits until DeviceRecovery records the package handed to it.
        Host.runUntil(app, () -> !DeviceRecovery.handedOff.isEmpty(), 20000);
        say("handed to recovery: " + DeviceRecovery.handedOff + " (state "
                + env.getDatabase().getDescriptor(running).getState() + ")");

        // Recovery installs the package and the device restarts on the new version.
        String installed = desc.getMeta().getVersion();
        // Set before the restart, so the app comes up running the update's version; the wait then
        // follows the row of the old build to Result.
        Host.setBuildVersion(installed);
        say("device restarts running " + installed);
        Host.restart(app);
        Host.runUntil(app, () -> env.getDatabase().getDescriptor(running).getState() == CusSM.PackageState.Result,
                20000);
        Intent result = nextActivity(app, UpdateStatusActivity.class);
        UpdateStatusActivity status = Robolectric.buildActivity(UpdateStatusActivity.class, result).setup().get();
        say("UpdateStatusActivity shows: " + texts(status.getWindow().getDecorView()));
        // A condition that never holds just runs the looper and services for one second before the
        // last report is read.
        Host.runUntil(app, () -> false, 1000);
        // The newest report is the last in the list; an empty list throws
        // IndexOutOfBoundsException here.
        JSONObject last = HostApplication.server.stateReports().get(HostApplication.server.stateReports().size() - 1);
        say("last state reported to the server: " + last.optString("state") + "/" + last.optString("clientStatus"));
    }

    /** Waits for the app to start an activity of the given class; earlier ones are passed over. */
    private static Intent nextActivity(Application app, Class<?> activity) {
        Intent[] found = new Intent[1];
        Host.runUntil(app, () -> {
            Intent next;
            // Takes started activities in order; ones of other classes are consumed and cannot be
            // found by a later call.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20000);
        return found[0];
    }

    private static String texts(android.view.View view) {
        // A TextView, a Button included, prints its text quoted with a trailing space and its
        // children are not walked; other leaves add nothing, and groups concatenate their children
        // depth-first.
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\" ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
