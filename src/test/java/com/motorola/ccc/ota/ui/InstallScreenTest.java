/*
 * Tests UpdaterActivity, the install screen. The host is restarted on a build, a user check is
 * sent, and the test waits for the app to start the screen after its download; the screen is then
 * built from that started intent. The tests cover install now, install later with an alarm that
 * reopens the screen, and the install notification. They also cover critical packages past their
 * defer deadline, a screen opened during a call, and low battery. The assertions read BotaSettings
 * and the broadcasts the host records; the recovery test reads settings after a second restart
 * too.
 */
package com.motorola.ccc.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.motorola.blur.service.blur.Actions;
import com.motorola.ccc.ota.DeviceRecovery;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.OtaService;
import com.motorola.ccc.ota.installer.InstallTypeResolver;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.NotificationUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import androidx.fragment.app.DialogFragment;

/** The newer install screen, opened as the installer opens it for a downloaded package. */
@RunWith(RobolectricTestRunner.class)
public class InstallScreenTest {

    /** The build the host starts on, and the version of the server's update for it. */
    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";
    private static final String TO = "Blur_Version.0.1.0.robolectric.unknown..unknown";
    /** The build the server's critical package is for; it is to be installed within 1.728 s. */
    private static final String CRITICAL_FROM = "Blur_Version.0.0.2.robolectric.unknown..unknown";

