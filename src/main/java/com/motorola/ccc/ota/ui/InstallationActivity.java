/*
 * Shows the install prompt for a downloaded update and turns the user's choice into either a
 * started install or a scheduled return of the prompt. The launching intent and each later intent
 * go through onNewIntent, which reads the "Install" preferences to decide whether to proceed at
 * once, suppress a duplicate, auto-install, or show the screen and arm a defer alarm. Install now
 * goes through preInstallBatteryCheck and proceedWithInstall, while install later opens a time
 * dialog whose result onTimeDialogSet turns into an alarm. saveState writes the shared prompt
 * state (current version, next prompt time, prompt count, auto-install choice) that the next
 * onNewIntent reads back.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.utils.Logger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class InstallationActivity extends Activity implements
        BuildTimePickerDialog.BuildTimePickerDialogHandler, DialogInterface.OnDismissListener {

    private static final int DIALOG_LOW_BATTERY = 1;
    private static final int DIALOG_INSTALL_LATER = 2;
    /**
     * Kept so onStop can dismiss the low-battery dialog; dismissing it runs onDismiss.
     */
    private Dialog lowBatteryDialog = null;
    private String mCurrentVersion;
    /**
     * Wall-clock time in ms before which the same version is not prompted again; stored as
     * "NextPrompt".
     */
    private long mNextPrompt;
    /**
     * Read from "PromptCount"; it selects the defer delay through getDelay and feeds the critical
     * defer-count check, and saveState increments it on each saved deferral.
     */
    private int mPromptCount;
    /**
     * Relaunches this activity with the latest intent; the prompt alarms set by onNewIntent,
     * onTimeDialogSet and setDeferTimeAutomatically and the later cancels all use it.
     */
    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmManager;
    /**
     * Battery percentage below which preInstallBatteryCheck refuses to install.
     */
    private int minimumBatteryLevel;
    private TextView mVersion;
    private TextView mPreInstallNotes;
    private TextView mInstalltime;
    private TextView mDisplayTime;
    private TextView mDone;
    /**
     * Picked delay in ms, set only by setTime; it stays 0 until a later time is picked, and
     * onTimeDialogSet treats 0 or less as "now".
     */
    private long mDelay;
    private String mLocationType;
    private boolean mIsLowBattery;
    /**
     * The checkbox's auto-install choice, stored as "checkbox_selected" and read back in
     * onNewIntent.
     */
    private boolean isInstallAutomaticallySelected;
    private CheckBox mCheckbox;
    /**
     * Formatted picked time, shown in the confirmation toasts of onTimeDialogSet.
     */
    private String mSelectedTime;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so an
        // alarm carries the extras of the intent given here; onNewIntent rebuilds it for each new
        // intent.
        mPendingIntent = PendingIntent.getActivity(this, 0, getIntent(),
                PendingIntent.FLAG_CANCEL_CURRENT);

        setContentView(R.layout.install);
        mVersion = (TextView) findViewById(R.id.install_version);
        mPreInstallNotes = (TextView) findViewById(R.id.preInstallnotes);
        mInstalltime = (TextView) findViewById(R.id.install_time);
        handleButtons();
    }

    protected void handleButtons() {
        findViewById(R.id.install_now).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleInstallOption();
                    }

                });
        findViewById(R.id.install_later).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleInstallLaterOption();
                    }
                });
    }

    protected void handleInstallLaterOption() {
        Logger.info("OtaApp", "OTA Install postponed by user");
        // Removing the cached dialog first makes onCreateDialog build it again, so the checkbox
        // and time label are bound anew and the label starts at the current time.
        removeDialog(DIALOG_INSTALL_LATER);
        showDialog(DIALOG_INSTALL_LATER);
    }

    protected void showTimePickerDialog() {
        // The picker reports the chosen delay back through setTime.
        BuildTimePickerDialog newFragment = BuildTimePickerDialog
                .newInstance(R.string.select_time_picker_title);
        newFragment.show(getFragmentManager(), "time_picker");
    }

    protected void handleInstallOption() {
        preInstallBatteryCheck();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The launching intent goes through the same checks as later intents, and they run again
        // each time the activity is started.
        onNewIntent(getIntent());

        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, which proceedWithInstall and onTimeDialogSet read for the
        // version extra and upgrade details.
        setIntent(intent);

        mPendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // check if upgradeInfo is received
        UpdaterUtils.UpgradeInfo upgradeInfo = UpdaterUtils.getUpgradeInfo(intent);
        if (upgradeInfo == null) {
            Logger.error("OtaApp",
                    "InstallationActivity, No upgradeInfo found.");
            finish();
            return;
        }
        SharedPreferences pref = getSharedPreferences("Install",
                Context.MODE_PRIVATE);
        mPromptCount = pref.getInt("PromptCount", 0);
        // When prompting is not allowed, nothing is shown; the prompt is pushed back by
        // getDelay(mPromptCount) minutes and the activity closes.
        if (!UpdaterUtils.isPromptAllowed(InstallationActivity.this)) {

            Logger.info("OtaApp",
                    "OTA installation postponed by phone call/ECB/roaming");
            setDeferTimeAutomatically(upgradeInfo.getDelay(mPromptCount));
            finish();
            return;
        }
        minimumBatteryLevel = UpdaterUtils
                .getminBatteryRequiredForInstall(upgradeInfo
                        .getminBatteryRequiredForInstall());
        final String version = upgradeInfo.getVersion();
        if (version == null) {
            Logger.error("OtaApp",
                    "InstallationActivity, invalid version parameter.");
            finish();
            return;
        }

        setPreInstallNotification(mPreInstallNotes,
                upgradeInfo.hasPreInstallNotes(), upgradeInfo.getPreInstallNotes());
        // A non-"fota" version stored as 1 was accepted earlier through saveState(1, ...) in
        // proceedWithInstall, so the install proceeds without asking again.
        if (!"fota".equals(upgradeInfo.getLocationType())
                && pref.getInt(version, 0) == 1) {
            // user has already accepted this version; notify that the user
            // accepted installation.
            Logger.info("OtaApp",
                    "Install accepted already, start install: " + version);
            String versionStr = intent
                    .getStringExtra("com.motorola.blur.service.blur.upgrade.version");
            UpgradeUtilMethods.sendUpgradeLaunchProceed(this, versionStr, true);
            finish();
            return;
        }
        mCurrentVersion = pref.getString("CurrentVersion", null);
        // suppress the intent if the same version is received again
        // within the "NextPrompt" time window
        long lnow = System.currentTimeMillis();
        mNextPrompt = pref.getLong("NextPrompt", 0);
        // Example: NextPrompt two hours ahead leaves 7,200,000 ms, not above 2592000000 ms (30
        // days), so the alarm is re-armed for NextPrompt and the activity closes; a gap above that
        // limit opens the time picker instead.
        if (version.equals(mCurrentVersion) && lnow < mNextPrompt) {
            Logger.info("OtaApp",
                    "supress duplicated install intent. Version: " + version
                            + ", nextPompt: " + mNextPrompt);
            if ((mNextPrompt - lnow) > 2592000000L) {
                showTimePickerDialog();
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, mNextPrompt, mPendingIntent);
                finish();
            }
        } else {
            if (UpdaterUtils
                    .isPromptAllowed(InstallationActivity.this)) {
                isInstallAutomaticallySelected = pref.getBoolean(
                        "checkbox_selected", false);
                // Same version, NextPrompt passed and auto-install chosen means the alarm armed by
                // onTimeDialogSet has fired, so the install starts without a prompt unless the
                // device rebooted since.
                if (version.equals(mCurrentVersion)
                        && lnow > mNextPrompt
                        && isInstallAutomaticallySelected
                        && isInstallAutomaticallySelected) {
                    if (!UpdaterUtils.isDeviceRebooted()) {
                        Logger.info(
                                "OtaApp",
                                "Alarm has expired and user selected install start automatically");
                        preInstallBatteryCheck();
                        return;
                    } else {
                        Logger.info(
                                "OtaApp",
                                "Alarm has expired and user selected to auto "
                                + "install but device got rebooted");
                        // After a reboot the reboot flag is reset and the stored auto-install
                        // choice removed, so the user is prompted normally below.
                        UpdaterUtils.setDeviceRebooted(false);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.remove("checkbox_selected");
                        editor.apply();
                    }
                }

                // Installing without asking needs this property to be true,
                // criticalUpdateDeferCountExpired to report the defers used up for this prompt
                // count, and autoInstall to allow it.
                final boolean allowAutoInstall = UpdaterUtils
                        .getSystemProperty("ro.ota_install_timeout");
                if (allowAutoInstall
                        && UpdaterUtils.criticalUpdateDeferCountExpired(
                                        upgradeInfo.getCriticalDeferCount(),
                                        mPromptCount,
                                        upgradeInfo.isTimeout(mPromptCount))
                        && autoInstall()) {
                    Logger.info("OtaApp",
                            "Exceed max prompt time, starting install update,"
                                    + version);
                    // Start install automatically once max defers are
                    // reached; the acceptance is saved under this version.
                    mCurrentVersion = version;
                    preInstallBatteryCheck();
                    return;
                }
            }
            // initialize parameters for new notification
            mCurrentVersion = version;
            initView(upgradeInfo);

            // Arms the next prompt so the screen comes back after getDelay(mPromptCount) minutes
            // if the user leaves it unanswered.
            setDeferTimeAutomatically(upgradeInfo.getDelay(mPromptCount));

            // return to the normal state: stop the warning screen and
            // the notification service
            UpdaterUtils.stopWarningActivity(this);
            UpdaterUtils.stopNotificationService(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If prompting is no longer allowed (e.g. roaming) when the activity
        // resumes, the user should not be able to postpone the install.
        if (!UpdaterUtils.isPromptAllowed(InstallationActivity.this)) {
            Logger.info("OtaApp",
                    "OTA installation postponed by phone call/ECB/roaming");
            finish();
            return;
        }
        // The sound starts on every resume and is cancelled in onStop.
        UpdaterUtils.playSoundAlert(InstallationActivity.this);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the wake lock that acquireCpuWakeLock may have taken while the screen was off.
        UpdaterUtils.UpdaterWakeLock.release();

        // Dismissing here runs onDismiss, so leaving the activity while the low-battery dialog
        // shows also records low battery, cancels the prompt alarm and finishes.
        if (lowBatteryDialog != null && lowBatteryDialog.isShowing()) {
            lowBatteryDialog.dismiss();
        }

        UpdaterUtils.cancelSoundAlert(this);

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        final Dialog timeDialog;
        LayoutInflater inflator;
        switch (id) {
            case DIALOG_LOW_BATTERY:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ota_icon);
                builder.setTitle(R.string.dialog_alert_title);
                builder.setMessage(getLowBatteryMessage());
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // OK finishes directly; the dismissal that follows also runs
                                    // onDismiss through the listener set below.
                                    finish();
                                }
                            });
                builder.setOnDismissListener(this);
                lowBatteryDialog = builder.create();
                dialog = lowBatteryDialog;
                break;
            case DIALOG_INSTALL_LATER:
                dialog = new Dialog(this, android.R.style.Theme_Holo_NoActionBar);
                dialog.setContentView(R.layout.set_install_time_dialog);
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(
                            DialogInterface dialog,
                            int keyCode,
                            KeyEvent event) {
                        // Back closes only this dialog and saves nothing, unlike the activity's
                        // own back key, which saves a deferral.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                inflator = LayoutInflater.from(InstallationActivity.this);
                inflator.inflate(R.layout.set_install_time_dialog, null);
                mCheckbox = (CheckBox) dialog.findViewById(R.id.checkbox);
                mDisplayTime = (TextView) dialog.findViewById(R.id.show_time);
                // The label starts at the current time; setTime replaces it with the picked time.
                mDisplayTime.setText(getCurrentTime());
                mDisplayTime.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        showTimePickerDialog();
                    }
                });
                mDone = (TextView) dialog.findViewById(R.id.done);
                // A final copy is needed because the anonymous listener cannot capture the
                // reassigned local dialog.
                timeDialog = dialog;
                mDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing or unchecked checkbox counts as no auto-install.
                        onTimeDialogSet(mCheckbox != null && mCheckbox.isChecked());
                        timeDialog.dismiss();
                    }
                });
        }
        return dialog;
    }

    /**
     * The low-battery dialog registers this listener; its dismissal records the low-battery state,
     * enables the battery status receiver, cancels the pending prompt alarm so the screen does not
     * pop up again on its own, and ends the activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        UpdaterUtils.setBatteryLow(true);
        Logger.info("OtaApp", "User dismissed Low Battery Dialog");

        // Enable the battery status receiver to watch for battery level changes
        UpdaterUtils.checkAndEnableBatteryStatusReceiver();

        // cancel the alarm for this installation so the installation will
        // not popup the next time
        mAlarmManager.cancel(mPendingIntent);

        finish();
    }

    @Override
    public void setTime(long delay) {
        // A delay of zero or less means no future time was picked. The label falls back to the
        // current time and mDelay keeps its previous value. The label exists only once the
        // install-later dialog is built; the picker opened for a far-off NextPrompt has none.
        if (delay > 0) {
            mDelay = delay;
            int flags = DateUtils.FORMAT_SHOW_TIME;
            if (DateFormat.is24HourFormat(this)) {
                flags |= DateUtils.FORMAT_24HOUR;
            }
            // The label shows the picker's display time, not a time computed from delay.
            mSelectedTime = DateUtils.formatDateTime(this,
                    BuildTimePickerDialog.getDisplayTime(), flags);
            if (mDisplayTime != null) {
                mDisplayTime.setText(mSelectedTime);
            }
        } else if (mDisplayTime != null) {
            mDisplayTime.setText(getCurrentTime());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back counts as a deferral: saveState(0, true) stores the version and NextPrompt and
        // increments the prompt count before the activity closes.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveState(0, true);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An ActivityNotFoundException raised while handling a touch, such as a tapped link with
        // no app to open it, is logged rather than crashing; every event is reported as handled.
        try {
            super.dispatchTouchEvent(ev);
        } catch (ActivityNotFoundException e) {
            Logger.error("OtaApp", "Exception caught " + e.getMessage());
        }
        return true;
    }

    void setPreInstallNotification(TextView preInstall, boolean hasPreInstallNotes,
            String preInstallNotes) {
        if (hasPreInstallNotes) {
            try {
                // Any exception while parsing or setting the HTML notes hides the view instead.
                preInstall.setText(Html.fromHtml(preInstallNotes, null, new HtmlUtils(preInstallNotes)));
                preInstall.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                preInstall.setVisibility(View.GONE);
                Logger.error("OtaApp",
                        "InstallationActivity, error setting PreInstallNotes." + e);
            }
        } else {
            preInstall.setVisibility(View.GONE);
        }
    }

    String getLowBatteryMessage() {
        Resources r = getResources();
        // For example, a minimumBatteryLevel of 30 fills the message argument with "30%".
        return r.getString(R.string.low_battery, minimumBatteryLevel + "%");
    }

    void lowBattery() {
        Logger.info("OtaApp", "Low battery.");
        showDialog(DIALOG_LOW_BATTERY);
        // With reason 0 and no prompt update, saveState writes no keys.
        saveState(0, false);
    }

    void preInstallBatteryCheck() {
        // put lock while pre-install check
        acquireCpuWakeLock();
        int batteryLevel = UpdaterUtils.getBatteryLevel(InstallationActivity.this);
        // Example: battery 25 with minimum 30 is low and shows the dialog; battery 30 with minimum
        // 30 is not low and the install proceeds.
        mIsLowBattery = (batteryLevel < minimumBatteryLevel);
        proceedWithInstall(mIsLowBattery);

    }

    void proceedWithInstall(boolean lowbattery) {
        if (lowbattery) {
            lowBattery();
        } else {
            Logger.info("OtaApp", "OTA install accepted by user!");
            // The install is accepted, so the pending re-prompt alarm is cancelled.
            mAlarmManager.cancel(mPendingIntent);
            String versionStr = getIntent().getStringExtra("com.motorola.blur.service.blur.upgrade.version");
            UpgradeUtilMethods.sendUpgradeLaunchProceed(this, versionStr, true);
            // Stores 1 under the version key, which onNewIntent later reads to proceed without
            // asking for non-"fota" updates.
            saveState(1, false);

            finish();
        }
    }

    /**
     * A nonzero reason is stored under mCurrentVersion, so that field must be set first; with
     * updateNextPrompt the prompt state is written and the count incremented, for example
     * PromptCount 2 becomes 3.
     */
    void saveState(int reason, boolean updateNextPrompt) {
        SharedPreferences pref = getSharedPreferences("Install",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (reason != 0) {
            editor.putInt(mCurrentVersion, reason);
        }

        if (updateNextPrompt) {
            editor.putString("CurrentVersion", mCurrentVersion);
            editor.putLong("NextPrompt", mNextPrompt);
            editor.putInt("PromptCount", ++mPromptCount);
            editor.putBoolean("checkbox_selected", isInstallAutomaticallySelected);
            editor.apply();
        }
        editor.apply();
    }

    void saveCurrentVersion() {
        // Writes to the separate "Installversion" file, which onNewIntent does not read.
        SharedPreferences pref = getSharedPreferences("Installversion",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("CurrentVersion", mCurrentVersion);
        editor.apply();
    }

    void initView(UpdaterUtils.UpgradeInfo upgradeInfo) {
        Resources r = getResources();
        // getVersion provides the hook to change the way to set version.
        String versionName = getVersion(upgradeInfo.getVersion());
        // For a "fota" location the version text passed into the description is empty.
        String desc = getVersionOTA(r, R.string.download_version,
                getversionText(versionName, upgradeInfo.getLocationType()));
        int updateTime = getUpdateTime(upgradeInfo.getInstallTime());
        mLocationType = upgradeInfo.getLocationType();
        setVersionOTA(mVersion, desc);
        setInstallTime(r, mInstalltime, R.string.install_time, updateTime, mLocationType);
    }

    String getVersionOTA(Resources r, int downloadDescCritical, String versionName) {
        return r.getString(downloadDescCritical, versionName);
    }

    void setVersionOTA(TextView description, String desc) {
        description.setText(desc);
    }

    String getversionText(String versionName, String locationtype) {
        String versionText = versionName;
        if ("fota".equals(locationtype)) {
            versionText = "";
        }
        return versionText;
    }

    void setInstallTime(Resources r, TextView installTime, int installTimeVzw, int updateTime, String locationType) {
        // For "sdcard" the time view keeps whatever visibility the layout gives it.
        if (!"sdcard".equals(locationType)) {
            installTime.setVisibility(View.VISIBLE);
            installTime.setText(r.getString(installTimeVzw, updateTime));
        }
    }

    String getVersion(String version) {
        return UpdaterUtils.getDisplayVersion(version);
    }

    int getUpdateTime(int installTime) {
        return UpdaterUtils.getUpdateTime(installTime);
    }

    /**
     * Returns true here, so the auto-install branch depends only on the property and the defer
     * count; package-private, so a subclass in this package can override it.
     */
    boolean autoInstall() {
        return true;
    }

    String getMinimumBatteryLevel() {
        return minimumBatteryLevel + "%";
    }

    /**
     * Applies the install-later dialog: install now, arm an auto-install alarm, or arm a status
     * bar reminder, then save the deferral and close.
     */
    private void onTimeDialogSet(boolean checkboxstatus) {
        isInstallAutomaticallySelected = checkboxstatus;
        // No future time was picked: with auto-install checked the install starts now; unchecked,
        // nothing is saved and the activity stays open.
        if (mDelay <= 0) {
            if (isInstallAutomaticallySelected) {
                Logger.info("OtaApp",
                        "User selected to install at the current time proceed with installation");
                UpdaterUtils.sendInstallDeferStats(this, checkboxstatus,
                        TimeUnit.MILLISECONDS.toMinutes(mDelay));
                preInstallBatteryCheck();
            }
            return;
        } else if (isInstallAutomaticallySelected) {
            // The activity alarm relaunches this screen at NextPrompt, where onNewIntent finds the
            // same version past NextPrompt with "checkbox_selected" true and installs; for example
            // mDelay 5,400,000 ms logs 90 mins.
            UpdaterUtils.checkAndEnablePowerDownReceiver();
            Toast.makeText(
                    this,
                    getString(R.string.selected_later_time) + mSelectedTime,
                    Toast.LENGTH_SHORT).show();
            mNextPrompt = System.currentTimeMillis() + mDelay;
            Logger.info("OtaApp", "Next auto install prompt scheduled in: "
                    + TimeUnit.MILLISECONDS.toMinutes(mDelay) + " mins.");
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, mNextPrompt,
                    mPendingIntent);
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.selected_reminder_time, mSelectedTime),
                    Toast.LENGTH_SHORT).show();
            // Reminder path: the activity alarm is cancelled and replaced by a service alarm
            // carrying the install-later notification details.
            mAlarmManager.cancel(mPendingIntent);
            mNextPrompt = System.currentTimeMillis() + mDelay;
            Logger.info("OtaApp", "Next install reminder at status bar scheduled in: "
                    + TimeUnit.MILLISECONDS.toMinutes(mDelay) + " mins.");
            final UpdaterUtils.UpgradeInfo upgradeInfo = UpdaterUtils.getUpgradeInfo(getIntent());
            if (upgradeInfo == null) {
                Logger.debug("OtaApp",
                        "InstallationActivity, No upgradeInfo found.");
            }
            int delay = upgradeInfo.getDelay(mPromptCount);
            Intent intentNew = UpdaterUtils.fillInstallLaterNotificationDetails(
                    this, getIntent(), delay);
            PendingIntent pIntent = PendingIntent.getService(
                    this, 0, intentNew, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmManager
                    .set(AlarmManager.RTC_WAKEUP, mNextPrompt, pIntent);
        }

        UpdaterUtils.sendInstallDeferStats(this, checkboxstatus,
                TimeUnit.MILLISECONDS.toMinutes(mDelay));

        // Persists NextPrompt, the incremented count and the checkbox choice so the next
        // onNewIntent recognizes this deferral.
        saveState(0, true);

        finish();
    }

    private void setDeferTimeAutomatically(int deferTime) {

        // Builds the install-later service intent for deferTime minutes and cancels any alarm
        // already holding it, then arms the activity alarm.
        Intent intentNew = UpdaterUtils.fillInstallLaterNotificationDetails(
                this, getIntent(),
                deferTime);

        PendingIntent dlLaterPendingIntent = PendingIntent.getService(
                InstallationActivity.this,
                0, intentNew, PendingIntent.FLAG_CANCEL_CURRENT);

        if (dlLaterPendingIntent != null) {
            Logger.debug("OtaApp", "cancelling the "
                    + "previous pending intent set for install later");
            mAlarmManager.cancel(dlLaterPendingIntent);

        }

        Logger.info("OtaApp",
                "next automatic install prompt (serverAnnoy) is scheduled in : "
                        + deferTime
                        + " mins.");
       // The long factors keep the product from overflowing int: 60 minutes gives 3,600,000 ms,
       // while int arithmetic would overflow from 35,792 minutes up.
       mAlarmManager.set(AlarmManager.RTC_WAKEUP,
              System.currentTimeMillis() + deferTime * 60L * 1000L, mPendingIntent);
    }

    /**
     * check whether screen is off.
     *
     * @return whether screen is off
     */

    private boolean isScreenOff() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        return !pm.isScreenOn();
    }

    /**
     * Acquire CPU WakeLock.
     *
     */
    private void acquireCpuWakeLock() {
        // add CPU wake lock during installation.
        if (isScreenOff()) {
            Logger.debug("OtaApp", "acquireCpuWakeLock(), screen is off");
            // The lock times out after 30000 ms if onStop does not release it first.
            UpdaterUtils.UpdaterWakeLock.acquire(this, 30000L);
        }
    }

    /**
     * Formats the current time, in 24-hour form when the user's setting asks for it.
     */
    private String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (DateFormat.is24HourFormat(this)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        return DateUtils.formatDateTime(this,
                currentTime, flags);
    }
}
