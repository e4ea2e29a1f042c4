/*
 * Registers one receiver for the app's own actions and another for the tethered host, and routes
 * each intent to the state machine that OtaApplication built. handle serves both broadcasts and
 * intents delivered through startService, so either route leads to the same call. onCreate also
 * runs the state machine once at start. START_STICKY asks the system to recreate the service after
 * the process is killed.
 */
package com.motorola.ccc.ota.env;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.motorola.blur.service.blur.Actions;
import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;
import com.motorola.ccc.ota.sources.tethered.TetheredConstants;
import com.motorola.ccc.ota.sources.tethered.TetheredUpgradeSource;
import com.motorola.ccc.ota.ui.DisplayAuthNotification;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.utils.Logger;

/**
 * The app's long-running service: takes the actions the screens and the system send and hands
 * them to the state machine.
 */
public class OtaService extends Service {

    public static final String ACTION_RUN_STATE_MACHINE = "com.motorola.ccc.ota.RUN_STATE_MACHINE";
    public static final String ACTION_OTA_SERVICE_RESTART = "com.motorola.ccc.ota.Action.OTA_SERVICE_RESTART";
    public static final String ACTION_INTERNAL_NOTIFICATION = "com.motorola.ccc.ota.INTERNAL_NOTIFICATION";
    public static final String ACTION_AUTH_TOKEN_RECEIVED = "com.motorola.ccc.ota.AUTH_TOKEN_RECEIVED";
    public static final String ACTION_USER_CANCEL = "com.motorola.ccc.ota.Action.USER_CANCEL";
    /** The keys AuthTokenProvider puts the token and its account under. */
    public static final String KEY_AUTH_TOKEN = "auht_token";
    public static final String KEY_EMAIL_ID = "email_id";
    /** The download of the version (UpgradeUtilMethods.KEY_VERSION) cannot go on, for KEY_REASON. */
    public static final String ACTION_OTA_CLEANUP = "com.motorola.ccc.ota.OTA_CLEANUP";
    public static final String KEY_REASON = "com.motorola.ccc.ota.reason";

