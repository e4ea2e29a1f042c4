/*
 * Dialog that lets the user pick a daily time of day for a later install. The initial time comes
 * from INSTALL_LATER_TIME, stored as minutes after midnight, with 17:00 as the default. Tapping
 * the time opens a TimePickerDialog. Done saves the time, computes the delay to its next
 * occurrence, and passes the checkbox state and delay to the target fragment with result code 1. A
 * deadline message appears when a critical or force install defer time is set. A local broadcast
 * lets other code close the dialog.
 */
package com.motorola.ccc.ota.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.BroadcastUtils;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.ui.updateType.UpdateType;
import com.motorola.ccc.ota.utils.DateFormatUtils;
import com.motorola.ccc.ota.utils.Logger;

import java.util.Calendar;
import java.util.Locale;

public class InstallLaterFragment extends DialogFragment {

    private static final String ARG_PARAM_UPDATE_TYPE = "param_update_type";
    private static final String ARG_PARAM_ID = "param_id";
    private static final String ARG_PARAM_FORCED = "param_forced";
    /**
     * Default install time when none is stored: 17:00.
     */
    private static final int DEFAULT_INSTALL_HOUR = 17;
    private static final int DEFAULT_INSTALL_MIN = 0;

    /**
     * Minutes per hour, used to pack hour and minute into one int; for example, 17:30 is 17 * 60 +
     * 30 = 1050.
     */
    private static final int TIME_FACTOR = 60;
    private Button mDone;
    private CheckBox mCheckbox;
    private int mParamId;
    private String mParamUpdateType;
    private TextView mForceMessage;
    private boolean mForced;
    /**
     * 24-hour clock values shared by the picker, the displayed label, the delay calculation and
     * the saved setting.
     */
    int selectedHour;
    int selectedMinute;
    private UpdaterUtils.OnDialogInteractionListener mListener;
    TextView mDisplayTime;
    private TimePickerDialog timePickerDialog;
    private BotaSettings settings;
    private UpdateType.UpdateTypeInterface mUpdateType;

    public InstallLaterFragment() {
    }

