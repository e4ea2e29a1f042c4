/*
 * Dialog that lets the user pick a clock time and gives the host activity the delay in
 * milliseconds from now until that time. Each picker change recomputes the delay and a display
 * timestamp, both held in static fields that every instance shares. The Set button passes the
 * delay to the host, which must implement BuildTimePickerDialogHandler. The delay is reset to zero
 * whenever the view is built.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.utils.Logger;

import java.util.Calendar;

public class BuildTimePickerDialog extends DialogFragment {
    private TimePicker mPicker;
    private Button mSet;
    /**
     * Static, so a value set by one instance is seen by every other instance and by the static
     * getters.
     */
    private static long delay;
    private static long time;

    /**
     * The title is a string resource id, read back in onCreateView and passed to setTitle.
     */
    public static BuildTimePickerDialog newInstance(final int title) {
        final BuildTimePickerDialog frag = new BuildTimePickerDialog();
        final Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }


    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
      public void onCreate(final Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setStyle(DialogFragment.STYLE_NORMAL, 0);
      }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        final int title = getArguments().getInt("title");
        getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
        getDialog().setContentView(R.layout.time_picker_dialog);
        View v = inflater.inflate(R.layout.time_picker_dialog, null);
        getDialog().getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.ota_icon);
        getDialog().setTitle(title);

        // Without this reset, a value left by an earlier dialog would be reported; pressing Set
        // without moving the picker now reports 0.
        setDelay(0);   // reset delay to zero
        
        final boolean is24Hour =  DateFormat.is24HourFormat(getActivity());
        
        mPicker = (TimePicker)v.findViewById(R.id.time_picker);
        
        if(is24Hour) {
        	mPicker.setIs24HourView(true);
        }
        
        Calendar c = Calendar.getInstance();
        // Starts the picker at the current time, so the user adjusts from now.
        mPicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        mPicker.setCurrentMinute(c.get(Calendar.MINUTE));
        
        mPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(final TimePicker view, final int hourOfDay,
                    final int minute) {
                // The delay must be stored first, because calculateDisplayTime reads it through
                // getDelay.
                setDelay(calculateDelay(hourOfDay, minute));
                setDisplayTime(calculateDisplayTime(hourOfDay, minute));
            }
        });
        
        mSet = (Button)v.findViewById(R.id.set_button);
        mSet.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(final View v) {
                final Activity activity = getActivity();
                // The host receives the delay only if it implements the handler; the dialog is
                // dismissed either way.
                if (activity instanceof BuildTimePickerDialogHandler) {
                    BuildTimePickerDialogHandler act = (BuildTimePickerDialogHandler)activity;
                    act.setTime(getDelay());
                } else {
                    Logger.error("OtaApp",
                            "Error! Activities that use BuildTimePickerDialog must implement BuildTimePickerDialogHandler");
                }
                dismiss();
            }
        });
        
        return v;
    }

    /**
     * The chosen time keeps today's date and the current seconds and milliseconds. At 14:30:20,
     * choosing 15:00 gives 1,800,000 ms, while choosing 09:00 moves to tomorrow and gives 18.5
     * hours.
     */
    protected long calculateDelay(final int hourOfDay, final int minute) {
        final Calendar calNow = Calendar.getInstance();
        final Calendar calSet = (Calendar)calNow.clone();

        calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calSet.set(Calendar.MINUTE, minute);

        long calDelay = 0L;
        // A choice equal to the current minute compares as equal, not greater, so it is scheduled
        // for tomorrow and gives 86,400,000 ms.
        if (calSet.compareTo(calNow) > 0) {
            // Today
            calDelay = calSet.getTimeInMillis() - calNow.getTimeInMillis();
        } else {
            // Tomorrow
            calSet.add(Calendar.DATE, 1);
            calDelay = calSet.getTimeInMillis() - calNow.getTimeInMillis();
        }
        return calDelay;
    }
          
    protected static long getDelay() {
        return delay;
    }

    protected static long getDisplayTime() {
      return time;
    }

    protected static void setDisplayTime(final long time) {
        BuildTimePickerDialog.time = time;
    }

    protected static void setDelay(final long delay) {
        BuildTimePickerDialog.delay = delay;
    }

    /**
     * The result is the current time plus the stored delay when that delay is positive; with a
     * delay of 0 it is just the current time.
     */
    protected static long calculateDisplayTime(final int hourOfDay, final int minute) {
        Calendar cal = Calendar.getInstance();
        long calTime = cal.getTimeInMillis();
        if(getDelay()>0) {
            calTime +=  getDelay();
        }
        return calTime;
    }

    /**
     * Must be implemented by the activity hosting the dialog, which gets the delay in milliseconds
     * from Set.
     */
    interface BuildTimePickerDialogHandler {
        public void setTime(long delay);
    }
}
