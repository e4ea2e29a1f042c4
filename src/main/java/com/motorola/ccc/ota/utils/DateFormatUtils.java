package com.motorola.ccc.ota.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.motorola.ccc.ota.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates and times as the screens show them, in the user's locale and 12/24-hour setting.
 */
public class DateFormatUtils {

    private static final int DATE_FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_ABBREV_ALL;

    /** e.g. "Mon, Jan 5 at 5:00 PM". */
    public static String getCalendarString(Context context, long timeMillis) {
        return context.getString(R.string.date_at_time, DateUtils.formatDateTime(context, timeMillis, DATE_FLAGS),
                DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_TIME));
    }

    /** e.g. "Mon, Jan 5, 5:00 PM". */
    public static String getCalendarStringWithoutAt(Context context, long timeMillis) {
        return DateUtils.formatDateTime(context, timeMillis, DATE_FLAGS | DateUtils.FORMAT_SHOW_TIME);
    }

    /** The date alone, e.g. "Jan 5, 2026". */
    public static String getCalendarDate(long timeMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeMillis));
    }
}
