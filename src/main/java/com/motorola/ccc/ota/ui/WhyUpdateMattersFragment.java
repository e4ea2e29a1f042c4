/*
 * Shows a full-screen dialog about why updates matter and counts how often it is opened and how
 * often its Android "what's new" link is used. onCreate creates the BotaSettings instance and
 * records a visit before onCreateView runs. onCreateView then inflates the layout, looks up the
 * views, fills in the title and wires the buttons, in that order. The back image closes the
 * dialog. The "what's new" row first tries an activity found by action string and falls back to an
 * in-app web page of online help.
 */
package com.motorola.ccc.ota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.BuildPropReader;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.SmartUpdateUtils;

/**
 * Implementing SmartDialog lets outside code close this dialog through dismissSmartDialog without
 * knowing the concrete fragment.
 */
public class WhyUpdateMattersFragment extends DialogFragment implements SmartUpdateUtils.SmartDialog{
    private View mRootView;
    private BotaSettings settings;
    private TextView whatsNewAndroidText;
    private LinearLayout whatsNewAndroidButton;
    private LinearLayout whyUpdateMattersToolbar;
    private ImageView imgBack;
    /**
     * Used as an Intent action, not as an explicit component, so the system picks whichever
     * activity declares this action.
     */
    private static final String KEY_MOTO_TIPS_COMPONENT = "com.motorola.mototips.whatsnew";
    /**
     * Template for the fallback help page, handed to UpdaterUtils.getURLWithDeviceParam together
     * with the Android version.
     */
    private static final String KEY_HELP_URL = "https://help.vendor.example/hc/help.php?m=ro.product.model&product=ro.product.name&c=ro.carrier&sku=ro.boot.hardware.sku&os=ro.build.version.release&client=apk_package_name&topic=help_upgrade_whats_new";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.why_update_matters, container, false);

        UpdaterUtils.setNavBarColorFromDialog(getDialog());

        // Must come before initUI, which dereferences these fields and would throw
        // NullPointerException if they were still null.
        findViewsById();
        initUI();
        return mRootView;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomiseActivityTheme);
        settings = new BotaSettings();
        // Runs on every fragment creation, so each opening adds one visit.
        settings.incrementPrefs(Configs.WHY_UPDATE_MATTERS_VISIT_COUNT);
    }
    private void findViewsById(){
        imgBack = mRootView.findViewById(R.id.imgBack);
        whatsNewAndroidText = mRootView.findViewById(R.id.whats_new_android_title);
        whatsNewAndroidButton = mRootView.findViewById(R.id.whatsNewAndroid);
        whyUpdateMattersToolbar = mRootView.findViewById(R.id.why_update_matters_toolbar);
    }
    private void initUI(){
        whyUpdateMattersToolbar.setBackgroundColor(getResources().getColor(R.color.mr_toolbar_bar));
        String whatsNewAndroidTitle = getContext().getResources().
                getString(R.string.whats_new_android_title, BuildPropReader.getAndroidVersion());
        whatsNewAndroidText.setText(whatsNewAndroidTitle);
        handleButtons();
    }
    private void handleButtons() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        whatsNewAndroidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent newOs = new Intent(KEY_MOTO_TIPS_COMPONENT);
                    startActivity(newOs);
                    // Placed after startActivity so the link counter only grows when the launch
                    // did not throw, for example when no activity handles the action.
                    settings.incrementPrefs(Configs.WHY_UPDATE_MATTERS_OS_LINK_COUNT);
                }
                catch(Exception e) {
                    // Fall back to the online help page when the tips app is unavailable
                    Logger.debug("OtaApp", "WhyUpdateMatters.Exception: " + e);
                    // The help URL plus the Android version go to UpdaterUtils, and the result is
                    // shown in a web view fragment tagged "whyUpdateMatters".
                    String url = UpdaterUtils.getURLWithDeviceParam(KEY_HELP_URL,
                            BuildPropReader.getAndroidVersion());
                    UpdaterUtils.displayWebViewFragment(getContext(), url, "whyUpdateMatters");
                }
            }
        });
    }

    @Override
    public void dismissSmartDialog() {
        dismiss();
    }
}
