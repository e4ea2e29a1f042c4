/*
 * Activity that asks the OTA service to check for an update and then shows the result. On create,
 * it first checks whether OtaService is among the running services. If it is not, it shows the
 * internal-error dialog and may broadcast a service restart. Otherwise it registers a response
 * receiver, then broadcasts the manual-check and check-for-update requests with request id 0. The
 * receiver turns each error code in the response into one of three outcomes: finishing, opening
 * UptoDateActivity, or showing a message dialog whose dismissal also finishes the activity. The
 * lifecycle methods share the receiver field, registering it on resume and dropping it once the
 * activity finishes.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.env.OtaService;
import com.motorola.ccc.ota.utils.Logger;

import java.util.List;

public class CheckUpdate extends Activity {

    public static final String ACTION_MANUAL_CHECK_UPDATE = "com.motorola.blur.service.blur.Actions.MANUAL_CHECK_UPDATE";
    private static final String UPGRADE_CHECK_FOR_UPDATE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";
    private static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";

    private static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";
    private static final String KEY_BOOTSTRAP = "com.motorola.blur.service.blur.upgrade.bootstrap";
    private static final String KEY_CHECK_ERROR = "com.motorola.blur.service.blur.upgrade.check_error";

    /**
     * Error codes arrive as strings in the response extra, so each enum constant is compared
     * through its toString form.
     */
    private static final String ERR_OK = UpgradeUtilConstants.Error.ERR_OK.toString();
    private static final String ERR_ALREADY = UpgradeUtilConstants.Error.ERR_ALREADY.toString();
    private static final String ERR_DOWNLOADING = UpgradeUtilConstants.Error.ERR_DOWNLOADING.toString();
    private static final String ERR_NET = UpgradeUtilConstants.Error.ERR_NET.toString();
    private static final String ERR_NOTFOUND = UpgradeUtilConstants.Error.ERR_NOTFOUND.toString();
    private static final String ERR_TEMP = UpgradeUtilConstants.Error.ERR_TEMP.toString();
    private static final String ERR_FAIL = UpgradeUtilConstants.Error.ERR_FAIL.toString();
    private static final String ERR_BADPARAM = UpgradeUtilConstants.Error.ERR_BADPARAM.toString();
    private static final String ERR_WIFI_NEEDED = UpgradeUtilConstants.Error.ERR_WIFI_NEEDED.toString();
    private static final String ERR_INTERNAL = UpgradeUtilConstants.Error.ERR_INTERNAL.toString();
    private static final String ERR_AUTH_NEEDED = UpgradeUtilConstants.Error.ERR_AUTH_NEEDED.toString();
    private static final String ERR_ROAMING = UpgradeUtilConstants.Error.ERR_ROAMING.toString();
    /**
     * Non-null exactly while a receiver is registered; the register and unregister helpers use it
     * as a guard so the receiver is never registered or unregistered twice.
     */
    private BroadcastReceiver mUpdateReceiver = null;


    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        boolean otaServiceRunningStatus = isOtaServiceRunning();
        // When the service is absent, no layout is set and no request is sent; dismissing the
        // dialog closes the activity.
        if (!otaServiceRunningStatus) {
            Logger.debug("OtaApp", "ota service running status " + otaServiceRunningStatus);
            showDialog(R.string.check_update_internal);
            checkAndRestartOtaService();
        } else {
            setContentView(R.layout.check_update);
            // Registered before the broadcasts go out so that a fast response never arrives with
            // no receiver listening.
            registerUpdateReceiver();

            final Intent intent = new Intent(ACTION_MANUAL_CHECK_UPDATE);
            sendBroadcast(intent);

            Intent checkIntent = new Intent(UPGRADE_CHECK_FOR_UPDATE);
            checkIntent.putExtra(KEY_BOOTSTRAP, false);
            // Request id 0 is the only id the receiver accepts; responses with any other id are
            // ignored.
            checkIntent.putExtra(KEY_REQUESTID, 0);

            sendBroadcast(checkIntent);
        }
    }

    private void registerUpdateReceiver() {
        if (mUpdateReceiver == null) {
            IntentFilter filter = new IntentFilter(UPGRADE_CHECK_FOR_UPDATE_RESPONSE);
            mUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // A response missing the id extra yields -1 and is ignored like a response to
                    // someone else's request.
                    int requestId = intent.getIntExtra(KEY_REQUESTID, -1);

                    if (requestId != 0) {
                        Logger.debug("OtaApp", "Ignore check update response, requestId: " + requestId);
                    } else {
                        // A null or unrecognized code matches none of the branches below, so the
                        // activity stays open with no dialog.
                        String errorCode = intent.getStringExtra(KEY_CHECK_ERROR);
                        Logger.debug("OtaApp", "Received check update response, code: " + errorCode);
                        if (ERR_OK.equals(errorCode) || ERR_ALREADY.equals(errorCode)) {
                            CheckUpdate.this.finish();
                        } else if (ERR_NET.equals(errorCode)) {
                            // With the Wi-Fi-only resource flag set, a network error is shown as a
                            // general network failure only when Wi-Fi is connected; otherwise the
                            // user is told Wi-Fi is required.
                            if (getResources().getBoolean(R.bool.check_WIFI_for_BOTA)) {
                                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                if ((netInfo != null) && netInfo.isConnected()) {
                                    showDialog(R.string.check_update_net);
                                } else {
                                    showDialog(R.string.check_update_wifi_only);
                                }
                            } else {
                                showDialog(R.string.check_update_net);
                            }
                        } else if (ERR_DOWNLOADING.equals(errorCode)) {
                            showDialog(R.string.check_update_downloading);
                        } else if (ERR_NOTFOUND.equals(errorCode)) {
                            // No update was found, so control passes to UptoDateActivity and this
                            // screen closes.
                            Intent uptodateintent = new Intent(context, UptoDateActivity.class);
                            CheckUpdate.this.startActivity(uptodateintent);
                            CheckUpdate.this.finish();
                        } else if (ERR_AUTH_NEEDED.equals(errorCode)) {
                            CheckUpdate.this.finish();
                        } else if (ERR_TEMP.equals(errorCode)) {
                            showDialog(R.string.check_update_temperror);
                        } else if (ERR_FAIL.equals(errorCode)) {
                            showDialog(R.string.check_update_fail);
                        } else if (ERR_BADPARAM.equals(errorCode)) {
                            showDialog(R.string.check_update_badparam);
                        } else if (ERR_WIFI_NEEDED.equals(errorCode)) {
                            showDialog(R.string.download_wifi_only_error);
                        } else if (ERR_INTERNAL.equals(errorCode)) {
                            showDialog(R.string.check_update_internal);
                        } else if(ERR_ROAMING.equals(errorCode)){
                            showDialog(R.string.check_update_roaming);
                        }
                    }
                }
            };
            // With a null permission and a null handler, onReceive runs on the main thread, so
            // calling showDialog and finish from it is allowed.
            registerReceiver(mUpdateReceiver, filter, null, null);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(id);
        // The OK button does no work itself; tapping it dismisses the dialog, which triggers the
        // dismiss listener below.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog defultDialog = builder.create();
        // However the dialog closes, the activity ends, so each error path finishes once the user
        // acknowledges it.
        defultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("OtaApp", "CheckUpdate dialog is dismissed,close CheckUpdate activity.");
                CheckUpdate.this.finish();
            }
        });
        return defultDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerUpdateReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is unregistered only when leaving for good; a plain pause keeps listening
        // so a late response can still be handled, and onResume re-registers only when the field
        // is null.
        if (mUpdateReceiver != null && this.isFinishing()) {
            Logger.debug("OtaApp", "unregister receiver in onPause");
            unregisterUpdateReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction that was not preceded by a finishing pause; the null guard in the
        // helper makes a repeated call harmless.
        unregisterUpdateReceiver();
    }

    private void unregisterUpdateReceiver() {
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
    }

    private boolean isOtaServiceRunning() {
        ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a null or empty list is treated as
        // OtaService not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityMgr.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            final String serviceName = serviceInfo.service.getClassName();
            // The match is on the fully qualified class name of OtaService.
            if (serviceName.equals(OtaService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads this package's own ApplicationInfo and, depending on its FLAG_STOPPED bit, broadcasts
     * the service-restart action; any exception while reading package info is only logged.
     */
    private void checkAndRestartOtaService(){
        PackageManager pm =  this.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), 0);
            if ((info.flags & ApplicationInfo.FLAG_STOPPED )== 0) {
                Logger.info("OtaApp", "User has stopped ota app, restarting it");
                Intent restartOtaServiceIntent = new Intent("com.motorola.ccc.ota.Action.OTA_SERVICE_RESTART");
                this.sendBroadcast(restartOtaServiceIntent);
            }
        } catch (Exception e) {
            Logger.info("OtaApp", "Exception in reading packageInfo :"+e);
        }
    }

}
