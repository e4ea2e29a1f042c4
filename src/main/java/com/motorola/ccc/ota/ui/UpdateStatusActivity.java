/*
 * Shows the result of an install: on success a title plus, when a version extra is present, a
 * description with the device model and display version; otherwise a failure title and
 * description. Post-install notes appear only on success, when the upgrade details carry them and
 * the location type is not "sdcard". onStart renders from the current intent and starts the sound
 * alert, which onStop cancels, and OK closes the screen.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.cds.cdsservice.utils.CDSUtils;

public class UpdateStatusActivity extends Activity {
    /**
     * System property read for the model name; getModel falls back to Build.MODEL.
     */
    private static final String PRODUCT_NAME = "ro.product.display";
    private TextView mUpdateStatusTitle;
    private TextView mUpdateStatusDesc;
    private TextView mPostInstallNotes;
    private String mLocationType;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Logger.info("OtaApp", "Update Status displayed to user");
        setContentView(R.layout.updatestatus);
        mUpdateStatusTitle = (TextView) findViewById(R.id.update_title);
        mUpdateStatusDesc = (TextView) findViewById(R.id.update_status_desc);
        mPostInstallNotes = (TextView) findViewById(R.id.postinstallnote);
        findViewById(R.id.update_status_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("OtaApp",
                                "OTA Update Status accepted by user!");
                        finish();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        onNewIntent(getIntent());
        UpdaterUtils.playSoundAlert(UpdateStatusActivity.this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String version = intent
                .getStringExtra("com.motorola.blur.service.blur.upgrade.version");
        Resources r = getResources();
        // check if upgradeInfo is received
        UpdaterUtils.UpgradeInfo upgradeInfo = UpdaterUtils.getUpgradeInfo(intent);
        // Without upgrade details the screen closes without showing anything.
        if (upgradeInfo == null) {
            Logger.error("OtaApp",
                    "UpdateStatusActivity, No upgradeInfo found.");
            finish();
            return;
        }
        if (upgradeInfo.hasPostInstallNotes()) {
            // The same boolean extra selects success or failure below, so notes are set up only
            // for a successful update.
            if (intent.getBooleanExtra("com.motorola.blur.service.blur.upgrade.update_status",
                    false)) {
                final String postinstallnotes = upgradeInfo.getPostInstallNotes();
                mLocationType = upgradeInfo.getLocationType();
                try {
                    if (!"sdcard".equals(mLocationType)) {
                        mPostInstallNotes.setVisibility(View.VISIBLE);
                        mPostInstallNotes.setText(Html.fromHtml(postinstallnotes, null,
                                new HtmlUtils(postinstallnotes)));
                        mPostInstallNotes.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                    // A notes error makes the view INVISIBLE, which keeps its space, whereas the
                    // failure branch below uses GONE.
                    mPostInstallNotes.setVisibility(View.INVISIBLE);
                    Logger.error("OtaApp",
                            "UpdateStatusActivity, error setting PostInstallNotes." + e);
                }
            }
        }

        if (intent.getBooleanExtra("com.motorola.blur.service.blur.upgrade.update_status", false)) {
            mUpdateStatusTitle.setText(r.getString(R.string.update_title));
            // Without a version extra the description is hidden and only the title remains.
            if (version != null) {
                String updateDesc = r.getString(
                        R.string.update_status_desc,
                        getModel(),
                        UpdaterUtils
                                .getDisplayVersion(version));
                mUpdateStatusDesc.setText(updateDesc);
                mUpdateStatusDesc.setVisibility(View.VISIBLE);
            } else {
                mUpdateStatusDesc.setVisibility(View.GONE);
            }
        } else {
            mUpdateStatusTitle.setText(r.getString(R.string.update_fail_title));
            String updateDesc = r.getString(R.string.update_fail_desc,
                    getModel());
            mUpdateStatusDesc.setText(updateDesc);
            mUpdateStatusDesc.setVisibility(View.VISIBLE);

            // A failed update never shows notes, whatever the upgrade details contain.
            mPostInstallNotes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UpdaterUtils.cancelSoundAlert(this);
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // An ActivityNotFoundException from touch handling, such as a tapped notes link with no
        // app to open it, is logged; every event is reported as handled.
        try {

            super.dispatchTouchEvent(ev);

        } catch (ActivityNotFoundException e) {

       Logger.error("OtaApp", "Exception caught " +

       e.getMessage());

        }
        return true;
   }

    private String getModel() {
        String productModel = CDSUtils.getSystemStringProperty(PRODUCT_NAME);
        // An empty or missing property falls back to Build.MODEL.
        if (TextUtils.isEmpty(productModel)) {
            productModel = Build.MODEL;
        }
        return productModel;
    }
}
