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
import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.OtaService;
import com.motorola.ccc.ota.installer.InstallTypeResolver;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.NotificationUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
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

    private static final String TARGET = "Blur_Version.35.1.2.sdk.unknown.en.US";
    /** The build the server's critical package is for; it is to be installed within 1.728 s. */
    private static final String CRITICAL_FROM = "Blur_Version.0.0.2.robolectric.unknown..unknown";

    private Application app;
    private AndroidApplicationEnv env;
    private BotaSettings settings;
    private String version;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setBattery(80);
        env = new AndroidApplicationEnv(app);
        settings = new BotaSettings();
        version = env.getServices().getDeviceSha1();
    }

    private void storeUpdate(JSONObject meta) throws Exception {
        meta.put("version", TARGET).put("minVersion", version).put("size", 1000)
                .put("releaseNotes", "Fixes").put("annoy", "60,120");
        // As the state machine records a new version: its row, and its metadata in the settings.
        env.getDatabase().insert(version, new MetaData(meta), "bota", "found");
        settings.setConfig(Configs.METADATA, meta.toString());
    }

    private void setBattery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The installer's prompt, as the state machine calls it: the screen it opens, set up. */
    private UpdaterActivity openScreen() throws Exception {
        InstallTypeResolver.getInstaller(env, settings).promptUpgradeActivity(env.getDatabase().getDescriptor(version));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdaterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UpdaterActivity> controller = Robolectric.buildActivity(UpdaterActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The device runs the build of the server's critical package; the program checks, downloads
     * it and opens the install screen, which is set up once the deadline the program set passed.
     */
    private UpdaterActivity openCriticalScreenPastItsDeadline() {
        Host.setBuildVersion(CRITICAL_FROM);
        Host.restart(app);
        assertTrue(Host.awaitStart(app));
        app.sendBroadcast(new Intent(Actions.UPGRADE_CHECK_FOR_UPDATE).putExtra(AndroidApplicationEnv.KEY_REQUESTID, 0));
        Intent screen = Host.awaitStartedActivity(app, UpdaterActivity.class);
        assertNotNull(screen);
        long deadline = settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1);
        assertTrue(deadline > 0);
        assertTrue(Host.runUntil(app, () -> System.currentTimeMillis() > deadline, 20000));
        ActivityController<UpdaterActivity> controller = Robolectric.buildActivity(UpdaterActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private boolean stateMachineRunSent() {
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= OtaService.ACTION_RUN_STATE_MACHINE.equals(intent.getAction());
        }
        return sent;
    }

    @Test
    public void installNowSendsTheLaunchWithTheVersion() throws Exception {
        storeUpdate(new JSONObject());
        UpdaterActivity activity = openScreen();

        activity.findViewById(R.id.install_now).performClick();

        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(version, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        assertTrue(launch.getBooleanExtra(UpgradeUtilMethods.KEY_PROCEED, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installLaterAtAChosenTimeStoresItAndSetsTheAlarmThatShowsTheScreenAgain() throws Exception {
        storeUpdate(new JSONObject());
        UpdaterActivity activity = openScreen();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 30);

        activity.findViewById(R.id.install_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment later = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Install Later");
        later.requireView().findViewById(R.id.time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later.requireView().findViewById(R.id.checkbox).performClick();
        later.requireView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), settings.getInt(Configs.INSTALL_LATER_TIME, -1));
        assertTrue(settings.getBoolean(Configs.CHECKBOX_SELECTED));
        long chosen = settings.getLong(Configs.AUTO_UPDATE_TIME_SELECTED, -1);
        assertTrue(Math.abs(chosen - at.getTimeInMillis()) < 60_000);
        assertTrue(activity.isFinishing());
        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.getTriggerAtMs() == chosen) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdaterActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(version, again.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        UpdaterActivity shown = Robolectric.buildActivity(UpdaterActivity.class, again).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals(shown.getString(R.string.download_version, "35.1.2"),
                ((TextView) shown.findViewById(R.id.install_version)).getText().toString());
    }

    @Test
    public void theInstallNotificationOpensTheSameScreenAndIsCancelledWithTheInstaller() throws Exception {
        storeUpdate(new JSONObject());
        InstallTypeResolver.Installer installer = InstallTypeResolver.getInstaller(env, settings);
        installer.promptUpgradeNotification(env.getDatabase().getDescriptor(version));
        Intent post = shadowOf(app).getNextStartedService();
        while (!InstallNotificationService.class.getName().equals(post.getComponent().getClassName())) {
            post = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(InstallNotificationService.class, post).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(NotificationUtils.INSTALL_NOTIFICATION_ID);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdaterActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(version, tap.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        assertEquals(TARGET, UpdaterUtils.getUpgradeInfoDuringOTAUpdate(tap).getVersion());

        installer.checkAndResetInstallerFromCusSM(null, null);
        assertEquals(null, shadowOf(nm).getNotification(NotificationUtils.INSTALL_NOTIFICATION_ID));
    }

    @Test
    public void aCriticalUpdatePastItsDeadlineCountsDownAndThenInstalls() throws Exception {
        UpdaterActivity activity = openCriticalScreenPastItsDeadline();

        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(CRITICAL_FROM, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onAFirstNetDeviceAnOverdueCriticalUpdateGoesToRecoveryAtTheNextRestart() throws Exception {
        ShadowSystemProperties.override("ro.carrier", "att");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("313100");
        openCriticalScreenPastItsDeadline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        assertEquals(List.of(), DeviceRecovery.handedOff);

        Host.restart(app);

        assertTrue(Host.runUntil(app, () -> DeviceRecovery.handedOff.size() == 1, 20000));
        assertFalse(settings.getBoolean(Configs.IS_UPDATE_PENDING_ON_REBOOT));
    }

    @Test
    public void postponingACriticalUpdateStopsTheCountdownForAnHour() throws Exception {
        UpdaterActivity activity = openCriticalScreenPastItsDeadline();
        TextView later = activity.findViewById(R.id.install_later);
        assertEquals(activity.getString(R.string.install_after_one_hour), later.getText().toString());

        later.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        long restart = settings.getLong(Configs.CRITICAL_UPDATE_EXTENDED_RESTART_TIME, -1);
        assertTrue(Math.abs(restart - System.currentTimeMillis() - 3_600_000) < 60_000);
    }

    @Test
    public void aScreenOpenedDuringACallClosesAndTheEndOfTheCallRunsTheStateMachineAgain() throws Exception {
        storeUpdate(new JSONObject());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        UpdaterActivity activity = openScreen();

        assertTrue(activity.isFinishing());
        assertFalse(stateMachineRunSent());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stateMachineRunSent());
    }

    @Test
    public void lowBatteryKeepsInstallNowFromGoingOnUntilTheBatteryIsCharged() throws Exception {
        storeUpdate(new JSONObject().put("minBatteryRequiredForInstall", 40));
        setBattery(39);
        UpdaterActivity activity = openScreen();

        activity.findViewById(R.id.install_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Low_battery"));
        assertTrue(settings.getBoolean(Configs.BATTERY_LOW));
        assertFalse(activity.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getBoolean(Configs.BATTERY_LOW));
        assertTrue(stateMachineRunSent());
    }
}
