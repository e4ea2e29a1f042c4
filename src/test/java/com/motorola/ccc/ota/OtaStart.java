package com.motorola.ccc.ota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.CheckUpdate;
import com.motorola.ccc.ota.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        Host.runUntil(app, () -> !settings.getMasterCloud().isEmpty(), 20000);
        say("settings from CCE: master cloud " + settings.getMasterCloud());
        String running = env.getServices().getBlurVersion();
        say("device runs " + running);

        ActivityController<CheckUpdate> check = Robolectric.buildActivity(CheckUpdate.class).setup();
        say("CheckUpdate shows: " + texts(check.get().getWindow().getDecorView()));
        Host.runUntil(app, () -> check.get().isFinishing() || shadowOf(check.get()).getLastShownDialogId() != null, 20000);
        Integer dialog = shadowOf(check.get()).getLastShownDialogId();
        if (dialog != null) {
            say("CheckUpdate dialog: " + app.getString(dialog));
            return;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            say("opens " + next.getComponent().getShortClassName());
        }
        ApplicationEnv.Database.Descriptor desc = env.getDatabase().getDescriptor(running);
        if (desc == null) {
            return;
        }
        say("update found: " + desc.getMeta().getVersion() + " (" + desc.getMeta().getSize() + " bytes)");

        // The state machine goes on by itself: descriptor, then the package.
        Host.runUntil(app, () -> {
            CusSM.PackageState state = env.getDatabase().getDescriptor(running).getState();
            return state == CusSM.PackageState.Querying || state == CusSM.PackageState.Result;
        }, 60000);
        desc = env.getDatabase().getDescriptor(running);
        File pkg = new File(FileUtils.getLocalPath(settings));
        say("download " + (desc.getState() == CusSM.PackageState.Querying ? "done: " + pkg + ", " + pkg.length()
                + " bytes" : "failed: " + desc.getInfo()) + " (state " + desc.getState() + ")");
        say("states reported to the server: " + HostApplication.server.stateReports().size());
    }

    private static String texts(android.view.View view) {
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
