/*
 * Fetches shared setting values from the cce service by broadcast, stores them in preferences, and
 * refreshes them whenever cce announces an update. The constructor registers a receiver for the
 * settings-updated broadcast. Each such broadcast submits the single reusable update task to the
 * executor, unless that task is already running. The task calls readAllSyncSettings, which sends
 * the app name and the registered setting names, waits on the executor for the response intent,
 * and returns the value map. A non-null map is saved to the preferences, and the master cloud is
 * then set from those same preferences.
 */
package com.motorola.ccc.ota.syncsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.motorola.ccc.ota.common.settings.Settings;
import com.motorola.ccc.ota.common.utils.WaitForResponseIntentTask;
import com.motorola.ccc.ota.env.CloudOverrides;
import com.motorola.ccc.ota.syncsettings.exception.SyncSettingsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncSettingsManager {
    /**
     * Each wait for the cce response lasts 10 seconds. With the retry rule in readAllSyncSettings,
     * a request can block its caller for up to five waits, or 50 seconds.
     */
    private static final TimeUnit RESPONSE_TIMEUNIT = TimeUnit.SECONDS;
    private static final int RESPONSE_TIMEOUT = 10;
    private final SharedPreferences prefs;
    private String appName;
    private Context ctx;
    /**
     * Names of settings requested from cce. They are filled by registerSettings and sent with each
     * request.
     */
    private ArrayList <String> settings;
    private ExecutorService executor;
    /**
     * One task instance is reused for every update broadcast, so its isRunning flag is shared
     * across runs.
     */
    SyncSettingsUpdateTask task;

    public static final String responseIntent =
        "com.motorola.cce.Actions.CCE_SEND_SETTINGS_RESPONSE";



    public SyncSettingsManager(String appName,
                               Context ctx,
                               SharedPreferences prefs,
                               ExecutorService executor) {

        this.appName = appName;
        this.prefs = prefs;
        this.executor = executor;
        this.ctx = ctx;
        this.settings = new ArrayList <String>();
        this.task = new SyncSettingsUpdateTask();
        // The receiver is registered with the permission below, so only senders holding that
        // permission can trigger an update.
        registerSettingsUpdateReceiver(ctx,
                                       new SyncSettingUpdateReceiver());
    }

    public void registerSettings(List <String> settings) {
        //local settings
        if(settings != null) {
            // Names are appended, so repeated calls accumulate and duplicates are kept; a null
            // list is ignored.
            this.settings.addAll(settings);
        }
    }
    public void registerSettingsUpdateReceiver(Context ctx,
                                               BroadcastReceiver receiver) {
        IntentFilter shareUpdatesFilter = new IntentFilter();
        shareUpdatesFilter.addAction(
            "com.motorola.cce.Actions.CCE_SETTINGS_UPDATED");
        // A null scheduler makes onReceive run on the process main thread, so the receiver only
        // submits work to the executor and returns.
        ctx.registerReceiver(
            receiver,
            shareUpdatesFilter,
            "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE",
            null);
    }

    public HashMap<String, String> readAllSyncSettings(
        String appName) throws SyncSettingsException
    {
        // Stays null when cce reports an error or omits the error field, so callers must handle a
        // null result as well as an exception.
        HashMap<String, String> rv = null;
        Intent syncIntent = new Intent(
            "com.motorola.cce.Actions.CCE_SEND_SETTINGS");
        syncIntent.putExtra(
            "com.motorola.cce.sharedsettings.appName",
            appName);
        syncIntent.putExtra(
            "com.motorola.cce.sharedsettings.settingsList",
            settings);
        int iteration = 0;
        final int maxRetryCount = 3;
        boolean retry = true;
        IntentFilter responseFilter = new IntentFilter(
            "com.motorola.cce.Actions.CCE_SEND_SETTINGS_RESPONSE");
        // The app name is added as a category so that only responses carrying that category match
        // the filter.
        responseFilter.addCategory(appName);
        Callable<Intent> task = new WaitForResponseIntentTask(
            ctx,
            syncIntent,
            "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE",
            responseFilter);

        // The request is submitted once; each retry below waits again on this same future rather
        // than sending a new request.
        Future<Intent> response = this.executor.submit(task);
        while (retry) {
            /**
             * We send a Intent to cce asking for sync settings, and we
             * wait for the response until the timeout specified.
             * On Timeout, we retry until we receive a response,
             * or until we have exhausted the maxRetryCount
             */
            try {

                Intent resp = response.get(RESPONSE_TIMEOUT, RESPONSE_TIMEUNIT);
                //cce has sent the response. Stop waiting for responses.
                retry = false;
                Logger.debug(Logger.TAG, "Received settings response from cce");
                String error = resp.getStringExtra(
                    "com.motorola.cce.sharedsettings.error");
                // A response without an error field leaves rv null and ends the loop.
                if(error == null) {
                    //some invalid response
                    Logger.error(Logger.TAG, "Received invalid response from cce");
                    break;
                }
                // Any error value other than the OK marker also returns null rather than throwing.
                if(!error.equals(
                       "com.motorola.cce.sharedsettings.errorOk" )) {
                    Logger.error(Logger.TAG, "Received settings error from cce "+error);
                    break;
                }
                // Only reached on OK. The values extra is cast unchecked to a string map, and if
                // it is absent rv stays null.
                rv = (HashMap <String , String>)
                    resp.getSerializableExtra(
                        "com.motorola.cce.sharedsettings.settingsValues");

            } catch(InterruptedException e) {
                // we have been interrupted
                Logger.error(
                    Logger.TAG,
                    "Caught interrupted exception while waiting for settings response"
                    + e);
                // Interruption and failure of the waiting task are not retried, and only the
                // exception message is kept in the wrapper.
                throw new SyncSettingsException(e.getMessage());
            } catch(ExecutionException e) {
                Logger.error(
                    Logger.TAG,
                    "Caught execution exception while waiting for settings response"
                    + e);
                throw new SyncSettingsException(e.getMessage());

            } catch(TimeoutException e) {
                /**
                 * We check if we have exhausted our retries,
                 * if yes, we throw the exception to giveup.
                 *
                 */
                retry = (iteration <= maxRetryCount);
                // Trace: timeouts with iteration 0, 1, 2 and 3 compute retry true and keep
                // waiting. The fifth timeout sees iteration 4, sets retry false and throws. The
                // logged retryCount shows the value after the increment.
                iteration++;
                Logger.error(
                    Logger.TAG,
                    "Caught timeout exception while waiting for settings response"
                    + e);
                Logger.error(
                    Logger.TAG,
                    "Retrying waiting for response, retryCount="
                    + iteration
                    + " maxRetryCount="
                    + maxRetryCount);
                /**
                 * check if we have exhausted our retries
                 */
                if(!retry) {
                    throw new SyncSettingsException("reached max retry. cannot continue");
                }
            }
        }
        return rv;
    }

    /**
     * Runs one fetch-and-save cycle. isRunning is true only while run executes and is cleared in
     * finally even if the fetch throws.
     */
    class SyncSettingsUpdateTask implements Runnable {
        AtomicBoolean isRunning;
        public SyncSettingsUpdateTask() {
            this.isRunning = new AtomicBoolean(false);
        }
        public void run() {
            try {
                isRunning.set(true);
                HashMap <String, String> settings =
                    SyncSettingsManager.this.readAllSyncSettings(
                        SyncSettingsManager.this.appName);
                if(settings != null) {
                    Logger.debug(Logger.TAG,
                                 "Received " +
                                 settings.keySet().size() +
                                 " from cce");
                    // Settings are saved first, and setMasterCloud is then given the same
                    // preferences, so it runs after the new values are stored.
                    Settings.saveSettings(SyncSettingsManager.this.prefs,
                                          settings);
                    CloudOverrides.setMasterCloud(SyncSettingsManager.this.prefs);
                }
            } catch(SyncSettingsException e) {
                // The failure is logged without the exception detail, and nothing is saved.
                Logger.error(Logger.TAG,
                             "Unable to sync settings");
            } finally {
                isRunning.set(false);
            }
        }
    }

    class SyncSettingUpdateReceiver extends BroadcastReceiver {

        public void onReceive(Context ctx, Intent responseIntent) {
            Logger.info(Logger.TAG, "Received settings updated intent from cce");
            // Skips submitting while a run is in progress, so update broadcasts that arrive during
            // a fetch do not start another one.
            if (!task.isRunning.get()) {
                SyncSettingsManager.this.executor.submit(task);
            }
        }
    }

}
