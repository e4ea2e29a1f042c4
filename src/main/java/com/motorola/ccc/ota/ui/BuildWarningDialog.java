/*
 * Warning dialog that shows a title, a message and a package size, then reports its fragment tag
 * to the host when the user presses Set or cancels. newInstance packs the title resource id,
 * message text and size in bytes into the arguments, and onCreateView reads them back to fill the
 * layout. The tag also picks the window style in onCreate. The host must implement
 * BuildWarningDialogHandler and tells dialogs apart only by their tag.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.utils.Logger;

public class  BuildWarningDialog
        extends DialogFragment {
    private TextView mWiFiTitle;
    private TextView mDownloadSize;
    private TextView mMessage;
    private TextView mSet;

    public static BuildWarningDialog newInstance(int title, String titleMessage, int size) {
        BuildWarningDialog frag = new BuildWarningDialog();
        Bundle args = new Bundle();
        args.putInt("warning_title", title);
        args.putString("warning_message", titleMessage);
        args.putInt("package_size", size);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog shown with the tag "cancel" gets the normal framed style; every other tag gets
        // a frameless Holo Light window.
        if("cancel".equals(getTag())) {
            setStyle(DialogFragment.STYLE_NORMAL, 0);
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        int title = getArguments().getInt("warning_title");
        String titleMessage = getArguments().getString("warning_message");
        // The size is in bytes and is turned into a KB or MB figure below.
        int size = getArguments().getInt("package_size");
        getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
        getDialog().setContentView(R.layout.warning_dialog);
        View v = inflater.inflate(R.layout.warning_dialog, null);

        mWiFiTitle = (TextView)v.findViewById(R.id.no_wifi_title);
        mWiFiTitle.setText(title);

        mDownloadSize =  (TextView)v.findViewById(R.id.download_size);
        // Both helpers use the same 1 MiB threshold, so the number and its unit string always
        // agree.
        mDownloadSize.setText(getResources().getString(R.string.package_size,getbyteSize(size),getbyteString(size, getResources())));

        mMessage =  (TextView)v.findViewById(R.id.download_wifi_message);
        mMessage.setText(titleMessage);

        mSet = (TextView)v.findViewById(R.id.set_button);

        mSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Activity activity = getActivity();
                // Set reports the same tag as cancelling, then dismisses the dialog whether or not
                // the host implements the handler.
                if (activity instanceof BuildWarningDialogHandler) {
                    BuildWarningDialogHandler act = (BuildWarningDialogHandler)activity;
                    act.onWarningDialogSet(getTag());
                } else {
                    Logger.error("OtaApp",
                            "Error! Activities that use BuildWarningDialogHandler must implement BuildWarningDialogHandler");
                }
                dismiss();
            }
        });
        return v;
    }

    /**
     * Runs when the user cancels with back or an outside touch, so the host gets the tag even when
     * Set was never pressed; the dismissal that follows removes the fragment.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Activity activity = getActivity();
        if (activity instanceof BuildWarningDialogHandler) {
            BuildWarningDialogHandler act = (BuildWarningDialogHandler)activity;
            act.onWarningDialogSet(getTag());
        } else {
            Logger.error("OtaApp",
                    "Error! Activities that use BuildWarningDialogHandler must implement BuildWarningDialogHandler");
        }
    }

    /**
     * Receives the same tag from Set and from cancel, so the host cannot tell which action closed
     * the dialog.
     */
    interface BuildWarningDialogHandler {
        public void onWarningDialogSet(String tag);
    }

    /**
     * Sizes below 1,048,576 bytes are given in KB, others in MB: 524,288 bytes gives 512.0, and
     * 3,145,728 bytes gives 3.0.
     */
    float getbyteSize(int size){
        float byteSize;
        if(size < 1024*1024) {
            byteSize = (float)size/(float)1024;
        } else {
            byteSize = (float)size/(float)1024/(float)1024;
        }
        return byteSize;
    }

    /**
     * Picks the KB or MB unit string using the same threshold as getbyteSize.
     */
    String getbyteString(int size, Resources resources){
        String byteString;
        if(size < 1024*1024) {
            byteString = resources.getString(R.string.download_kb);
        } else {
            byteString = resources.getString(R.string.download_mb);
        }
        return byteString;
    }
}
