/*
 * Runs the pre-install screen for a downloaded system update and decides whether to install now,
 * start a countdown, or defer and schedule the next prompt. onActivityCreated reads the upgrade
 * info from the launching intent and builds a presenter, FirstNet or standard. The presenter calls
 * back into this fragment's InstallContract.View methods to choose the layout, and
 * initializeViewAndSaveNextPrompt then either starts installation or arms the next prompt alarm.
 * Deferral state (next prompt, auto-install checkbox and time, prompt count) is shared with other
 * components through BotaSettings and written by saveState. Static countdown fields survive
 * fragment recreation. Every install path ends in moveToRecovery, which repeats the sanity checks
 * before proceedWithInstall.
 */
package com.motorola.ccc.ota.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.BroadcastUtils;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.ui.updateType.UpdateType;
import com.motorola.ccc.ota.utils.BuildPropReader;
import com.motorola.ccc.ota.utils.CusUtilMethods;
import com.motorola.ccc.ota.utils.DateFormatUtils;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NotificationUtils;
import com.motorola.ccc.ota.utils.SmartUpdateUtils;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

/**
 * Implementing InstallContract.View lets the presenter drive the screen through callbacks. The
 * smart-update listener re-runs the prompt decision when that configuration changes.
 */
public class InstallFragment extends Fragment
        implements InstallContract.View, SmartUpdateUtils.OnSmartUpdateConfigChangedLister {

    /**
     * Dialog identifiers passed to WarningAlertDialogBuilder and InstallLaterFragment.newInstance.
     */
    private static final int DIALOG_LOW_BATTERY = 1;
    private static final int DIALOG_INSTALL_LATER = 2;
    /**
     * Serves as the request code of mPendingIntent and as the target-fragment request code for
     * both dialogs; onActivityResult only acts on results carrying it.
     */
    private static final int REQ_CODE = 0;

    private TextView mVersion;
    private TextView mPreInstallNotes;
    private Button mInstallNow;
    private Button mInstallLater;
    private TextView mCriticalInstallPrompt;
    private Button mInstallCancel;
    private LottieAnimationView mInstallAnimation;
    private ExpandableListView expandableListView;
    private TextView osReleaseNotes;
    private TextView mExpTitle;
    private Context mContext;
    private Activity mActivity;
    private LinearLayout mLinearLayout;

    private BotaSettings mSettings;
    private String mLocationType;
    private String mNotificationTitle;
    private String mNotificationTxt;
    private Intent mIntent;
    private Intent mTargetIntent;
    /**
     * Read from STATS_INSTALL_ACTIVITY_PROMPT_COUNT when the view is set up and incremented in
     * settings in onDestroy. The field keeps the value read at creation.
     */
    private int mPromptCount;
    /**
     * Wall-clock epoch millis at which the next prompt alarm fires. It is persisted through
     * UpdaterUtils.saveNextPrompt in saveState.
     */
    private long mNextPrompt;
    private AlarmManager mAlarmManager;
    /**
     * True from onCreateView/onResume until onPause. Dialog fragments are only shown while it is
     * true, so no fragment transaction is committed while the host may be saving its state.
     */
    private boolean isTransactionSafe;
    /**
     * Broadcast built from the annoy intent. It is the alarm target for re-prompting, and it is
     * cancelled whenever the prompt is rescheduled, deferred or the install proceeds.
     */
    private PendingIntent mPendingIntent;
    /**
     * Set in onResume; onStop adds the time elapsed since then to
     * TOTAL_TIME_SPEND_ON_INSTALL_SCREEN.
     */
    private long launchTimeInMillis;
    private AlertDialog mAlert;
    private CriticalUpdate criticalUpdate;
    /**
     * The auto-install checkbox and its chosen time; -1 stands for no time. Both are written to
     * settings by saveState and read back from there on every prompt decision.
     */
    private boolean isInstallAutomaticallySelected;
    private long installAutomaticallyTime;
    /**
     * Countdown tick length in ms. It is also the factor that turns INSTALL_COUNTDOWN_SECONDS into
     * the timer's total millis.
     */
    private final int INSTALL_COUNTDOWN_INTERVEL = 1000;
    /**
     * Static so that a running countdown outlives this fragment instance: a recreated fragment
     * finds the same counter and stops it before starting its own from the seconds left, so only
     * one runs.
     */
    private static InstallCancelCounter mInstallCancelCounter;
    /**
     * Seconds left on the countdown, shared across instances. onTick overwrites it, and it is
     * reset to SmartUpdateUtils.getTimerValue whenever the countdown is not running or ends.
     */
    private static int INSTALL_COUNTDOWN_SECONDS;
    /**
     * Set true by every tick and false on finish or stopInstallCounter. While true, the prompt
     * logic keeps the remaining seconds and treats the automatic timer as expired, and onStop
     * returns early.
     */
    private static boolean isTimerRunning;
    private UpdateType.UpdateTypeInterface mUpdateType;

    /**
     * onStop hands the screen closing to the presenter only when this is still 0. The paths that
     * finish, install or defer set 4, 1 or 3, which suppresses that call.
     */
    private int userAction = 0;
    private UpdaterUtils.UpgradeInfo info;
    /**
     * A whole percent. For example, 30 is shown as "30%" by formatting 0.30 with a percent
     * NumberFormat.
     */
    private int minimumBatteryLevel;
    private View mRootView;
    private InstallContract.UserActionsListener installPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity stays null for a non-Activity context, yet onCreate uses it at once, so the
        // fragment must be hosted by an Activity.
        if (context instanceof Activity) mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = new BotaSettings();
        // The alarm manager arms and cancels every prompt and reminder alarm this screen
        // schedules.
        mAlarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.motorola.ccc.ota.Actions.FINISH_INSTALL_ACTIVITY");
        // Lets another component close this screen; the receiver is unregistered in onDestroy.
        BroadcastUtils.registerLocalReceiver(mContext, mFinishReceiver, filter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The launching intent must be passed as "activityIntent", because later steps read
            // extras from mIntent without a null check.
            mIntent = (Intent) bundle.getParcelable("activityIntent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.install, container, false);
        // initUI attaches click handlers that use criticalUpdate. That field is only assigned in
        // onActivityCreated, so the handlers depend on that step having run.
        isTransactionSafe = true;
        initUI();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts each setup with the value that lets onStop hand off to the presenter.
        userAction = 0;
        // The screen is being shown again, so the battery-low flag and the battery and power-down
        // receivers are switched off here. doSanityBeforeInstall turns them back on if the battery
        // is still too low.
        disableReceiversForBatteryLow();
        // Assigns mTargetIntent inline as a side effect; it is reused as the target of every
        // notification this screen posts.
        Intent annoyIntent = UpdaterUtils.fillAnnoyValueExpiryDetails("Install",
                mTargetIntent = getTargetIntent(mIntent));
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // only the extras built here fire.
        mPendingIntent = PendingIntent.getBroadcast(mContext, REQ_CODE, annoyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        info = UpdaterUtils.getUpgradeInfoDuringOTAUpdate(mIntent);
        // Without upgrade info nothing can be shown. userAction 4 keeps onStop from calling the
        // presenter.
        if (info == null) {
            Logger.error("OtaApp", "InstallFragment, No upgradeInfo found.");
            userAction = 4;
            finishActivity();
            return;
        }

        // A null version is rejected the same way, because the notification and proceed steps read
        // the version.
        if (info.getVersion() == null) {
            Logger.error("OtaApp", "InstallFragment, invalid version parameter.");
            userAction = 4;
            finishActivity();
            return;
        }

        criticalUpdate = new CriticalUpdate(info);
        mUpdateType = UpdateType.getUpdateType(info.getUpdateTypeData());

        installAutomaticallyTime = mSettings.getLong(Configs.AUTO_UPDATE_TIME_SELECTED, -1);
        // FirstNet-on-FOTA devices get their own presenter; both presenters receive this fragment
        // as the view.
        if (CusUtilMethods.isItFirstNetOnFota(mContext)) {
            installPresenter = new FirstNetInstallPresenter(mContext, this, info);
        } else {
            installPresenter = new InstallPresenter(mContext, this, info);
        }

        // Calls, ECB or roaming block the prompt. In an active call the call-state receiver is
        // enabled before the screen closes.
        if (!UpdaterUtils.isPromptAllowed(mContext, "Install")) {
            userAction = 4;
            Logger.info("OtaApp", "OTA installation postponed by phone call/ECB/roaming");
            if (UpdaterUtils.isInActiveCall(mContext)) {
                UpdaterUtils.checkAndEnableCallStateChangeReceiver();
            }
            finishActivity();
            return;
        }

        // Converts the value carried in the upgrade info into the percentage that isBatteryLow and
        // the battery messages use.
        minimumBatteryLevel = UpdaterUtils.getminBatteryRequiredForInstall(info.getminBatteryRequiredForInstall());

        //For debugging
        Logger.debug("OtaApp", "minimum battery required is : " + minimumBatteryLevel);
        mPromptCount = mSettings.getInt(Configs.STATS_INSTALL_ACTIVITY_PROMPT_COUNT, 0);
        mNextPrompt = mSettings.getLong(Configs.ACTIVITY_NEXT_PROMPT, 0);
        // The install animation loops until the view is gone.
        mInstallAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mInstallAnimation.setAnimation(mUpdateType.getInstallAnimation());
        mInstallAnimation.playAnimation();

        // Fills the release-notes list and then applies the install screen's handling to it; each
        // helper returns the list view in use.
        expandableListView = UpdaterUtils.setExpandableList(expandableListView, info.hasReleaseNotes(), info.getReleaseNotes(), mExpTitle, getActivity(), mUpdateType);
        expandableListView = UpdaterUtils.handleExpList(expandableListView, "install");

        UpdaterUtils.setOsReleaseNotes(mContext, osReleaseNotes, info, "install");
        setPreInstallInstructions();
        UpdaterUtils.setInstructions(info.getPreInstallInstructions(), info.hasPreInstallInstructions(), mLinearLayout, getActivity(), mUpdateType);

        // Tints the primary button and colours the two text buttons with the colour of this update
        // type.
        Drawable background = mInstallNow.getBackground();
        background.setTint(ContextCompat.getColor(getContext(), mUpdateType.getUpdateSpecificColor()));
        mInstallNow.setBackgroundDrawable(background);
        mInstallLater.setTextColor(getResources().getColor(mUpdateType.getUpdateSpecificColor(), mActivity.getTheme()));
        mInstallCancel.setTextColor(getResources().getColor(mUpdateType.getUpdateSpecificColor(), mActivity.getTheme()));

        // This must run last, because it may start installation or a countdown using the views and
        // presenter prepared above.
        initializeViewAndSaveNextPrompt();
    }

    @Override
    public void onSmartUpdateConfigChanged() {
        initializeViewAndSaveNextPrompt();
    }

    /**
     * Computes mNextPrompt from the info and the prompt count, then lets the presenter choose the
     * layout through the init*View callbacks. If the automatic timer has expired, it installs or
     * hands over to the presenter. Otherwise it arms the prompt alarm and persists the state. It
     * runs again whenever the smart-update configuration changes.
     */
    @Override
    public void initializeViewAndSaveNextPrompt() {
        mNextPrompt = UpdaterUtils.getNextPromptForActivity(info, mPromptCount);
        Logger.debug("OtaApp", "InstallFragment.onActivityCreated - isTimerRunning: " + isTimerRunning);
        // A recreated fragment whose countdown is still running keeps the static seconds left
        // instead of restarting from the full timer value.
        if (!isTimerRunning) {
            INSTALL_COUNTDOWN_SECONDS = SmartUpdateUtils.getTimerValue(mSettings, info);
        }
        installPresenter.handleDynamicViewInitialization();
        // Reloads the checkbox state and time from settings, because the dialog or another
        // component may have changed them since the view was created.
        isInstallAutomaticallySelected = mSettings.getBoolean(Configs.CHECKBOX_SELECTED);
        installAutomaticallyTime = mSettings.getLong(Configs.AUTO_UPDATE_TIME_SELECTED, -1);
        // The message appears only for a future time. For example, with the time set to 15:00 and
        // now 14:00 it shows the 15:00 date; once 15:00 has passed the expiry check below takes
        // over.
        if (isInstallAutomaticallySelected && System.currentTimeMillis() < installAutomaticallyTime) {
            String dateAndTime = DateFormatUtils.getCalendarString(mContext, installAutomaticallyTime);
            mCriticalInstallPrompt.setText(getResources().getString(R.string.forceInstallMessage, dateAndTime));
            mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        }

        boolean isTimerExpired = isAutomaticUpdateTimerExpired(info);
        Logger.debug("OtaApp", "AutomaticUpgradeTimeExpired? : " + isTimerExpired);
        if (isTimerExpired) {
            // A countdown left running by an earlier instance is handed back to the presenter to
            // continue.
            if (isTimerRunning) {
                installPresenter.handleInstallOption();
            } else {
                // A critical update already beyond its extended restart time goes to the
                // presenter's expiry handling. Any other expiry tries to install directly.
                if (criticalUpdate.isOutsideCriticalUpdateExtendedTime()) {
                    installPresenter.handleCriticalTimerExpiry();
                } else {
                    checkAndStartInstall();
                }
            }
        } else {
            Logger.debug("OtaApp", "mNextPrompt: " + mNextPrompt);
            // Not due yet: arm mPendingIntent at mNextPrompt, then persist it with the checkbox
            // state.
            setDeferTimeAutomatically();
            saveState();
        }
    }

    /**
     * Adds four instruction rows in a fixed order: install duration, restart, security, personal
     * info. Only the first is parameterised, with the value getUpdateTime derives from the install
     * time in the info.
     */
    private void setPreInstallInstructions(){
        int updateTime = getUpdateTime(info.getInstallTime());
        UpdaterUtils.getInstructionLayout(mContext, mLinearLayout, mContext.getResources().getString(R.string.install_instruction, updateTime), mUpdateType.getDefaultInstructionImage());
        UpdaterUtils.getInstructionLayout(mContext, mLinearLayout, mContext.getResources().getString(R.string.restart_instruction),mUpdateType.getRestartInstructionImage());
        UpdaterUtils.getInstructionLayout(mContext, mLinearLayout, mContext.getResources().getString(R.string.secure_instruction),mUpdateType.getSecureInstructionImage());
        UpdaterUtils.getInstructionLayout(mContext, mLinearLayout, mContext.getResources().getString(R.string.personalInfo_instruction),mUpdateType.getPersonalInfoInstructionImage());

    }


    /**
     * Checks in order and stops at the first match. A running countdown means true. A smart-update
     * window means true, unless its max install time has passed. The user's chosen auto-install
     * time being reached means true. A critical update past its deadline and past its extended
     * time means true. Otherwise the result is false. The two true results that record an install
     * mode send stats as a side effect.
     */
    private boolean isAutomaticUpdateTimerExpired(UpdaterUtils.UpgradeInfo info) {
        if (isTimerRunning) {
            return true;
        } else {
            if (SmartUpdateUtils.isSmartUpdateTimerExpired(mSettings, this.info))
            {
                // The max time defaults to -1, and the > 0 guard skips that. Once it has passed,
                // the smart slot is moved to the next day's selected slot and the layout is
                // rebuilt, so this prompt does not install.
                if (mSettings.getLong(Configs.SMART_UPDATE_MAX_INSTALL_TIME, -1) > 0
                        && System.currentTimeMillis() >= mSettings.getLong(Configs.SMART_UPDATE_MAX_INSTALL_TIME, -1)) {
                    SmartUpdateUtils.settingInstallTimeIntervalForSmartUpdate(mSettings);
                    installPresenter.handleDynamicViewInitialization();
                    Logger.debug("OtaApp", "Oh..now it's beyond of smart update max time, so scheduling to next day smart update selected time slot");
                    return false;
                } else {
                    UpdaterUtils.sendInstallModeStats("installedViaSmartUpdate");
                    return true;
                }
            }
            // This local object is built from the parameter and shadows the criticalUpdate field.
            CriticalUpdate criticalUpdate = new CriticalUpdate(info);
            isInstallAutomaticallySelected = mSettings.getBoolean(Configs.CHECKBOX_SELECTED);
            installAutomaticallyTime = mSettings.getLong(Configs.AUTO_UPDATE_TIME_SELECTED, -1);
            long curtime = System.currentTimeMillis();
            // The comparison is inclusive, so arriving exactly at the chosen time already counts
            // as expired.
            if (isInstallAutomaticallySelected && curtime >= installAutomaticallyTime) {
                Logger.debug("OtaApp", "InstallFragment.onNewIntent: Passed auto install checks");
                UpdaterUtils.sendInstallModeStats("userSelectedAutoInstall");
                return true;
            }
            // A critical update forces installation only after both its deadline and its extended
            // restart time have passed.
            if (criticalUpdate.isCriticalUpdate()) {
                if (criticalUpdate.isCriticalUpdateTimerExpired()) {
                    if (criticalUpdate.isOutsideCriticalUpdateExtendedTime()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // After five or more prompts, back may offer smart updates instead of just
                // closing. Returning true consumes the key either way, so the default back
                // handling never runs.
                if (mPromptCount >= 5) {
                    showTrySmartUpdatePopUp();
                } else {
                    finishActivity();
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Shows the smart-update recommendation only when SmartUpdateUtils allows it for this update
     * type; otherwise back simply closes the screen.
     */
    private void showTrySmartUpdatePopUp() {
        if (SmartUpdateUtils.shouldShowTrySmartUpdatePopUp(mSettings, info.getUpdateTypeData(), true)) {
            String message = getContext().getResources().getString(R.string.smart_update_recommendation);
            SmartUpdateUtils.showTrySmartUpdatePopUp(
                    getContext(),
                    message,
                    mUpdateType,
                    mActivity,
                    mSettings,
                    SmartUpdateUtils.SmartUpdateLaunchMode.TRY_SMART_UPDATES_POPUP_INSTALL.name()
            );
        } else {
            finishActivity();
        }
    }

    /**
     * Binds every view from the inflated layout. The button handlers it attaches reach fields that
     * onActivityCreated sets up.
     */
    private void initUI() {
        mVersion = (TextView) mRootView.findViewById(R.id.install_version);
        mPreInstallNotes = (TextView) mRootView.findViewById(R.id.preInstallnotes);
        mInstallNow = (Button) mRootView.findViewById(R.id.install_now);
        mInstallLater = (Button) mRootView.findViewById(R.id.install_later);
        mCriticalInstallPrompt = (TextView) mRootView.findViewById(R.id.critical_install_prompt);
        mInstallCancel = (Button) mRootView.findViewById(R.id.install_cancel);
        mInstallAnimation = (LottieAnimationView) mRootView.findViewById(R.id.install_animation);
        expandableListView = (ExpandableListView) mRootView.findViewById(R.id.expandableListView);
        osReleaseNotes = (TextView) mRootView.findViewById(R.id.os_release_notes);
        mExpTitle = (TextView) mRootView.findViewById(R.id.expTitle);
        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.instruction);
        handleButtons();
    }

    protected void handleButtons() {
        mInstallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records install stats through the critical-update helper before moveToRecovery
                // repeats the sanity checks.
                criticalUpdate.setInstallStats();
                moveToRecovery();
            }
        });

        mInstallLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInstallLaterOption();
            }
        });

        mInstallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the install mode as user-initiated before the presenter handles the
                // cancel.
                UpdaterUtils.sendInstallModeStats("userInitiated");
                handleInstallCancel();
            }
        });
    }

    /**
     * Resets userAction to 0 so a later onStop hands off to the presenter again. The presenter
     * handles the cancel, and then a toast tells the user when the next prompt comes, except for
     * default and force updates.
     */
    public void handleInstallCancel() {
        userAction = 0;
        installPresenter.handleInstallCancelOption();

        if (UpdaterUtils.InternalUpdateType.DEFAULT_UPDATE != UpdaterUtils.getInternalUpdateType(info)
                && UpdaterUtils.InternalUpdateType.FORCE_UPDATE != UpdaterUtils.getInternalUpdateType(info)) {
            // Read after the presenter's call, so a value it stored through saveNextPrompt is the
            // one shown.
            String dateAndTime = DateFormatUtils.getCalendarString(mContext, mNextPrompt);
            Toast.makeText(
                    mContext, getString(R.string.smart_cancel_update_toast_msg, dateAndTime),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The null check makes repeat calls harmless. Clearing the static reference and flag lets the
     * next setup restart the timer from the full value.
     */
    private void stopInstallCounter() {
        if (mInstallCancelCounter != null) {
            mInstallCancelCounter.cancel();
            mInstallCancelCounter = null;
            isTimerRunning = false;
        }
    }


    @Override
    public void stopInstall() {
        if (mInstallCancelCounter != null) {
            mCriticalInstallPrompt.setVisibility(View.GONE);
            mInstallCancel.setVisibility(View.GONE);
            mInstallNow.setVisibility(View.VISIBLE);
            mInstallLater.setVisibility(View.VISIBLE);
            stopInstallCounter();
            INSTALL_COUNTDOWN_SECONDS = SmartUpdateUtils.getTimerValue(mSettings, info);
            mInstallNow.setText(getResources().getString(R.string.install_now));
            // A cancelled automatic install also drops the auto-install choice and defers by the
            // info's delay for this prompt count. For example, a delay of 60 minutes gives now +
            // 3,600,000 ms, which is then saved and armed.
            if (isInstallAutomaticallySelected) {
                isInstallAutomaticallySelected = false;
                installAutomaticallyTime = -1;
                mNextPrompt = System.currentTimeMillis() + info.getDelay(mPromptCount) * 60 * 1000L;
                saveState();
                setDeferTimeAutomatically();
            }
        }
    }

    /**
     * Runs the sanity checks first. In doze mode it installs directly; otherwise the presenter
     * decides how to start, for example with a countdown.
     */
    private void checkAndStartInstall() {

        if (!doSanityBeforeInstall()) return;

        if (UpdaterUtils.checkDozeMode(mContext)) {
            Logger.debug("OtaApp", "device is in doze mode....just install");
            moveToRecovery();
        } else {
            installPresenter.handleInstallOption();
        }
    }

    /**
     * Three checks in order, each handling its own failure and returning false. In an active call
     * it enables the call-state receiver, drops the next prompt and closes. On low battery it
     * enables the battery receivers, cancels the prompt alarm and shows a dialog while the screen
     * stays open. When a priority app is running it postpones through UpdaterUtils.
     */
    private boolean doSanityBeforeInstall() {
        if (UpdaterUtils.isInActiveCall(mContext)) {
            Logger.info("OtaApp", "InstallFragment.doSanityBeforeInstall(), user in voice call");
            UpdaterUtils.checkAndEnableCallStateChangeReceiver();
            removeNextPrompt();
            userAction = 4;
            finishActivity();
            return false;
        }

        if (isBatteryLow()) {
            if (BuildPropReader.isATT()) {
                // On builds where BuildPropReader.isATT() holds, the auto-install checkbox is
                // turned on so installation can resume without user input.
                mSettings.setBoolean(Configs.CHECKBOX_SELECTED, true);
            }
            mSettings.removeConfig(Configs.ACTIVITY_NEXT_PROMPT);
            userAction = 4;
            UpdaterUtils.enableReceiversForBatteryLow();
            mAlarmManager.cancel(mPendingIntent);
            lowBattery();
            return false;
        }

        // Hands the launching intent to the postpone helper so the install prompt can be brought
        // back later.
        if (UpdaterUtils.isPriorityAppRunning(mContext)) {
            UpdaterUtils.priorityAppRunningPostponeActivity(mContext, "Install", mIntent, true);
            return false;
        }
        return true;
    }

    /**
     * The button's label doubles as its mode. showInstallAfterOneHour sets the one-hour text, and
     * this comparison routes a click with that text to the one-hour deferral.
     */
    protected void handleInstallLaterOption() {
        Logger.info("OtaApp", "OTA Install postponed by user");
        if (getResources().getString(R.string.install_after_one_hour).equals(mInstallLater.getText())) {
            installPresenter.handleInstallAfterOneHour();
        } else {
            installPresenter.handleInstallLaterOption();
        }
    }

    /**
     * Shared by the install button and the countdown's onFinish, so the sanity checks run again at
     * the moment of installing. On success it clears and saves the auto-install state, keeps the
     * CPU awake if the screen is off, and shows restart progress. On failure it stops any
     * countdown.
     */
    private void moveToRecovery() {
        if (doSanityBeforeInstall()) {
            isInstallAutomaticallySelected = false;
            installAutomaticallyTime = -1;
            saveState();
            acquireCpuWakeLock();
            mInstallLater.setVisibility(View.GONE);
            mInstallNow.setText(mActivity.getResources().getString(R.string.restart_inprogress));
            proceedWithInstall();
        } else {
            stopInstallCounter();
        }
    }

    private void removeNextPrompt() {
        mSettings.removeConfig(Configs.ACTIVITY_NEXT_PROMPT);
    }

    private void dismissAlert() {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
            mAlert = null;
        }
    }



    /**
     * Resets the transaction flag and the screen-time start, and stops the message activity and
     * notification service. It then re-checks whether prompting is allowed, because a call or
     * roaming may have begun while the screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        isTransactionSafe = true;
        launchTimeInMillis = System.currentTimeMillis();
        UpdaterUtils.stopMessageActivity(mContext);
        NotificationUtils.stopNotificationService(mContext);
        if (!UpdaterUtils.isPromptAllowed(mContext, "Install")) {
            Logger.info("OtaApp", "OTA installation postponed by phone call/ECB/roaming");
            userAction = 4;
            finishActivity();
        }
    }

    private void disableReceiversForBatteryLow() {
        mSettings.setBoolean(Configs.BATTERY_LOW, false);
        UpdaterUtils.disableBatteryStatusReceiver();
        UpdaterUtils.disablePowerDownReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        isTransactionSafe = false;
    }

    /**
     * Releases any wake lock from acquireCpuWakeLock and adds this visit to the total time on
     * screen. For example, resuming at 10:00:00 and stopping at 10:00:45 adds 45,000 ms.
     */
    @Override
    public void onStop() {
        super.onStop();
        UpdaterUtils.UpdaterWakeLock.release();
        mSettings.setLong(Configs.TOTAL_TIME_SPEND_ON_INSTALL_SCREEN, (mSettings.getLong(Configs.TOTAL_TIME_SPEND_ON_INSTALL_SCREEN, 0) + (System.currentTimeMillis() - launchTimeInMillis)));
        // A running countdown keeps going while stopped, so no deferral notification is posted.
        if (isTimerRunning) {
            return;
        }
        // no upgrade info means the screen was closed before it was set up
        if (info == null) {
            return;
        }
        // When a smart-update install is nearest, leaving the screen posts no notification.
        if (SmartUpdateUtils.isSmartUpdateNearestToInstall(mSettings, info.getUpdateTypeData())) {
            Logger.debug("OtaApp", "User deferred - no notification for smart update");
            return;
        }
        // Only an unlocked device with no recorded action hands the closing to the presenter;
        // finishing, installing or deferring changes userAction first.
        if (!UpdaterUtils.isDeviceLocked(mContext) && userAction == 0) {
            installPresenter.onStopActivity();
        }
    }

    /**
     * Runs once per fragment destruction, so each recreation raises the prompt count that drives
     * deferral delays and the back-key popup. It also closes the warning dialog and the
     * install-later dialog this screen may have opened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSettings.incrementPrefs(Configs.STATS_INSTALL_ACTIVITY_PROMPT_COUNT);
        Logger.debug("OtaApp", "InstallFragment prompt count " + mSettings.getInt(Configs.STATS_INSTALL_ACTIVITY_PROMPT_COUNT, 0));
        BroadcastUtils.unregisterLocalReceiver(mContext, mFinishReceiver);
        UpdaterUtils.stopWarningAlertDialog(mContext);
        UpdaterUtils.stopInstallLaterFragment(mContext);
    }

    /**
     * For FirstNet pending-after-reboot it posts a fixed notification. Otherwise it cancels the
     * prompt alarm, picks the notification lifetime in minutes, sets mNextPrompt to now plus that
     * lifetime, saves, posts the notification and records the deferral.
     */
    @Override
    public void showInstallNotification(boolean isFirstNetOnFotaPendingAfterReboot) {
        int annoyTime;
        String versionNumber = mIntent.getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        if (isFirstNetOnFotaPendingAfterReboot)
            showInstallPendingOnRebootNotification();
        else {
            mAlarmManager.cancel(mPendingIntent);
            annoyTime = UpdaterUtils.getMinimumDelayValue(info,
                    NotificationUtils.getPreInstallNotificationExpiryMins(info), 0);
            if (criticalUpdate.isCriticalUpdate()) {
                // A critical update whose timer has expired with a countdown in place posts
                // nothing.
                if (mInstallCancelCounter != null) {
                    if (criticalUpdate.isCriticalUpdateTimerExpired()) {
                        return;
                    }
                }
                // Adds 1 because toMinutes truncates. For example, a prompt 90.5 minutes away
                // gives 90, so the notification lasts 91 minutes and does not expire before the
                // prompt.
                annoyTime = (int) TimeUnit.MILLISECONDS.toMinutes(mNextPrompt - System.currentTimeMillis()) + 1;
            }
            if (isInstallAutomaticallySelected) {
                // With auto-install chosen, the lifetime runs up to the chosen time instead, and
                // the title and text name that date and the install duration.
                annoyTime = (int) TimeUnit.MILLISECONDS.toMinutes(installAutomaticallyTime - System.currentTimeMillis()) + 1;
                String title = getResources().getString(R.string.auto_install_notification_text,
                        DateFormatUtils.getCalendarString(mContext, installAutomaticallyTime));
                String text =  getResources().getString(R.string.install_time,getUpdateTime(info.getInstallTime()));
                Intent installNotification = NotificationUtils.fillInstallSystemUpdateNotificationDetails(OtaApplication.getGlobalContext(), title,
                        text, annoyTime, mTargetIntent, versionNumber);
                // mNextPrompt is moved to match the notification lifetime before saveState
                // persists it.
                mNextPrompt = System.currentTimeMillis() + annoyTime * 60 * 1000L;

                saveState();
                NotificationUtils.startNotificationService(OtaApplication.getGlobalContext(), installNotification);
            } else {
                Intent installNotification = NotificationUtils.fillInstallSystemUpdateNotificationDetails(OtaApplication.getGlobalContext(), mNotificationTitle,
                        mNotificationTxt, annoyTime, mTargetIntent, versionNumber);
                mNextPrompt = System.currentTimeMillis() + annoyTime * 60 * 1000L;
                saveState();
                NotificationUtils.startNotificationService(OtaApplication.getGlobalContext(), installNotification);
            }
            UpdaterUtils.setDeferStats(mContext, "INSTALL_DEFERRED", false, annoyTime);
        }
    }

    /**
     * Passes -1 as the annoy time to the overload without a target intent. The text states the
     * minimum battery percentage.
     */
    public void showInstallPendingOnRebootNotification() {
        int annoyTime = -1;
        String title = mNotificationTitle;
        String text = getString(R.string.first_net_text, NumberFormat.getPercentInstance().format(minimumBatteryLevel / 100.0f));
        String versionNumber = mIntent.getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        Intent installNotification = NotificationUtils.fillInstallSystemUpdateNotificationDetails(mContext, title,
                text, annoyTime, versionNumber);
        NotificationUtils.startNotificationService(mContext, installNotification);

    }

    /**
     * Renders pre-install notes as HTML with HtmlUtils as the tag handler and makes links
     * clickable. If there are no notes, or rendering throws, the view is hidden rather than left
     * partially filled.
     */
    void setPreInstallNotification(TextView preInstallNotes, boolean hasPreInstallNotes, String preInstallNotesContent, String url, String versionNumber) {
        try {
            if (hasPreInstallNotes) {
                preInstallNotes.setText(Html.fromHtml(preInstallNotesContent, Html.FROM_HTML_MODE_LEGACY,
                        null, new HtmlUtils(preInstallNotesContent)));
                preInstallNotes.setVisibility(TextView.VISIBLE);
                preInstallNotes.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                preInstallNotes.setVisibility(TextView.GONE);
            }
        } catch (Exception e) {
            preInstallNotes.setVisibility(TextView.GONE);
            Logger.error("OtaApp", "InstallFragment, error setting PreInstallNotes." + e);
        }
    }

    /**
     * Shows the warning dialog with this fragment as its target, so its result comes back through
     * onActivityResult. setDismissActivity(false) keeps the screen open behind it. When the
     * fragment is not transaction-safe the dialog is skipped, and any exception is only logged.
     */
    void lowBattery() {
        try {
            Logger.info("OtaApp", "Low battery.");

            WarningAlertDialog.WarningAlertDialogBuilder preUpgradeDialogBuilder = new WarningAlertDialog.WarningAlertDialogBuilder(DIALOG_LOW_BATTERY);
            preUpgradeDialogBuilder.setTitle(getString(R.string.dialog_alert_title));
            preUpgradeDialogBuilder.setMessage(getLowBatteryMessage());
            preUpgradeDialogBuilder.setPositiveText(getString(R.string.alert_dialog_ok));
            preUpgradeDialogBuilder.setDismissActivity(false);
            preUpgradeDialogBuilder.setButtonColor(mUpdateType.getUpdateSpecificColor());
            WarningAlertDialog preUpgradeDialog = preUpgradeDialogBuilder.buildDialog();
            preUpgradeDialog.setTargetFragment(this, REQ_CODE);
            FragmentManager fm = getFragmentManager();
            if (isTransactionSafe) {
                preUpgradeDialog.show(fm, "Low_battery");
            }
        } catch (Exception e) {
            Logger.error("OtaApp", "Exception encountered while trying to display low battery dialog: " + e);
        }
    }

    /**
     * For example, a minimum of 30 becomes 0.30f and is formatted as "30%" in the message.
     */
    String getLowBatteryMessage() {
        return getResources().getString(R.string.low_battery_install,
                NumberFormat.getPercentInstance().format(minimumBatteryLevel / 100.0f));
    }

    /**
     * Strict less-than: a battery exactly at the minimum is enough to install.
     */
    private boolean isBatteryLow() {
        int batteryLevel = UpdaterUtils.getBatteryLevel(mContext);
        return (batteryLevel < minimumBatteryLevel);
    }

    /**
     * Drops the saved next prompt and the auto-install choice, so no deferral survives an accepted
     * install.
     */
    private void clearPrefs() {
        NotificationUtils.clearNextPromptDetails(mSettings);
        mSettings.removeConfig(Configs.CHECKBOX_SELECTED);
        mSettings.removeConfig(Configs.AUTO_UPDATE_TIME_SELECTED);
    }

    /**
     * userAction 1 keeps onStop from treating the close as a deferral. It cancels the prompt alarm
     * and saved choices, then calls UpgradeUtilMethods.sendUpgradeLaunchProceed with the version
     * and recorded install mode. The countdown is stopped before the activity finishes, so its
     * onFinish cannot run moveToRecovery again.
     */
    void proceedWithInstall() {
        Logger.info("OtaApp", "OTA install accepted by user!");
        userAction = 1;
        mAlarmManager.cancel(mPendingIntent);
        clearPrefs();
        String version = mIntent.getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        UpgradeUtilMethods.sendUpgradeLaunchProceed(mContext, version, true,
                UpdaterUtils.getInstallModeStats());
        mInstallCancel.setVisibility(View.INVISIBLE);
        stopInstallCounter();
        finishActivity();
    }

    /**
     * These three values are what later prompts read back: initializeViewAndSaveNextPrompt and
     * isAutomaticUpdateTimerExpired reload the checkbox and time from settings.
     */
    void saveState() {
        mSettings.setLong(Configs.AUTO_UPDATE_TIME_SELECTED, installAutomaticallyTime);
        UpdaterUtils.saveNextPrompt(mNextPrompt);
        mSettings.setBoolean(Configs.CHECKBOX_SELECTED, isInstallAutomaticallySelected);
    }

    int getUpdateTime(int installTime){
        return  UpdaterUtils.getUpdateTime(installTime);
    }

    /**
     * Applies the install-later choice. A negative delay only clears the checkbox flag and returns
     * without saving or closing. Otherwise it records userAction 3, cancels the prompt alarm and
     * schedules either the automatic install or a reminder. It then records stats, saves and
     * closes.
     */
    public void onTimeDialogSet(boolean isSelected, long delay) {
        String version = mIntent.getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        isInstallAutomaticallySelected = isSelected;
        if (delay < 0) {
            isInstallAutomaticallySelected = false;
            return;
        }
        userAction = 3;
        String dateAndTime = DateFormatUtils.getCalendarString(getContext(), (System.currentTimeMillis() + delay));
        mAlarmManager.cancel(mPendingIntent);

        if (isInstallAutomaticallySelected) {
            // For an automatic install, the power-down receiver is enabled and the chosen time is
            // stored as both the next prompt and the auto-install time.
            UpdaterUtils.checkAndEnablePowerDownReceiver();
            Toast.makeText(mContext, (getString(mUpdateType.getInstallToastMessage()) + dateAndTime), Toast.LENGTH_SHORT).show();
            mNextPrompt = System.currentTimeMillis() + delay;
            Logger.debug("OtaApp", "Next auto install prompt scheduled in: " + TimeUnit.MILLISECONDS.toMinutes(delay)
                    + " mins. (" + dateAndTime + ")");
            installAutomaticallyTime = mNextPrompt;
            saveState();
            // Within one hour, only the prompt alarm is armed, exactly at the install time;
            // exact-and-allow-while-idle lets it fire even in doze.
            if (mNextPrompt <= (System.currentTimeMillis() + (60 * 60 * 1000))) {
                Logger.debug("OtaApp", "InstallFragment.onTimeDialogSet: User selected a time less than 1 hour, so no notification");
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mNextPrompt, mPendingIntent);
            } else {
                Logger.debug("OtaApp", "InstallFragment.onTimeDialogSet: User selected a time more than 1 hour, so notify 1 hour before time");
                // Further out, a reminder notification is scheduled one hour early. For example, a
                // 3-hour delay arms it at now + 2 h, so about 120 minutes is logged.
                long previousPrompt = mNextPrompt - (60 * 60 * 1000);
                long delta = previousPrompt - System.currentTimeMillis();
                Logger.debug("OtaApp", "Next install reminder at status bar scheduled in: " + (TimeUnit.MILLISECONDS.toMinutes(delta) + 1) + " mins.");
                //for snooze 1 hour notification
                String title = getResources().getString(R.string.auto_install_notification_text,
                        DateFormatUtils.getCalendarString(mContext, installAutomaticallyTime));
                String text =  getResources().getString(R.string.install_time,getUpdateTime(info.getInstallTime()));

                Intent installNotification = NotificationUtils.fillInstallLaterNotificationDetails(mContext, title,
                        text, mTargetIntent, 60, version);

                // FLAG_CANCEL_CURRENT and the explicit cancel replace any earlier reminder alarm
                // for this service PendingIntent before the new one is armed.
                PendingIntent pi = PendingIntent.getService(mContext, 0, installNotification,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mAlarmManager.cancel(pi);
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, previousPrompt, pi);
            }

        } else {
            Toast.makeText(mContext, getString(R.string.selected_reminder_time, dateAndTime), Toast.LENGTH_SHORT).show();
            mNextPrompt = System.currentTimeMillis() + delay;
            Logger.debug("OtaApp", "Next install reminder at status bar scheduledin: " + ( TimeUnit.MILLISECONDS.toMinutes(delay)) + " mins. (" + dateAndTime + ")");

            // A plain reminder: the notification service is triggered at now + delay, and its
            // lifetime comes from getInstallLaterNotificationExpiryMins.
            Intent installNotification = NotificationUtils.fillInstallLaterNotificationDetails(mContext, mNotificationTitle, mNotificationTxt, mTargetIntent, NotificationUtils.getInstallLaterNotificationExpiryMins(info, delay), version);
            PendingIntent pi = PendingIntent.getService(mContext, 0, installNotification,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mNextPrompt, pi);
        }

        // The delay is reported in whole minutes, truncated.
        UpdaterUtils.setDeferStats(mContext, "INSTALL_DEFERRED", isInstallAutomaticallySelected, TimeUnit.MILLISECONDS.toMinutes(delay));
        // The reminder branch has not saved yet, so this save stores its mNextPrompt.
        saveState();
        finishActivity();
    }

    /**
     * Cancels any alarm registered with a matching install-later service PendingIntent, so an
     * earlier reminder does not fire as well. It then arms mPendingIntent exactly at mNextPrompt.
     * For example, a prompt 30 min 20 s away is logged as 31 minutes because of the +1.
     */
    private void setDeferTimeAutomatically() {
        Intent installNotification = NotificationUtils.fillInstallLaterNotificationDetails(mContext, mNotificationTitle, mNotificationTxt, mTargetIntent, NotificationUtils.getPreInstallNotificationExpiryMins(info), mIntent.getStringExtra("com.motorola.blur.service.blur.upgrade.version"));
        PendingIntent pi = PendingIntent.getService(mContext, 0, installNotification,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if(pi != null){
            Logger.debug("OtaApp", "cancelling the previous pending intent set for install later");
            mAlarmManager.cancel(pi);
        }
        long delta = mNextPrompt - System.currentTimeMillis();
        Logger.info("OtaApp", "next automatic install prompt (serverAnnoy) is scheduled in : " + (TimeUnit.MILLISECONDS.toMinutes(delta) + 1) + " mins.");
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mNextPrompt, mPendingIntent);
    }


    /**
     * Another component closes this screen with this broadcast. userAction 4 keeps onStop from
     * posting a deferral notification.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.motorola.ccc.ota.Actions.FINISH_INSTALL_ACTIVITY".equals(action)) {
                Logger.info("OtaApp", "InstallFragment:mFinishReceiver, finish install activity as force upgrade timer expired");
                userAction = 4;
                finishActivity();
            }
        }
    };

    /**
     * Only when the screen is off: it holds a 30-second wake lock normally and 5 seconds in doze,
     * so the CPU stays up while installation is handed off. onStop releases it.
     */
    private void acquireCpuWakeLock() {
        if (UpdaterUtils.isScreenOff(mContext)) {
            Logger.debug("OtaApp", "acquireCpuWakeLock(), screen is off");
            if (!UpdaterUtils.checkDozeMode(mContext)) {
                UpdaterUtils.UpdaterWakeLock.acquire(mContext, 30000);
            } else {
                UpdaterUtils.UpdaterWakeLock.acquire(mContext, 5000);
            }
        }
    }
    
    @Override
    public void showInstallLaterDialog() {
        // The third argument marks updates whose deferral is bounded: a force install time is set,
        // or the update is critical. This fragment is the target, so the choice returns through
        // onActivityResult with REQ_CODE.
        InstallLaterFragment installLaterFragmentDialog = InstallLaterFragment.newInstance(info.getUpdateTypeData(), DIALOG_INSTALL_LATER, info.isForceInstallTimeSet()||info.isCriticalUpdate());
        installLaterFragmentDialog.setTargetFragment(this, REQ_CODE);
        FragmentManager fm = getFragmentManager();
        if (isTransactionSafe) {
            installLaterFragmentDialog.show(fm, "Install Later");
        }
    }

    @Override
    public void finishActivity() {
        // Finishing the host activity tears down this fragment too, leading to onStop and
        // onDestroy.
        mActivity.finish();
    }

    /**
     * Fills the version line and stores the notification title and text later used by
     * showInstallNotification and the reminders. Install-later is hidden once the mandatory
     * install time has expired. The status bar and toolbar take this update type's colours, and
     * the pre-install notes are rendered.
     */
    @Override
    public void initNormalUpdateView() {
        Resources resources = getResources();
        String current = info.getDisplayVersion();
        String updateTo = resources.getString(R.string.download_version,current);
        mVersion.setText(updateTo);
        getUpdateTime(info.getInstallTime());
        mLocationType = info.getLocationType();
        mNotificationTitle = mUpdateType.getInstallationTitle();
        mNotificationTxt = NotificationUtils.getInstallNotificationText(mUpdateType, info);
        mCriticalInstallPrompt.setVisibility(View.GONE);
        mInstallLater.setVisibility(View.VISIBLE);
        if (UpdaterUtils.isMandatoryInstallTimeExpired() ) {
            mInstallLater.setVisibility(View.GONE);
        }
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resources.getColor(mUpdateType.getStatusBarColor(), mActivity.getTheme()));
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(mUpdateType.getToolbarTitle());
        toolbar.setBackgroundColor(getResources().getColor(mUpdateType.getToolbarColor(), mActivity.getTheme()));
        setPreInstallNotification(mPreInstallNotes, info.hasPreInstallNotes(), info.getPreInstallNotes(), info.getOSreleaseLink(), info.getTargetOSVersion());

    }

    @Override
    public void initFotaCriticalUpdateView() {
    }

    /**
     * Shows a critical-update message for one of three states. Before the deadline it names the
     * deadline date. After the deadline but within the extended time it names the extended restart
     * date. After both it shows the overdue text. A popup may also appear, replacing any alert
     * already showing.
     */
    @Override
    public void initBotaCriticalUpdateView() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.critical_update_notification_title));
        toolbar.setBackgroundColor(getResources().getColor(mUpdateType.getToolbarColor(), mActivity.getTheme()));
        mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        String dateAndTime = criticalUpdate.getMaxUpdateCalendarString(mContext);
        if (criticalUpdate.isCriticalUpdateTimerExpired()) {
            if (criticalUpdate.isOutsideCriticalUpdateExtendedTime()) {
                //Critical update extended restart date expired
                mCriticalInstallPrompt.setText(getResources().getString(R.string.important_update_install_overdue_message));
            } else {
                //Critical update time expired by now need to compute extended restart date for further reboot
                long extendedDate = criticalUpdate.getExtendRestartTime();
                String dateToExtend = DateFormatUtils.getCalendarString(getContext(), extendedDate);
                mCriticalInstallPrompt.setText(getResources().getString(R.string.critical_install_message_screen, dateToExtend));
            }
        } else {
            mCriticalInstallPrompt.setText(getResources().getString(R.string.critical_install_message_screen, dateAndTime));
        }
        // The CriticalUpdate helper decides whether the popup is due. Its positive button is
        // recoloured only after show(), because the button exists only once the dialog is shown.
        if (criticalUpdate.shouldDisplayPopUp(mContext)) {
            if ((mAlert != null) && mAlert.isShowing()) {
                mAlert.dismiss();
            }
            String message = getResources().getString(mUpdateType.getCriticalInstallMessagePopup(), criticalUpdate.getMaxUpdateCalendarString(mContext));
            String title = mUpdateType.getInstallationTitle();
            mAlert = criticalUpdate.buildPopUp(mContext, title, message);
            mAlert.show();
            mAlert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(mContext,
                            mUpdateType.getUpdateSpecificColor()));
            UpdaterUtils.setButtonCaseForDialog(mAlert);
        }
    }

    /**
     * The message names the force-install deadline. Install-later is hidden only once that
     * deadline (not -1, unset) lies in the past.
     */
    @Override
    public void initForceInstallView() {
        mCriticalInstallPrompt.setText(getResources().getString(R.string.force_install_message_screen,
                DateFormatUtils.getCalendarDate(mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1))));
        mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        if (mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1) > -1 && mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1) < System.currentTimeMillis())
            mInstallLater.setVisibility(View.GONE);
        else
            mInstallLater.setVisibility(View.VISIBLE);
    }

    /**
     * Smart update: deferring is not offered, and the prompt names the smart-update window's
     * minimum install time.
     */
    @Override
    public void initViewForSmartUpdate() {
        mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        mInstallLater.setVisibility(View.GONE);
        mCriticalInstallPrompt.setText(getResources().getString(R.string.smart_install_message_popup, DateFormatUtils.getCalendarString(getContext(),
                mSettings.getLong(Configs.SMART_UPDATE_MIN_INSTALL_TIME, -1))));
    }

    @Override
    public void setUserAction(int action) {
        userAction = action;
    }

    /**
     * Shows the red countdown warning, whose plural form is chosen by the seconds left, hides
     * install-later and starts the timer from INSTALL_COUNTDOWN_SECONDS.
     */
    @Override
    public void startInstallationUi() {
        mInstallNow.setText(getResources().getString(R.string.install_now));
        mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        Spannable spanRichText = new SpannableString(getResources().getQuantityString(R.plurals.warning_before_install, INSTALL_COUNTDOWN_SECONDS, INSTALL_COUNTDOWN_SECONDS));
        spanRichText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanRichText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCriticalInstallPrompt.setText(spanRichText);
        mInstallLater.setVisibility(View.GONE);
        refreshOrStartInstallCounter();
    }

    private void refreshOrStartInstallCounter() {
        // A countdown already running belongs to the fragment that started it; it is stopped and
        // this fragment's own goes on from the seconds left (INSTALL_COUNTDOWN_SECONDS).
        if (mInstallCancelCounter != null) {
            mInstallCancelCounter.cancel();
        }
        // For example, 10 seconds left gives a 10,000 ms timer ticking every 1,000 ms.
        mInstallCancelCounter = new InstallCancelCounter(INSTALL_COUNTDOWN_SECONDS * INSTALL_COUNTDOWN_INTERVEL, INSTALL_COUNTDOWN_INTERVEL, mCriticalInstallPrompt);
        mInstallCancelCounter.start();
    }

    /**
     * For FirstNet, deferring is not offered, and the prompt states the minimum battery
     * percentage.
     */
    @Override
    public void showFirstNetUI() {
        mInstallLater.setVisibility(View.GONE);
        mCriticalInstallPrompt.setVisibility(View.VISIBLE);
        String text = getString(R.string.first_net_text, NumberFormat.getPercentInstance().format(minimumBatteryLevel / 100.0f));
        mCriticalInstallPrompt.setText(text);
    }

    @Override
    public void showInstallCancelOption() {
        mInstallCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the label that handleInstallLaterOption compares against to choose the one-hour
     * deferral.
     */
    @Override
    public void showInstallAfterOneHour() {
        mInstallLater.setText(getResources().getString(R.string.install_after_one_hour));
        mInstallLater.setVisibility(View.VISIBLE);
    }

    /**
     * Inner, not static, so it holds the fragment that created it: onFinish calls moveToRecovery
     * and hides mInstallCancel on that fragment, which is why a new fragment starts its own.
     */
    public class InstallCancelCounter extends CountDownTimer {
        /**
         * Taken from the enclosing fragment when the counter is built, so ticks format text with
         * that fragment's resources.
         */
        Resources resources = getResources();
        private TextView mPrompt;

        public InstallCancelCounter(long startTime, long interval, TextView prompt) {
            super(startTime, interval);
            this.mPrompt = prompt;
        }

        /**
         * Points later ticks at another prompt view.
         */
        public void refreshUI(TextView prompt) {
            mPrompt = prompt;
        }

        /**
         * Resets the shared state first so the next countdown starts from the full value.
         * moveToRecovery then re-runs the sanity checks instead of installing unconditionally.
         */
        @Override
        public void onFinish() {
            isTimerRunning = false;
            INSTALL_COUNTDOWN_SECONDS = SmartUpdateUtils.getTimerValue(mSettings, info);
            mInstallCancel.setVisibility(View.GONE);
            moveToRecovery();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isTimerRunning = true;
            int seconds = (int) millisUntilFinished / 1000;
            Spannable spanRichText = new SpannableString(resources.getQuantityString(R.plurals.warning_before_install, seconds, seconds));
            INSTALL_COUNTDOWN_SECONDS = seconds;
            spanRichText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanRichText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrompt.setText(spanRichText);
            mPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the user the install is postponed until the extended restart time. Cancelling the
     * dialog closes the screen.
     */
    @Override
    public void showInstallPostponedDialog() {
        String message = getContext().getString(mUpdateType.getCriticalInstallMessagePopup(),DateFormatUtils.getCalendarString(getContext(),criticalUpdate.getExtendRestartTime()));
        mAlert = criticalUpdate.buildPopUp(getContext(),getResources().getString(R.string.install_postponed),message);
        mAlert.show();
        mAlert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(mContext,
                        mUpdateType.getUpdateSpecificColor()));
        UpdaterUtils.setButtonCaseForDialog(mAlert);
        mAlert.setOnCancelListener(dialog -> finishActivity());
    }

    /**
     * Presenter-driven rescheduling: it cancels the pending prompt, stores the new time, and
     * re-arms through setDeferTimeAutomatically, which also clears any install-later reminder
     * alarm.
     */
    @Override
    public void saveNextPrompt(long nextPromptTime) {
        mAlarmManager.cancel(mPendingIntent);
        mNextPrompt = nextPromptTime;
        saveState();
        setDeferTimeAutomatically();
    }
    @Override
    public void startCriticalUpdate()
    {
        checkAndStartInstall();
    }

    /**
     * Rebuilds a download-status intent from the launching intent's extras plus the saved
     * METADATA. Missing numeric or boolean extras default to 0 or false.
     */
    private Intent getTargetIntent(Intent intent) {
        String version = intent.getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        String state = intent.getStringExtra("com.motorola.blur.service.blur.upgrade.download_status");
        long bytesDownloaded = intent.getLongExtra("com.motorola.blur.service.blur.upgrade.bytes_received", 0);
        long totBytes = intent.getLongExtra("com.motorola.blur.service.blur.upgrade.bytes_total", 0);
        String dstFile = intent.getStringExtra("com.motorola.blur.service.blur.upgrade.file_location");
        String metaData = mSettings.getString(Configs.METADATA);
        String location = intent.getStringExtra("com.motorola.blur.service.blur.upgrade.location_type");
        int promptCount = intent.getIntExtra("com.motorola.blur.service.blur.upgrade.download.deferred", 0);
        boolean dlOnWifi = intent.getBooleanExtra("com.motorola.blur.service.blur.upgrade.download.on_wifi", false);
        return UpgradeUtilMethods.getUpdateDownloadStatusIntent(version, state, bytesDownloaded, totBytes, dstFile, metaData, location, promptCount, dlOnWifi);
    }

    /**
     * True when deferring by delay would pass a set critical or force-install deadline, where -1
     * means unset. For example, with the critical deadline at now + 2 h, a one-day delay is
     * refused.
     */
    private boolean isInstallLaterTimeSetNotAllowed(long delay) {
        long now = System.currentTimeMillis();
        if (mSettings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1) > -1
                && mSettings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1) < (now + delay))
            return true;
        if (mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1) > -1
                && mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1) < (now + delay))
            return true;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            // Result 0 does nothing. Result 1 carries the install-later choice, and data is read
            // without a null check.
            switch (resultCode) {
                case 0:
                    break;
                case 1:
                    boolean checkBoxSelected = data.getBooleanExtra("checkbox_selected", false);
                    // Without a "delay" extra the default is one day.
                    long delayIncrement = data.getLongExtra("delay", AlarmManager.INTERVAL_DAY);
                    if (isInstallLaterTimeSetNotAllowed(delayIncrement)) {
                        // The toast names the force-install deadline, unless a critical deadline
                        // is set, in which case that date replaces it.
                        String date = DateFormatUtils.getCalendarString(mContext, mSettings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1));
                        if (mSettings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1) > -1) {
                            date = DateFormatUtils.getCalendarString(mContext, mSettings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1));
                        }
                        Toast.makeText(mContext, getString(R.string.critical_upate_install_later, date), Toast.LENGTH_SHORT).show();
                    } else {
                        onTimeDialogSet(checkBoxSelected, delayIncrement);
                    }
                    break;
            }
        }
    }
}