    private Application app;
    private AndroidApplicationEnv env;
    private BotaSettings settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // New env and settings objects; the tests read through them what the app stored.
        env = new AndroidApplicationEnv(app);
        settings = new BotaSettings();
    }

    private void setBattery(int level) {
        // The level is out of a scale of 100, so it is a percentage. Being sticky, it stays for
        // later reads of the battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * The device runs build; the user's check finds the server's update for it, and the program
     * downloads it and starts the install screen: its intent.
     */
    private Intent awaitInstallScreen(String build) {
        Host.setBuildVersion(build);
        Host.restart(app);
        assertTrue(Host.awaitStart(app));
        // Request id 0 marks the check as the user's.
        app.sendBroadcast(new Intent(Actions.UPGRADE_CHECK_FOR_UPDATE).putExtra(AndroidApplicationEnv.KEY_REQUESTID, 0));
        // Returns the intent without building the screen, so callers can change device state
        // first.
        Intent screen = Host.awaitStartedActivity(app, UpdaterActivity.class);
        assertNotNull(screen);
        return screen;
    }

    private static UpdaterActivity setUpScreen(Intent screen) {
        ActivityController<UpdaterActivity> controller = Robolectric.buildActivity(UpdaterActivity.class, screen).setup();
        // setup runs the lifecycle to resumed; idling then runs what the screen posted.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The install screen of the server's critical package, set up once the deadline the program set passed. */
    private UpdaterActivity openCriticalScreenPastItsDeadline() {
        Intent screen = awaitInstallScreen(CRITICAL_FROM);
        // The deadline the program stored; -1 means none was set.
        long deadline = settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1);
        assertTrue(deadline > 0);
        // Waits in real time until the clock passes the deadline.
        assertTrue(Host.runUntil(app, () -> System.currentTimeMillis() > deadline, 20000));
        return setUpScreen(screen);
    }

    private long stateMachineRunsSent() {
        // Counts every RUN_STATE_MACHINE broadcast the host has recorded.
        return Host.broadcasts(app).stream()
                .filter(intent -> OtaService.ACTION_RUN_STATE_MACHINE.equals(intent.getAction())).count();
    }

    @Test
    public void installNowSendsTheLaunchWithTheVersion() throws Exception {
        UpdaterActivity activity = setUpScreen(awaitInstallScreen(FROM));

        activity.findViewById(R.id.install_now).performClick();

        // Install now broadcasts the launch, with the current build under KEY_VERSION and proceed
        // set to true.
        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(FROM, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        assertTrue(launch.getBooleanExtra(UpgradeUtilMethods.KEY_PROCEED, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installLaterAtAChosenTimeStoresItAndSetsTheAlarmThatShowsTheScreenAgain() throws Exception {
        UpdaterActivity activity = setUpScreen(awaitInstallScreen(FROM));
        Calendar at = Calendar.getInstance();
        // Half an hour ahead, so the chosen time lies in the future.
        at.add(Calendar.MINUTE, 30);

        activity.findViewById(R.id.install_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The install-later dialog is a support fragment looked up by its tag.
        DialogFragment later = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Install Later");
        // The time field opens a TimePickerDialog; its positive button confirms the hour and
        // minute.
        later.requireView().findViewById(R.id.time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later.requireView().findViewById(R.id.checkbox).performClick();
        later.requireView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Stored as minutes since midnight: for example 14:05 gives 14 * 60 + 5 = 845.
        assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), settings.getInt(Configs.INSTALL_LATER_TIME, -1));
        assertTrue(settings.getBoolean(Configs.CHECKBOX_SELECTED));
        long chosen = settings.getLong(Configs.AUTO_UPDATE_TIME_SELECTED, -1);
        // Compared within a minute, because the picker sets no seconds.
        assertTrue(Math.abs(chosen - at.getTimeInMillis()) < 60_000);
        assertTrue(activity.isFinishing());
        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Picks the alarm at exactly the stored time; if several match, the last one wins.
            if (a.getTriggerAtMs() == chosen) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        // Firing it and idling starts UpdaterActivity again for the same version.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdaterActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(FROM, again.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        UpdaterActivity shown = Robolectric.buildActivity(UpdaterActivity.class, again).setup().get();
        // The reopened screen stays open and shows the 0.1.0 part of TO in download_version.
        assertFalse(shown.isFinishing());
        assertEquals(shown.getString(R.string.download_version, "0.1.0"),
                ((TextView) shown.findViewById(R.id.install_version)).getText().toString());
    }

    @Test
    public void theInstallNotificationOpensTheSameScreenAndIsCancelledWithTheInstaller() throws Exception {
        awaitInstallScreen(FROM);
        // the installer's prompt when the check was not the user's
        InstallTypeResolver.Installer installer = InstallTypeResolver.getInstaller(env, settings);
        installer.promptUpgradeNotification(env.getDatabase().getDescriptor(FROM));
        Intent post = shadowOf(app).getNextStartedService();
        // Earlier started services are consumed until the intent for InstallNotificationService is
        // reached.
        while (!InstallNotificationService.class.getName().equals(post.getComponent().getClassName())) {
            post = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records the start, so the service is created and started here.
        Robolectric.buildService(InstallNotificationService.class, post).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(NotificationUtils.INSTALL_NOTIFICATION_ID);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdaterActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(FROM, tap.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        // The tap intent carries the upgrade info the screen reads, with the version TO.
        assertEquals(TO, UpdaterUtils.getUpgradeInfoDuringOTAUpdate(tap).getVersion());

        // Resetting the installer, with null arguments, removes the install notification.
        installer.checkAndResetInstallerFromCusSM(null, null);
        assertEquals(null, shadowOf(nm).getNotification(NotificationUtils.INSTALL_NOTIFICATION_ID));
    }

    @Test
    public void aCriticalUpdatePastItsDeadlineCountsDownAndThenInstalls() throws Exception {
        UpdaterActivity activity = openCriticalScreenPastItsDeadline();

        // Nothing launches when the screen is set up.
        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        // 11 s of main-looper time runs the countdown through to the launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(CRITICAL_FROM, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onAFirstNetDeviceAnOverdueCriticalUpdateGoesToRecoveryAtTheNextRestart() throws Exception {
        // Both are set before the screen opens; with them the countdown ends without a launch
        // broadcast.
        ShadowSystemProperties.override("ro.carrier", "att");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("313100");
        openCriticalScreenPastItsDeadline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        // No handoff to recovery happens before the restart.
        assertEquals(List.of(), DeviceRecovery.handedOff);

        Host.restart(app);

        // After the restart, one handoff happens within 20 s and the pending-on-reboot flag is
        // cleared.
        assertTrue(Host.runUntil(app, () -> DeviceRecovery.handedOff.size() == 1, 20000));
        assertFalse(settings.getBoolean(Configs.IS_UPDATE_PENDING_ON_REBOOT));
    }

    @Test
    public void postponingACriticalUpdateStopsTheCountdownForAnHour() throws Exception {
        UpdaterActivity activity = openCriticalScreenPastItsDeadline();
        TextView later = activity.findViewById(R.id.install_later);
        // On a critical screen the later button reads install_after_one_hour.
        assertEquals(activity.getString(R.string.install_after_one_hour), later.getText().toString());

        later.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        long restart = settings.getLong(Configs.CRITICAL_UPDATE_EXTENDED_RESTART_TIME, -1);
        // Expected about now plus 3,600,000 ms (one hour), within a minute.
        assertTrue(Math.abs(restart - System.currentTimeMillis() - 3_600_000) < 60_000);
    }

    @Test
    public void aScreenOpenedDuringACallClosesAndTheEndOfTheCallRunsTheStateMachineAgain() throws Exception {
        Intent screen = awaitInstallScreen(FROM);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call is off-hook and runs are counted before setup, so any run the screen sent would
        // show.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        long runs = stateMachineRunsSent();
        UpdaterActivity activity = setUpScreen(screen);

        // The screen finishes on setup and sends no run.
        assertTrue(activity.isFinishing());
        assertEquals(runs, stateMachineRunsSent());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Going idle after the call sends one more RUN_STATE_MACHINE.
        assertEquals(runs + 1, stateMachineRunsSent());
    }

    @Test
    public void lowBatteryKeepsInstallNowFromGoingOnUntilTheBatteryIsCharged() throws Exception {
        Intent screen = awaitInstallScreen(FROM);
        // below the 30 % an update needs when its metadata names no level
        setBattery(29);
        UpdaterActivity activity = setUpScreen(screen);
        // Counted after setup, so only runs that follow the battery change are counted.
        long runs = stateMachineRunsSent();

        activity.findViewById(R.id.install_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        // The Low_battery fragment shows, BATTERY_LOW is set, and the screen stays open.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Low_battery"));
        assertTrue(settings.getBoolean(Configs.BATTERY_LOW));
        assertFalse(activity.isFinishing());

        // ACTION_BATTERY_OKAY clears BATTERY_LOW and sends one run.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getBoolean(Configs.BATTERY_LOW));
        assertEquals(runs + 1, stateMachineRunsSent());
    }
}
