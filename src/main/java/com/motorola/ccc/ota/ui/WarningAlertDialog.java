/*
 * A one-button AlertDialog fragment whose title, message, button text, button colour and
 * close-the-screen flag all travel in its arguments Bundle, which the nested builder fills and the
 * lifecycle methods read back. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, so any sender of UpdaterUtils.ACTION_FINISH_WARNING_ALERT_DIALOG can
 * close the dialog while the fragment exists.
 */
package com.motorola.ccc.ota.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.motorola.ccc.ota.common.utils.BroadcastUtils;

/**
 * A warning with one button over the install screen. Its answer goes to the target fragment as
 * result 0; with dismissActivity the screen closes too. UpdaterUtils.stopWarningAlertDialog closes it.
 */
public class WarningAlertDialog extends DialogFragment {

    /**
     * Keys of the arguments Bundle. The dialog's settings live there rather than in fields because
     * a fragment's arguments are restored when the system recreates it.
     */
    private static final String ARG_ID = "dialog_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_DISMISS_ACTIVITY = "dismiss_activity";
    private static final String ARG_BUTTON_COLOR = "button_color";

    public static class WarningAlertDialogBuilder {
        private final Bundle args = new Bundle();

        public WarningAlertDialogBuilder(int dialogId) {
            args.putInt(ARG_ID, dialogId);
        }

        public WarningAlertDialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public WarningAlertDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public WarningAlertDialogBuilder setPositiveText(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        public WarningAlertDialogBuilder setDismissActivity(boolean dismissActivity) {
            args.putBoolean(ARG_DISMISS_ACTIVITY, dismissActivity);
            return this;
        }

        public WarningAlertDialogBuilder setButtonColor(int colorRes) {
            args.putInt(ARG_BUTTON_COLOR, colorRes);
            return this;
        }

        /**
         * The builder's Bundle becomes the dialog's arguments. A key that was never set reads back
         * as null, false or 0, so an unset title or message shows nothing and an unset flag leaves
         * the screen open.
         */
        public WarningAlertDialog buildDialog() {
            WarningAlertDialog dialog = new WarningAlertDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dismissAllowingStateLoss lets the broadcast close the dialog even after the host has
            // saved its state, where plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BroadcastUtils.registerLocalReceiver(getContext(), mFinishReceiver,
                new IntentFilter(UpdaterUtils.ACTION_FINISH_WARNING_ALERT_DIALOG));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no target fragment, a tap only closes the dialog. The request code
                        // is whatever the caller passed with setTargetFragment.
                        Fragment target = getTargetFragment();
                        if (target != null) {
                            target.onActivityResult(getTargetRequestCode(), 0, null);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // The buttons exist only once the dialog is shown, hence onStart. A colour of 0, the
        // default when setButtonColor was never called, keeps the theme's button colour and skips
        // the case change.
        int color = requireArguments().getInt(ARG_BUTTON_COLOR);
        if (dialog != null && color != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), color));
            UpdaterUtils.setButtonCaseForDialog(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal: button tap, broadcast or back press. The null check covers a
        // fragment already detached from its activity.
        if (requireArguments().getBoolean(ARG_DISMISS_ACTIVITY) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver outlives neither the fragment
        // nor a dialog that is already gone.
        BroadcastUtils.unregisterLocalReceiver(getContext(), mFinishReceiver);
    }
}
