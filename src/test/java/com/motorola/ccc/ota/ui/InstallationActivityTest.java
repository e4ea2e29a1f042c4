/*
 * Drives InstallationActivity under Robolectric with an intent that reports a finished download of
 * a package from VERSION to TARGET, then clicks its buttons and dialogs and checks what follows:
 * the UPGRADE_LAUNCH_UPGRADE broadcast, the values written to the "Install" preferences, alarms,
 * the relaunch and the low-battery state. Every test starts from setUp's 80% battery. Each test
 * opens the screen through open(), which also runs the work the activity posted to the main
 * looper.
 */
package com.motorola.ccc.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TimePicker;

import com.motorola.blur.service.blur.Actions;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The older install screen, launched with the same upgrade info as the newer one. */
@RunWith(RobolectricTestRunner.class)
public class InstallationActivityTest {

    /**
     * The device's current version; upgradeInfo() makes it the package's minVersion, and the
     * launch broadcast is expected to carry it rather than TARGET.
     */
    private static final String VERSION = "Blur_Version.35.1.1.sdk.unknown.en.US";
    private static final String TARGET = "Blur_Version.35.1.2.sdk.unknown.en.US";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 80% lets install-now go ahead; the low-battery test lowers this to 29 before opening the
        // screen.
        setBattery(80);
    }

    private void setBattery(int level) {
        // Sticky, so code that reads the battery state after this still sees it; with scale 100
        // the level is the percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private Intent upgradeInfo() throws Exception {
        // Package metadata as JSON: the target version, VERSION as the minimum it applies to, a
        // size of 1000 that matches the byte counts passed below, and an annoy value of "60".
        String meta = new JSONObject().put("version", TARGET).put("minVersion", VERSION).put("size", 1000)
                .put("annoy", "60").toString();
        // Builds the download-status intent with STATUS_OK and the package path, then retargets it
        // to the activity so it can be used as the launch intent.
        return UpgradeUtilMethods.getUpdateDownloadStatusIntent(VERSION,
                UpgradeUtilConstants.DownloadStatus.STATUS_OK.name(), 1000, 1000, "/data/update.zip", meta,
                "upgrade", 0, false).setClass(app, InstallationActivity.class);
    }

    private InstallationActivity open(Intent intent) {
        // setup() takes the activity through to resumed; idling afterwards runs any dialogs or
        // fragment work posted during start-up, so tests can find them at once.
        InstallationActivity activity = Robolectric.buildActivity(InstallationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SharedPreferences prefs() {
        // The preferences file the activity writes; the tests read the per-target count,
        // NextPrompt, PromptCount, checkbox_selected and CurrentVersion from it.
        return app.getSharedPreferences("Install", Context.MODE_PRIVATE);
    }

    @Test
    public void installNowSendsTheLaunchWithTheVersion() throws Exception {
        InstallationActivity activity = open(upgradeInfo());

        activity.findViewById(R.id.install_now).performClick();

        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(VERSION, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        // The install count is kept under the target version's name as the key, so one click makes
        // it 1.
        assertEquals(1, prefs().getInt(TARGET, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installLaterAtAChosenTimeSetsTheAlarmThatRelaunchesTheScreenToInstall() throws Exception {
        InstallationActivity activity = open(upgradeInfo());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 30);

        activity.findViewById(R.id.install_later).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.show_time).performClick();
        // The click only commits the picker's DialogFragment; running pending transactions
        // attaches it so findFragmentByTag can return it.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("time_picker");
        TimePicker time = picker.getDialog().findViewById(R.id.time_picker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        picker.getDialog().findViewById(R.id.set_button).performClick();
        later.findViewById(R.id.checkbox).performClick();
        later.findViewById(R.id.done).performClick();

        long nextPrompt = prefs().getLong("NextPrompt", 0);
        // The picker keeps only hour and minute, so the seconds of at are lost; for example,
        // 10:45:42 is stored as about 10:45:00, which is 42 s off and inside the one-minute
        // tolerance.
        assertTrue(Math.abs(nextPrompt - at.getTimeInMillis()) < 60_000);
        assertTrue(prefs().getBoolean("checkbox_selected", false));
        assertEquals(1, prefs().getInt("PromptCount", 0));
        assertTrue(activity.isFinishing());
        assertNull(Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Looks for an alarm set for exactly the stored NextPrompt, which ties the alarm to the
        // value saved in preferences.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.getTriggerAtMs() == nextPrompt) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        // Firing the alarm starts its PendingIntent; the shadow returns the activity intent that
        // was started.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallationActivity.class.getName(), relaunch.getComponent().getClassName());

        // The chosen time has come when the alarm fires.
        prefs().edit().putLong("NextPrompt", System.currentTimeMillis() - 1000).commit();
        // The intent started by the alarm is used, not upgradeInfo(), so the launch's version must
        // come from what the alarm carried.
        open(relaunch);
        Intent launch = Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE);
        assertNotNull(launch);
        assertEquals(VERSION, launch.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
    }

    @Test
    public void aTimePickedForAStoredPromptMonthsAwayKeepsTheScreen() throws Exception {
        // 40L keeps the arithmetic in long: 40 days is 3,456,000,000 ms, more than an int can
        // hold.
        prefs().edit().putString("CurrentVersion", TARGET)
                .putLong("NextPrompt", System.currentTimeMillis() + 40L * 24 * 60 * 60 * 1000).commit();
        InstallationActivity activity = open(upgradeInfo());
        // With this stored prompt, the picker is expected to be showing without any click, so it
        // is looked up straight after opening.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("time_picker");

        picker.getDialog().findViewById(R.id.set_button).performClick();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void lowBatteryShowsItsDialogInsteadOfInstallingAndWaitsForTheCharge() throws Exception {
        // 29% is below the 30% the dialog message names, so install-now must be refused.
        setBattery(29);
        InstallationActivity activity = open(upgradeInfo());

        activity.findViewById(R.id.install_now).performClick();

        assertNull(Host.lastBroadcast(app, Actions.UPGRADE_LAUNCH_UPGRADE));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.low_battery, "30%"), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Idling runs the work the dismissal triggers; after that, the low-battery flag and the
        // enabled receiver can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new BotaSettings().getBoolean(Configs.BATTERY_LOW));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, UpdaterUtils.BatteryStatusReceiver.class)));
        assertTrue(activity.isFinishing());
    }
}
