/*
 * Shows a build warning dialog built from the launching intent's title, message and package size
 * when the activity starts, unless a dialog tagged "warning" already exists. A receiver registered
 * in onStart closes the activity on an explicit finish broadcast, or on a download status
 * broadcast whose status is 0. When the dialog reports back through the handler callback, a Wi-Fi
 * notification is sent and the activity finishes.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.motorola.ccc.ota.common.utils.UpgradeUtilMethods;

public class WarningActivity extends Activity implements BuildWarningDialog.BuildWarningDialogHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Title and size fall back to 0 when their extras are absent, while a missing message
        // stays null.
        int title = getIntent().getIntExtra("warning_title", 0);
        String message = getIntent().getStringExtra("warning_message");
        int size = getIntent().getIntExtra("package_size", 0);
        // A dialog kept or restored from an earlier start is shown again by its fragment.
        if (getFragmentManager().findFragmentByTag("warning") == null) {
            showWarningDialog("warning", title, message, size);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.motorola.ccc.ota.ui.finish_warning_activity");
        filter.addAction("com.motorola.blur.service.blur.Actions.UPGRADE_DOWNLOAD_STATUS");
        registerReceiver(mFinishReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.motorola.ccc.ota.ui.finish_warning_activity".equals(action)) {
                finish();
            }

            if ("com.motorola.blur.service.blur.Actions.UPGRADE_DOWNLOAD_STATUS".equals(action)) {
                // Any nonzero status leaves the activity open.
                int status = UpgradeUtilMethods.deferredFromIntent(intent);
                // neither deferred nor suspended
                if (status == 0) {
                    finish();
                }
            }
        }
    };

    private void showWarningDialog(String tag, int title, String message, int size) {
        // Adding the fragment under this tag is what lets the lookup in onStart find it on later
        // starts.
        BuildWarningDialog fragment = BuildWarningDialog.newInstance(title, message, size);
        fragment.show(getFragmentManager(), tag);

    }

    @Override
    public void onWarningDialogSet(String tag) {

        NotificationHandler nHandler = new NotificationHandler(this);
        nHandler.sendWiFiNotification();
        finish();
    }

}