    /**
     * Taken from the application in onCreate, so the application must have built it before this
     * service starts.
     */
    private CusSM sm;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handle(intent);
        }
    };

    private final BroadcastReceiver tetheredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTethered(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sm = ((OtaApplication) getApplication()).getStateMachine();
        // A single filter covers every app action that handle understands.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.UPGRADE_CHECK_FOR_UPDATE);
        filter.addAction(ACTION_RUN_STATE_MACHINE);
        filter.addAction(Actions.UPGRADE_LAUNCH_UPGRADE);
        filter.addAction(ACTION_AUTH_TOKEN_RECEIVED);
        filter.addAction(ACTION_USER_CANCEL);
        filter.addAction(ACTION_INTERNAL_NOTIFICATION);
        // Android matches an intent only if each of its categories is in the filter. This lets
        // intents carrying AUTH_CATEGORY match, while intents with no category still match too.
        filter.addCategory(AndroidApplicationEnv.AUTH_CATEGORY);
        filter.addAction(ACTION_OTA_CLEANUP);
        registerReceiver(receiver, filter);
        // The tethered receiver is registered through a helper, but it is unregistered directly in
        // onDestroy like the other receiver.
        AndroidTetheredInterface.registerTetheredInterfaceServer(this, tetheredReceiver);
        // Runs once each time the service is created, even if no action ever arrives.
        sm.pleaseRunStateMachine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent. That case and intents without an action are
        // skipped.
        if (intent != null && intent.getAction() != null) {
            handle(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed here. Leaving either registered would
        // leak it past the service's life.
        unregisterReceiver(receiver);
        unregisterReceiver(tetheredReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handle(Intent intent) {
        String action = intent.getAction();
        Logger.debug(Logger.TAG, "OtaService: " + action);
        if (Actions.UPGRADE_CHECK_FOR_UPDATE.equals(action)) {
            // A missing request id reaches the state machine as -1.
            sm.checkForUpdate(intent.getIntExtra(AndroidApplicationEnv.KEY_REQUESTID, -1));
        } else if (ACTION_RUN_STATE_MACHINE.equals(action)) {
            sm.pleaseRunStateMachine();
        } else if (Actions.UPGRADE_LAUNCH_UPGRADE.equals(action)) {
            // If the proceed extra is absent, it is read as false.
            sm.onLaunchUpgrade(intent.getStringExtra(UpgradeUtilMethods.KEY_VERSION),
                    intent.getBooleanExtra(UpgradeUtilMethods.KEY_PROCEED, false));
        } else if (ACTION_AUTH_TOKEN_RECEIVED.equals(action)) {
            // AuthTokenProvider leaves the notification up when it had the account already.
            DisplayAuthNotification.cancel(this);
            // getStringExtra returns null for an absent extra, so the account or the token may
            // arrive as null.
            sm.onAuthTokenReceived(intent.getIntExtra(AndroidApplicationEnv.KEY_REQUESTID, -1),
                    intent.getStringExtra(KEY_EMAIL_ID),
                    intent.getStringExtra(KEY_AUTH_TOKEN));
        } else if (ACTION_USER_CANCEL.equals(action)) {
            // A user cancel only removes the notification; the state machine is not told.
            DisplayAuthNotification.cancel(this);
        } else if (ACTION_INTERNAL_NOTIFICATION.equals(action)) {
            sm.onInternalNotification(intent.getStringExtra(UpgradeUtilMethods.KEY_VERSION));
        } else if (ACTION_OTA_CLEANUP.equals(action)) {
            // The download is failed with STATUS_FAIL, and the reason extra may be null if the
            // sender left it out.
            sm.failDownload(intent.getStringExtra(UpgradeUtilMethods.KEY_VERSION), UpgradeUtilConstants.DownloadStatus.STATUS_FAIL,
                    intent.getStringExtra(KEY_REASON));
        }
    }

    /** The tethered host's requests go to the tethered source. */
    private void handleTethered(Intent intent) {
        String action = intent.getAction();
        Logger.debug(Logger.TAG, "OtaService: " + action);
        // Fetched for each intent, so every tethered request goes to whatever source the state
        // machine currently holds.
        TetheredUpgradeSource tethered = sm.getTetheredSource();
        if (AndroidTetheredInterface.ACTION_TETHERED_CHECK_UPDATE.equals(action)) {
            // A check request from the host is answered at once with ERR_OK, using the id that
            // came in the intent.
            tethered.requestUpdateResponse(AndroidTetheredInterface.getIdFromIntent(intent), TetheredConstants.ERR_OK);
        } else if (AndroidTetheredInterface.ACTION_TETHERED_UPDATE_NOTIFICATION.equals(action)) {
            tethered.updateAvailable(AndroidTetheredInterface.getVersionFromIntent(intent),
                    AndroidTetheredInterface.getSizeFromIntent(intent));
        } else if (AndroidTetheredInterface.ACTION_TETHERED_UPDATE_UPLOAD_STATUS.equals(action)) {
            tethered.downloadCompleted(AndroidTetheredInterface.getIdFromIntent(intent),
                    AndroidTetheredInterface.getErrorFromIntent(intent));
        } else if (AndroidTetheredInterface.ACTION_TETHERED_UPDATE_STATUS_CALL.equals(action)) {
            tethered.checkCallECBLowBattery(AndroidTetheredInterface.getVersionFromIntent(intent));
        } else if (AndroidTetheredInterface.ACTION_TETHERED_CANCEL_ONGOING_UPGRADE.equals(action)) {
            // A cancel from the host goes to the state machine with ERR_CANCEL, not to the
            // tethered source.
            sm.tetheredChecks(TetheredConstants.ERR_CANCEL, AndroidTetheredInterface.getVersionFromIntent(intent));
        }
    }

    /** Starts the service again when a screen finds it stopped. */
    public static class RestartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the service is already running, this only delivers onStartCommand with an intent
            // that has no action, and handle is skipped.
            context.startService(new Intent(context, OtaService.class));
        }
    }
}
