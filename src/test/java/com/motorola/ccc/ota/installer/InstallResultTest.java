/*
 * Runs the app in Robolectric through installing an update package kept at the BOTA local path.
 * setUp starts the host on build FROM, broadcasts a check for update, and waits until the
 * descriptor row for FROM reaches Querying. installNow sends the proceed for FROM and waits for
 * the row to leave Querying. restartRunning then sets a build version, restarts the host, waits
 * for Result and builds the UpdateStatusActivity the app started. Tests check the row's state and
 * outcome, the files passed to DeviceRecovery, the state reports on HostApplication.server, and
 * the screen title.
 */
package com.motorola.ccc.ota.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.motorola.blur.service.blur.Actions;
import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.DeviceRecovery;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.HostApplication;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaDatabase;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.UpdateStatusActivity;
import com.motorola.ccc.ota.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** Install now, the hand-off to recovery, the restart and the result it shows (job 5). */
@RunWith(RobolectricTestRunner.class)
public class InstallResultTest {

    /**
     * The two builds differ only in 0.0.0 versus 0.1.0. Rows are looked up by FROM, and a restart
     * that is still on FROM is the failed-install case.
     */
    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";
    private static final String TO = "Blur_Version.0.1.0.robolectric.unknown..unknown";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.setBuildVersion(FROM);
        assertTrue(Host.awaitStart(app));
        app.sendBroadcast(new Intent(Actions.UPGRADE_CHECK_FOR_UPDATE)
                .putExtra("com.motorola.blur.service.blur.upgrade.requestid", 0));
        // row() is null until the check has created the row, so it is tested for null before its
        // state is read.
        assertTrue(Host.runUntil(app, () -> row() != null && row().getState() == CusSM.PackageState.Querying, 20000));
    }

    private ApplicationEnv.Database.Descriptor row() {
        return new OtaDatabase(app).getDescriptor(FROM);
    }

    private void installNow() {
        UpgradeUtilMethods.sendUpgradeLaunchProceed(app, FROM, true);
        // The wait is not asserted; each test then asserts the exact state reached, such as
        // Upgrading or Result.
        Host.runUntil(app, () -> row().getState() != CusSM.PackageState.Querying, 20000);
    }

    /** The device restarts running version; the result screen the app then opens. */
    private UpdateStatusActivity restartRunning(String version) {
        // The build version is set before the restart, so the app starts on it and decides success
        // from it.
        Host.setBuildVersion(version);
        Host.restart(app);
        assertTrue(Host.runUntil(app, () -> row().getState() == CusSM.PackageState.Result, 20000));
        Intent shown = Host.awaitStartedActivity(app, UpdateStatusActivity.class);
        return Robolectric.buildActivity(UpdateStatusActivity.class, shown).setup().get();
    }

    /** Whether the server got the report of the state with the client status ("Result/DONE"). */
    private boolean reported(String stateAndStatus) {
        // Polls for up to 20 s for a report whose state and clientStatus, joined by "/", equal the
        // argument. It returns false on timeout, which the callers assert against.
        return Host.runUntil(app, () -> HostApplication.server.stateReports().stream().anyMatch(report ->
                stateAndStatus.equals(report.optString("state") + "/" + report.optString("clientStatus"))), 20000);
    }

    private static String title(UpdateStatusActivity screen) {
        return ((TextView) screen.findViewById(R.id.update_title)).getText().toString();
    }

    @Test
    public void installNowHandsThePackageToRecoveryAndTheRestartShowsSuccess() {
        installNow();
        assertEquals(CusSM.PackageState.Upgrading, row().getState());
        // Exactly one file, the package at the BOTA local path, was passed to recovery.
        assertEquals(List.of(new File(FileUtils.getLocalPath(new BotaSettings()))), DeviceRecovery.handedOff);
        assertTrue(reported("Upgrading/PROCESSING"));

        UpdateStatusActivity screen = restartRunning(TO);

        assertTrue(row().isSuccess());
        assertTrue(reported("Result/DONE"));
        assertEquals(app.getString(R.string.update_title), title(screen));
    }

    @Test
    public void aRestartStillOnTheOldVersionShowsAndReportsTheFailure() {
        installNow();

        // Coming back on FROM means the install did not take, so the row ends without success and
        // the fail title is shown.
        UpdateStatusActivity screen = restartRunning(FROM);

        assertFalse(row().isSuccess());
        assertTrue(reported("Result/FAILED"));
        assertEquals(app.getString(R.string.update_fail_title), title(screen));
    }

    @Test
    public void aPackageGoneFromDiskEndsTheUpdateWithoutTheHandOff() {
        // The delete must succeed, which confirms a package was on disk after setUp.
        assertTrue(new File(FileUtils.getLocalPath(new BotaSettings())).delete());

        installNow();

        assertEquals(CusSM.PackageState.Result, row().getState());
        assertEquals("PACKAGE_NOT_IN_DEVICE.", row().getReason());
        assertEquals(List.of(), DeviceRecovery.handedOff);
        assertTrue(reported("Result/FAILED"));
    }

    @Test
    public void anUnreadablePackageIsRefusedReportedAndToldToTheScreens() throws Exception {
        // the package on disk loses the end of its zip
        try (RandomAccessFile file = new RandomAccessFile(FileUtils.getLocalPath(new BotaSettings()), "rw")) {
            // Cutting 22 bytes removes at least the end-of-central-directory record, whose
            // smallest size under the zip format is 22 bytes.
            file.setLength(file.length() - 22);
        }

        installNow();

        assertEquals(CusSM.PackageState.Result, row().getState());
        assertFalse(row().isSuccess());
        assertEquals(List.of(), DeviceRecovery.handedOff);
        assertTrue(reported("Result/FAILED"));
        // The download-status broadcast tells screens that the package failed, through a
        // STATUS_FAIL status extra.
        Intent status = Host.lastBroadcast(app, Actions.UPGRADE_UPDATE_DOWNLOAD_STATUS);
        assertEquals("STATUS_FAIL", status.getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS));
    }
}