    /**
     * The arguments are read back in onCreateView, so a fragment recreated by the system keeps its
     * update type, id and forced flag.
     */
    public static InstallLaterFragment newInstance(String updateTypeData, int id, boolean forced) {
        InstallLaterFragment fragment = new InstallLaterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_UPDATE_TYPE, updateTypeData);
        args.putInt(ARG_PARAM_ID, id);
        args.putBoolean(ARG_PARAM_FORCED, forced);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.motorola.ccc.ota.ui.finish_install_later_fragment");
        // Registered here and unregistered in onDestroy, so the dialog can be closed by the finish
        // broadcast for its whole lifetime.
        BroadcastUtils.registerLocalReceiver(this.getContext(), mFinishReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BotaSettings();
        View rootView = inflater.inflate(R.layout.set_install_time_dialog, container, false);
        // Without arguments the fields keep their defaults, and a null update type is passed to
        // UpdateType.getUpdateType.
        if (getArguments() != null) {
            mParamUpdateType = getArguments().getString(ARG_PARAM_UPDATE_TYPE);
            mParamId = getArguments().getInt(ARG_PARAM_ID);
            mForced = getArguments().getBoolean(ARG_PARAM_FORCED);
        }
        mUpdateType = UpdateType.getUpdateType(mParamUpdateType);
        mDisplayTime = rootView.findViewById(R.id.time);
        mCheckbox = rootView.findViewById(R.id.checkbox);
        mForceMessage = rootView.findViewById(R.id.forceInstallMessage);
        mDone = rootView.findViewById(R.id.done);
        Drawable buttonBackgroundDrawable = mDone.getBackground();
        buttonBackgroundDrawable.setTint(ContextCompat.getColor(getContext(), mUpdateType.getUpdateSpecificColor()));
        mDone.setBackgroundDrawable(buttonBackgroundDrawable);

        // Must run before getDisplayTime and before the picker is created, since both read
        // selectedHour and selectedMinute.
        setDefaultValues(settings);
        mDisplayTime.setText(getDisplayTime());
        checkAndUpdateForceInstallMessage();

        mDisplayTime.setOnClickListener(v -> {
            // The picker opens at the current selection and follows the device 24-hour setting.
            // Its callback only updates the fields and label; nothing is saved until Done.
            timePickerDialog = new TimePickerDialog(rootView.getContext(), mUpdateType.getDialogTheme(),
                // Implementing the TimePickerDialog.OnTimeSetListener anonymously
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        // Updating the hour and minute variables with the time set by the user
                        selectedHour = hour;
                        selectedMinute = min;
                        mDisplayTime.setText(getDisplayTime());
                    }
                }, selectedHour, selectedMinute, DateFormat.is24HourFormat(getActivity()));
            // Showing the TimePickerDialog to get the time set by the user
            timePickerDialog.show();
        });

        ColorStateList colorStateList = ContextCompat.getColorStateList(mCheckbox.getContext(), mUpdateType.getUpdateSpecificColor());
        mCheckbox.setButtonTintList(colorStateList);
        // The checkbox starts checked when the dialog was created as forced.
        mCheckbox.setChecked(mForced);

        mDone.setOnClickListener(view -> {
            long delay = calculateDelay();
            // Saves the choice as minutes after midnight; for example, 8:05 is stored as 485.
            settings.setInt(Configs.INSTALL_LATER_TIME, selectedHour * TIME_FACTOR + selectedMinute);
            Intent intent = new Intent();
            intent.putExtra("checkbox_selected", mCheckbox != null && mCheckbox.isChecked());
            intent.putExtra("delay", delay);
            Fragment fragment = getTargetFragment();

            if (fragment != null) {
                // Result code 1 carries checkbox_selected and delay. Without a target fragment
                // nothing is delivered, yet the time is still saved and the dialog is dismissed.
                fragment.onActivityResult(getTargetRequestCode(), 1, intent);
            }
            dismiss();
        });
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpdaterUtils.OnDialogInteractionListener) {
            mListener = (UpdaterUtils.OnDialogInteractionListener) context;
        } else {
            // The host context must implement OnDialogInteractionListener, or attaching throws.
            throw new RuntimeException(context.toString() + " must implement OnDialogInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (timePickerDialog != null) {
            // The picker is a separate dialog, so it is closed here along with the fragment.
            timePickerDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //Dismiss the dialog if home button clicked
        Dialog dialog = getDialog();
        // Leaving the screen closes the dialog without saving a time or sending a result.
        if (null != dialog)
            dialog.dismiss();
    }

    /**
     * Returns milliseconds until the selected time's next occurrence. For example, at 18:00 with
     * 17:00 selected, the difference is -1 hour, so one day is added, giving 23 hours. An exact
     * match of 0 also rolls to tomorrow. Seconds and milliseconds stay as in now, so at 16:59:30
     * with 17:00 selected, the delay is exactly 60,000 ms.
     */
    private long calculateDelay() {
        // Creating a Calendar object with the current time
        Calendar calNow = Calendar.getInstance();
        // Creating a clone object of calNow
        Calendar calSet = (Calendar) calNow.clone();
        // Setting the year, month and date of calSet same as calNow by default
        calSet.set(Calendar.YEAR, calSet.get(Calendar.YEAR));
        calSet.set(Calendar.MONTH, calSet.get(Calendar.MONTH));
        calSet.set(Calendar.DATE, calSet.get(Calendar.DATE));
        // Updating the hour and minute of calSet based on the time set by the user
        calSet.set(Calendar.HOUR_OF_DAY, selectedHour);
        calSet.set(Calendar.MINUTE, selectedMinute);
        long delay = calSet.getTimeInMillis() - calNow.getTimeInMillis();
        if (delay <= 0) delay = delay + AlarmManager.INTERVAL_DAY;
        return delay;
    }

    final String getDisplayTime() {
        Calendar now = Calendar.getInstance(Locale.getDefault());
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);
        // Only the time is shown; the flags follow the device's 24-hour preference.
        int flags = DateFormat.is24HourFormat(getActivity()) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime((getActivity()),
                cal.getTimeInMillis(), flags);
    }

    private void checkAndUpdateForceInstallMessage() {
        long timeMillis;
        // -1 means unset. The critical defer deadline is preferred over the force install
        // deadline. If neither is set, the message view is left untouched.
        if (settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1) > -1) {
            timeMillis = settings.getLong(Configs.MAX_CRITICAL_UPDATE_DEFER_TIME, -1);
        } else if (settings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1) > -1) {
            timeMillis = settings.getLong(Configs.MAX_FORCE_INSTALL_DEFER_TIME, -1);
        } else {
            //No Force install time set
            return;
        }
        String message = getResources().getString(R.string.critical_upate_install_later_prompt, DateFormatUtils.getCalendarStringWithoutAt(this.getContext(), timeMillis));
        mForceMessage.setVisibility(View.VISIBLE);
        mForceMessage.setText(message);
    }

    private void setDefaultValues(BotaSettings settings) {

        // The stored value is minutes after midnight; for example, 1050 gives 1050 / 60 = 17 and
        // 1050 % 60 = 30, so 17:30. A non-numeric value makes parseInt throw
        // NumberFormatException.
        String installLaterTime = settings.getString(Configs.INSTALL_LATER_TIME);
        if (null == installLaterTime) {
            selectedHour = DEFAULT_INSTALL_HOUR; //5 PM
            selectedMinute = DEFAULT_INSTALL_MIN;
        } else {
            int time = Integer.parseInt(installLaterTime);
            selectedHour = time / TIME_FACTOR;
            selectedMinute = time % TIME_FACTOR;
        }
    }

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("OtaApp", "Finished install later dialogFragment");
            // Only the finish action dismisses; the log line is written for any broadcast
            // delivered here.
            if ("com.motorola.ccc.ota.ui.finish_install_later_fragment".equals(intent.getAction())) {
                dismiss();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unregisterLocalReceiver(this.getContext(), mFinishReceiver);
    }
}
