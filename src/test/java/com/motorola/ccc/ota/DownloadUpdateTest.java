/*
 * Drives the app from an update check to a downloaded package and checks how the download behaves
 * under each policy: a plain download, a cut connection resumed by byte range, a Wi-Fi-only
 * package with its warning screen, roaming, disallowed network types, an off-peak promotion time,
 * short disk space and a server error. Most tests open CheckUpdate, then poll with Host.runUntil,
 * which turns the main looper and runs started services, until the stored descriptor row, the
 * server's state reports or the download-status broadcasts reach the expected point. Helpers read
 * the row for the running build, filter broadcasts by action and status extra, and fetch the
 * served package by the descriptor's URL so the bytes on disk can be compared.
 */
package com.motorola.ccc.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaDatabase;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;
import com.motorola.ccc.ota.ui.CheckUpdate;
import com.motorola.ccc.ota.ui.WarningActivity;
import com.motorola.ccc.ota.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.UpdateServer;

/**
 * Job 2: after a check records a newer version, the state machine fetches the download
 * descriptor and the package by itself, as the policies let it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUpdateTest {

    /**
     * The build setUp gives the device; every state report the first test reads must carry it as
     * its version.
     */
    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";
    /** The build the server's Wi-Fi-only package is for. */
    private static final String WIFI_FROM = "Blur_Version.0.0.1.robolectric.unknown..unknown";
    /**
     * Upper bound for each polling wait; runUntil then returns false, so a stalled step fails its
     * assertion instead of hanging the test.
     */
    private static final long WAIT_MS = 20000;

    private Application app;
    private UpdateServer server;
    private BotaSettings settings;
    private OtaDatabase db;
    /**
     * Where FileUtils puts the package, derived from the settings; tests compare its length and
     * bytes with what the server serves, and require it to be absent while a download is held
     * back.
     */
    private File packageFile;

    @Before
    public void setUp() {
        // The version is set before the app is awaited so that, once up, it reads FROM as the
        // running build; awaitStart returns once the master cloud setting is non-empty.
        Host.setBuildVersion(FROM);
        app = RuntimeEnvironment.getApplication();
        server = HostApplication.server;
        settings = new BotaSettings();
        assertTrue(Host.awaitStart(app));
        db = new OtaDatabase(app);
        packageFile = new File(FileUtils.getLocalPath(settings));
    }

    /** CCE updates a setting it shares with the app, which reads it (once a test: one read at a time). */
    private void shareSetting(BotaSharedSettings setting, String value) {
        // Sends a one-entry map; the wait below returns only when BotaSettings reads back the same
        // value, so the test goes on only after the app sees it.
        HostApplication.cce.updateSettings(app, Collections.singletonMap(setting.key(), value));
        assertTrue(Host.runUntil(app, () -> value.equals(settings.getConfig(setting)), WAIT_MS));
    }

    private void checkForUpdate() {
        // setup() creates, starts and resumes the screen; the check itself goes on in the app's
        // services, which the later runUntil calls run.
        Robolectric.buildActivity(CheckUpdate.class).setup();
    }

    private ApplicationEnv.Database.Descriptor row() {
        // Keyed by the running build version, so this is the row a check records for an update
        // from this build; it is null before a check stores one, which reaches() guards against.
        return db.getDescriptor(BSUtils.getBlurVersion());
    }

    /** The device on the mobile network, roaming or not. */
    private void onMobileData(boolean roaming) {
        // A connected LTE mobile network in which only the roaming flag varies; it is set as the
        // active network on the ConnectivityManager shadow, and tests broadcast
        // CONNECTIVITY_ACTION to make the app look again.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        mobile.setRoaming(roaming);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
    }

    private boolean reaches(CusSM.PackageState state) {
        // Querying is taken as the end of a finished download: every caller compares the file with
        // the server's package right after it.
        return Host.runUntil(app, () -> row() != null && row().getState() == state, WAIT_MS);
    }

    private List<String> reportedStates() {
        List<String> states = new ArrayList<>();
        for (JSONObject report : server.stateReports()) {
            // Each report becomes "state/clientStatus", for example "GettingPackage/PROCESSING";
            // optString yields an empty string for a missing key instead of throwing.
            states.add(report.optString("state") + "/" + report.optString("clientStatus"));
        }
        return states;
    }

    private List<Intent> downloadStatuses() {
        List<Intent> statuses = new ArrayList<>();
        // Host.broadcasts hands back a copy, so this loop is not disturbed by broadcasts the app's
        // threads send meanwhile.
        for (Intent sent : Host.broadcasts(app)) {
            if (Actions.UPGRADE_UPDATE_DOWNLOAD_STATUS.equals(sent.getAction())) {
                statuses.add(sent);
            }
        }
        return statuses;
    }

    private long deferredCount() {
        // Counts the DEFERRED statuses sent so far; the Wi-Fi test compares counts before and
        // after a restart, which statusSent cannot do because an earlier DEFERRED stays in the
        // list.
        return downloadStatuses().stream().filter(i -> UpgradeUtilConstants.DownloadStatus.STATUS_DEFERRED.name()
                .equals(i.getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS))).count();
    }

    private boolean statusSent(UpgradeUtilConstants.DownloadStatus status) {
        for (Intent sent : downloadStatuses()) {
            if (status.name().equals(sent.getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS))) {
                return true;
            }
        }
        return false;
    }

    /** The package as the server serves it under the descriptor's URL. */
    private byte[] serverPackage() throws IOException, JSONException {
        // Reads downloadUrl from the descriptor JSON the settings hold; a descriptor without that
        // key throws JSONException and fails the test.
        String url = new JSONObject(settings.getDownloadDescriptor()).getString("downloadUrl");
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void checkThenDescriptorThenPackageOnDiskWithEachStateReported() throws Exception {
        checkForUpdate();

        // With no policy in the way, the state machine runs from the check through the descriptor
        // and the package to Querying without further test action.
        assertTrue(reaches(CusSM.PackageState.Querying));
        // The size in the descriptor's metadata must equal the file's length, so the download
        // neither stopped short nor overran.
        assertEquals(row().getMeta().getSize(), packageFile.length());
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
        // The reports can arrive after the row reaches Querying, so the test waits for all four
        // and the OK status before reading them.
        assertTrue(Host.runUntil(app, () -> server.stateReports().size() == 4
                && statusSent(UpgradeUtilConstants.DownloadStatus.STATUS_OK), WAIT_MS));
        // Compared as sets, so arrival order is not checked; with exactly four reports and four
        // distinct entries, each state was reported once.
        assertEquals(new HashSet<>(Arrays.asList("Notified/PROCESSING", "GettingDescriptor/PROCESSING",
                "GettingPackage/PROCESSING", "Querying/PROCESSING")), new HashSet<>(reportedStates()));
        for (JSONObject report : server.stateReports()) {
            assertEquals(FROM, report.getString("version"));
        }
        List<Intent> statuses = downloadStatuses();
        // The last progress has every byte; then the install screen opens with the download done.
        Intent progress = statuses.get(statuses.size() - 2);
        // The next-to-last status must be a progress whose byte count equals the file length.
        assertEquals("STATUS_IN_PROGRESS", progress.getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS));
        assertEquals(packageFile.length(), progress.getLongExtra(UpgradeUtilMethods.KEY_BYTES_RECEIVED, 0));
        assertEquals("STATUS_OK", statuses.get(statuses.size() - 1).getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS));
    }

    @Test
    public void aCutConnectionResumesWhereTheFileEnds() throws Exception {
        // a cut connection is retried after 10 ms
        shareSetting(BotaSharedSettings.DOWNLOAD_BACKOFF_VALUES, "10");
        // The server drops the next package transfer after 100_000 bytes; with the backoff set
        // above, the app retries at once.
        server.cutNextDownloadAt(100_000);
        checkForUpdate();

        assertTrue(reaches(CusSM.PackageState.Querying));
        // One Range header per package request: the first from zero, the second from where the
        // file ended.
        List<String> ranges = server.packageRanges();
        assertEquals(2, ranges.size());
        assertEquals("bytes=0-", ranges.get(0));
        // The regex takes the start offset out of a header such as "bytes=65536-", giving 65536.
        long resumedAt = Long.parseLong(ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
        // Any start above zero and up to the cut passes, since bytes sent before the cut need not
        // all have reached the file; a start past the cut would leave a gap.
        assertTrue("resumed at " + resumedAt, resumedAt > 0 && resumedAt <= 100_000);
        // The whole file equals the served package, so the resumed part was appended without a gap
        // or a repeat.
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    @Test
    public void aWifiOnlyPackageWarnsOnMobileDataAndDownloadsOnceWifiConnectsAlsoAfterARestart() throws Exception {
        // the device runs the build the server's Wi-Fi-only package is for
        Host.setBuildVersion(WIFI_FROM);
        // setUp started the app with FROM; the restart makes it read WIFI_FROM as its build before
        // the check.
        Host.restart(app);
        checkForUpdate();

        // On mobile data the download stops before any byte: a DEFERRED status, the row still in
        // GettingPackage and no file.
        Intent warning = Host.awaitStartedActivity(app, WarningActivity.class);
        assertNotNull(warning);
        assertTrue(statusSent(UpgradeUtilConstants.DownloadStatus.STATUS_DEFERRED));
        assertEquals(CusSM.PackageState.GettingPackage, row().getState());
        assertFalse(packageFile.exists());

        // the warning shows the package size; confirming it leaves the Wi-Fi notification
        ActivityController<WarningActivity> screen = Robolectric.buildActivity(WarningActivity.class, warning).setup();
        android.app.DialogFragment dialog =
                (android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("warning");
        long size = row().getMeta().getSize();
        // The expected text formats the size in KB as a float, for example 2048 bytes as 2.0 in
        // the package_size string.
        assertEquals(app.getString(R.string.package_size, size / 1024f, app.getString(R.string.download_kb)),
                ((TextView) dialog.getView().findViewById(R.id.download_size)).getText().toString());
        dialog.getView().findViewById(R.id.set_button).performClick();
        assertTrue(screen.get().isFinishing());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // After the screen finishes, exactly one notification stays posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // the device restarts while the download waits; once up again the app finds it waiting
        long deferred = deferredCount();
        // The restart drops the receivers the app registered at run time; the wait needs a new
        // DEFERRED beyond the earlier count and no download thread running.
        Host.restart(app);
        assertTrue(Host.runUntil(app, () -> deferredCount() > deferred && heldBack(), WAIT_MS));
        assertFalse(packageFile.exists());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi becomes the active network; the broadcast makes the app look again and start the
        // held download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(reaches(CusSM.PackageState.Querying));
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    /** The warning screen as a Wi-Fi-only download opens it. */
    private ActivityController<WarningActivity> warningScreen() {
        // Built as the download opens it, with title, message and a package size of 1000.
        return Robolectric.buildActivity(WarningActivity.class, new Intent(app, WarningActivity.class)
                .putExtra(AndroidApplicationEnv.KEY_WARNING_TITLE, R.string.download_wifi_title)
                .putExtra(AndroidApplicationEnv.KEY_WARNING_MESSAGE, app.getString(R.string.download_wifi_message))
                .putExtra(AndroidApplicationEnv.KEY_PACKAGE_SIZE, 1000)).setup();
    }

    /** The warning dialogs the screen holds. */
    private long warnings(WarningActivity screen) {
        // Pending fragment work such as a dismissal runs before the count, so a dialog just closed
        // is not counted.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getFragmentManager().getFragments().stream().filter(f -> "warning".equals(f.getTag())).count();
    }

    @Test
    public void oneSetPressOnTheWarningReportsOnce() {
        WarningActivity screen = warningScreen().get();
        ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("warning"))
                .getView().findViewById(R.id.set_button).performClick();
        // the user clears the Wi-Fi notification at once: nothing posts it again
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.cancelAll();
        // warnings() idles the main looper after the cancel, so a notification reposted through it
        // would show in the count that follows.
        assertEquals(0, warnings(screen));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backClosesTheWarningDialogAndItsScreen() {
        WarningActivity screen = warningScreen().get();
        ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("warning"))
                .getDialog().onBackPressed();
        // Back dismisses the dialog and finishes the screen, yet the notification stays: one
        // remains.
        assertEquals(0, warnings(screen));
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void theWarningShowsOnceWhenTheUserComesBackOrTurnsTheDevice() {
        ActivityController<WarningActivity> screen = warningScreen();
        // Leaving and returning runs pause, stop, restart, start and resume; the screen must not
        // add a second dialog.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, warnings(screen.get()));
        // recreate() is the configuration change of turning the device; the restored dialog must
        // be the only one.
        screen.recreate();
        assertEquals(1, warnings(screen.get()));
    }

    @Test
    public void aDownloadHeldBackWhileRoamingGoesOnOnceRoamingEnds() throws Exception {
        onMobileData(true);
        checkForUpdate();

        // held back: a DEFERRED status and no download thread, with nothing written to disk.
        assertTrue(Host.runUntil(app, this::heldBack, WAIT_MS));
        assertFalse(packageFile.exists());

        // Roaming ends on the same LTE network; the broadcast makes the app re-check and the
        // download goes on.
        onMobileData(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(reaches(CusSM.PackageState.Querying));
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    @Test
    public void aDownloadOnANetworkListedAsDisallowedWaitsForAnotherNetwork() throws Exception {
        // A comma-separated list; with the data network on LTE (set below) the download waits.
        shareSetting(BotaSharedSettings.DISALLOWED_NETWORKS, "UMTS, LTE");
        onMobileData(false);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        checkForUpdate();

        assertTrue(Host.runUntil(app, this::heldBack, WAIT_MS));
        assertFalse(packageFile.exists());

        // HSPA is not in the list, so the re-check after the broadcast lets the download run.
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(reaches(CusSM.PackageState.Querying));
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    @Test
    public void offPeakPolicyDefersUntilItsTimerWakesTheStateMachine() throws Exception {
        // promoted 1.5 s after it was found; no off-peak window before that
        shareSetting(BotaSharedSettings.UPGRADE_PKG_PROMOTION_TIME, "1500");
        checkForUpdate();

        // The download is deferred first and later reaches Querying with no test action in
        // between, so only the app's own timer can have resumed it.
        assertTrue(Host.runUntil(app, () -> statusSent(UpgradeUtilConstants.DownloadStatus.STATUS_DEFERRED), WAIT_MS));
        assertFalse(packageFile.exists());

        assertTrue(reaches(CusSM.PackageState.Querying));
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    @Test
    public void shortSpaceAsksTheSystemToFreeItThenDownloads() throws Exception {
        // 100 blocks in all with 10 free and 10 available, too little room for the package.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 10, 10);
        checkForUpdate();

        // The download thread blocks until cleanup is done; only then is the cleanup request
        // looked for.
        assertTrue(Host.runUntil(app, () -> downloadThreadWaits(), WAIT_MS));
        boolean asked = false;
        for (Intent sent : Host.broadcasts(app)) {
            // |= keeps the flag true once any broadcast matches.
            asked |= "android.intent.action.DOWNLOAD_CLEANUP".equals(sent.getAction());
        }
        assertTrue(asked);
        // the system frees space and says so
        ShadowStatFs.registerStats(app.getFilesDir(), HostApplication.DISK_FREE_BLOCKS,
                HostApplication.DISK_FREE_BLOCKS, HostApplication.DISK_FREE_BLOCKS);
        // Free space is restored first, so when the broadcast wakes the thread its next check
        // finds enough room.
        app.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_CLEANUP_DONE"));

        assertTrue(reaches(CusSM.PackageState.Querying));
        assertArrayEquals(serverPackage(), Files.readAllBytes(packageFile.toPath()));
    }

    /** The download waits: its status is out and its thread has ended, so a new start is not turned away. */
    private boolean heldBack() {
        return statusSent(UpgradeUtilConstants.DownloadStatus.STATUS_DEFERRED) && downloadThread() == null;
    }

    /** The download thread is blocked waiting for the cache cleanup. */
    private static boolean downloadThreadWaits() {
        Thread download = downloadThread();
        // Only WAITING counts; a wait with a time-out would be TIMED_WAITING and not match.
        return download != null && download.getState() == Thread.State.WAITING;
    }

    /** The running download thread; null when none runs. */
    private static Thread downloadThread() {
        // Looks through every live thread by name and returns the first called BotaDownload.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("BotaDownload".equals(t.getName())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void aServerErrorFailsTheDownloadAndTellsTheScreens() throws Exception {
        // The server answers the next package request with HTTP 403.
        server.failNextDownloadWith(403);
        checkForUpdate();

        assertTrue(Host.runUntil(app, () -> statusSent(UpgradeUtilConstants.DownloadStatus.STATUS_FAIL), WAIT_MS));
        // A failed download ends in Result with isSuccess false and leaves no partial file.
        assertEquals(CusSM.PackageState.Result, row().getState());
        assertFalse(row().isSuccess());
        assertFalse(packageFile.exists());
        assertTrue(Host.runUntil(app, () -> reportedStates().contains("Result/FAILED"), WAIT_MS));
        // Exactly one FAIL status, so the screens hear of the failure once.
        assertEquals(1, downloadStatuses().stream()
                .filter(i -> "STATUS_FAIL".equals(i.getStringExtra(UpgradeUtilMethods.KEY_DOWNLOAD_STATUS))).count());
    }
}
