package com.motorola.ccc.ota.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.motorola.ccc.ota.R;

/**
 * The host of the install screen: shows InstallFragment for the intent it is opened with, the
 * download status of the update (UpgradeUtilMethods.getUpdateDownloadStatusIntent), and again for
 * each new one.
 */
public class UpdaterActivity extends AppCompatActivity implements UpdaterUtils.OnDialogInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updater_activity);
        if (savedInstanceState == null) {
            showInstallFragment(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showInstallFragment(intent);
    }

    private void showInstallFragment(Intent intent) {
        InstallFragment fragment = new InstallFragment();
        Bundle args = new Bundle();
        args.putParcelable("activityIntent", intent);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
