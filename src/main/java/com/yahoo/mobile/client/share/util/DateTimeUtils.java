package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.yapps.R;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Contains utilities for date/time-related formatting.
 */
public final class DateTimeUtils {
    public static final String TAG = "DateTimeUtils";

    /**
     * Holds information about the time duration display.  Duration display is
     * a human-readable description of an amount of time in units (years, months, days, etc.)
     */
    public static class DateTimeInfo {
        public String formatString; // The format string to use
        public long number;         // The number of units
    }

    // Context to access resources
    private Context context;

    /**
     * Constructor.
     * @param context Context to use for resources
     */
    public DateTimeUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns a formatted Date.
     *
     * @param date Date to format
     * @param context Context to use for string resources
     * @return Formatted Date
     */
    public static String getFormattedDate(Date date, Context context) {

        // The 18-hour window is tested before the year, so anything that recent shows only a time,
        // even if it falls on another calendar day or year.
        if (DateTimeUtils.isDateToday(date)) {
            // Then show the current time.
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
            return timeFormat.format(date);
        } else if (DateTimeUtils.isYearCurrent(date)) {

            // The the current year but not today, show month and day.
            return DateFormat.format(context.getString(R.string.yapps_date_format_month_day), date)
                    .toString();
        } else {

            // Otherwise show month, day and year.
            return DateFormat
                    .format(context.getString(R.string.yapps_date_format_month_day_year), date)
                    .toString();
        }
    }

    /**
     * Returns a formatted Date with added time.
     *
     * @param date               Date to format
     * @param context            Context to use for string resource
     * @param isShortPresentable Boolean indicate whether the date is to be formatted to shortified
     *                           presentable form or not
     * @return Formatted Date
     */
    public static String getFormattedDateTime(Date date, Context context,
                                              boolean isShortPresentable) {
        String result = "";

        if (isShortPresentable) {
            // The 24-hour choice follows the device's user setting, not the locale.
            if (DateFormat.is24HourFormat(context)) {
                result = DateFormat.format(context.getString(R.string.yapps_date_time_format_short_24), date).toString();
            } else {
                result = DateFormat.format(context.getString(R.string.yapps_date_time_format_short), date).toString();
            }
        } else {
            if (DateFormat.is24HourFormat(context)) {
                result = DateFormat.format(context.getString(R.string.yapps_date_time_format_long_24), date).toString();
            } else {
                result = DateFormat.format(context.getString(R.string.yapps_date_time_format_long), date).toString();
            }
        }
        return result;
    }

    /**
     * Returns true if the provided Date is relatively near the current time.
     * Otherwise, returns false.
     *
     * @param date Date to check
     * @return true if Date is near current time
     */
    public static boolean isDateToday(Date date) {
        Date today = new Date();
        // Window is 18 h either side of now (18 * 3600000 = 64,800,000 ms, which fits in an int),
        // not the calendar day. For example, 23:00 yesterday still counts when it is 10:00 now.
        if (today.getTime() - 18 * 3600000 <= date.getTime() && today.getTime() + 18 * 3600000 >= date.getTime()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the provided Date is in the current year.
     * Otherwise, returns false.
     *
     * @param date Date to check
     * @return true if Date is in the current year
     */
    public static boolean isYearCurrent(Date date) {
        // Both calendars use the default time zone, so the year boundary is local, not UTC.
        Calendar today = new GregorianCalendar();
        Calendar compDate = new GregorianCalendar();
        compDate.setTime(date);

        if (today.get(Calendar.YEAR) == compDate.get(Calendar.YEAR)) {
            return true;
        }

        return false;
    }

    /**
     * Sets the provided TextView with the correctly formatted date.  This method will
     * also configure and optionally style the TextView to display the provided timestamp.
     *
     * @param textView TextView that is to display the timestamp.
     * @param timestamp Timestamp that is to be object of displayed information
     */
    public void formatTimestampIntoTextView(TextView textView, long timestamp) {
        // Throws if this instance has no usable context, because the format string comes from
        // resources.
        final DateTimeInfo info = getDeltaDisplayInfo(timestamp);

        // NOTE:  This assumes the formatted number starts exactly where "%d" stands in the format string,
        // i.e. that nothing before "%d" changes length when formatted.
        final int typeWordIndex = info.formatString.indexOf("%d");
        // The span length is the decimal digit count of the number. For example, 12 gives 2
        // characters.
        final String numberString = "" + info.number;
        if (typeWordIndex != -1) {
            // Format time with an enlarged number
            final String displayString =
                    String.format(info.formatString, Long.valueOf(info.number));

            final SpannableString ss =
                    new SpannableString(displayString);
            final RelativeSizeSpan biggerText = new RelativeSizeSpan(1.2f);
            // For "%d days ago" and 12, the enlarged span covers [0, 2).
            ss.setSpan(biggerText, typeWordIndex, typeWordIndex + numberString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            // Format string has no number
            textView.setText(info.formatString);
        }
    }

    /**
     * Converts the provided timestamp from absolute time to a delta relative to now,
     * expressed in the largest fitting unit (years, months, days, hours, minutes or seconds).
     * @param timestamp The timestamp.
     * @return The number of units and the format string for that unit.
     */
    public DateTimeInfo getDeltaDisplayInfo(long timestamp) {
        // Elapsed whole seconds. A timestamp in the future makes this negative, so every unit test
        // below fails and the seconds branch is taken.
        long numUnits = (System.currentTimeMillis() - timestamp) / 1000;
        String formatString;

        // Fixed-length units: a month is always 30 days and a year 365. For example, 45 days gives
        // "1 month" and 400 days gives "1 year". The products fit in an int (31,536,000).
        final long ONE_YEAR_SEC = 365 * 24 * 60 * 60;
        final long ONE_MONTH_SEC = 30 * 24 * 60 * 60;
        final long ONE_DAY_SEC = 24 * 60 * 60;
        final long ONE_HR_SEC = 60 * 60;
        final long ONE_MIN_SEC = 60;

        // Tests must go from largest to smallest unit, because the first unit that divides at
        // least once is reported.
        if (numUnits / ONE_YEAR_SEC > 0) {
            numUnits = numUnits / ONE_YEAR_SEC;
            if (numUnits == 1) {
                formatString = context.getResources().getString(R.string.yapps_year_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_year_n);
            }
        } else if (numUnits / ONE_MONTH_SEC > 0) {
            numUnits = numUnits / ONE_MONTH_SEC;
            if (numUnits == 1) {
                formatString = context.getResources().getString(R.string.yapps_month_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_month_n);
            }
        } else if (numUnits / ONE_DAY_SEC > 0) {
            numUnits = numUnits / ONE_DAY_SEC;
            if (numUnits == 1) {
                formatString = context.getResources().getString(R.string.yapps_day_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_day_n);
            }
        } else if (numUnits / ONE_HR_SEC > 0) {
            numUnits = numUnits / ONE_HR_SEC;
            if (numUnits == 1) {
                formatString = context.getResources().getString(R.string.yapps_hr_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_hr_n);
            }
        } else if (numUnits / ONE_MIN_SEC > 0) {
            numUnits = numUnits / ONE_MIN_SEC;
            if (numUnits == 1) {
                formatString = context.getResources().getString(R.string.yapps_min_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_min_n);
            }
        } else {
            // Zero and negative counts also pick the singular string, matching the clamp to 1
            // below.
            if (numUnits <= 1) {
                formatString = context.getResources().getString(R.string.yapps_sec_1);
            } else {
                formatString = context.getResources().getString(R.string.yapps_sec_n);
            }
        }

        // Never report fewer than one unit (e.g. for timestamps in the future).
        if (numUnits < 1) {
            numUnits = 1;
        }

        DateTimeInfo returnInfo = new DateTimeInfo();
        returnInfo.number = numUnits;
        returnInfo.formatString = formatString;

        return returnInfo;
    }

    // @see getDeltaDisplayInfo
    public String getDeltaDisplayString(long timestamp) {
        final DateTimeInfo info = getDeltaDisplayInfo(timestamp);
        return String.format(info.formatString, Long.valueOf(info.number));
    }

    /**
     * Returns the difference between two provided times, formatted with a short duration format.
     *
     * The values are numeric.  Values under 10 are not prepended with a 0.
     * @param start Start time
     * @param end   End time
     * @return Formatted date
     */
    public String getShortDurationFormat(long start, long end) {
        // grab the difference so that it is shifted to zero point.
        final long diff = end - start;

        // use SimpleDateFormat as a hacky way to get the string
        String format;

        try {
            // The literal pattern is used only when getString throws IllegalArgumentException.
            format = context.getString(R.string.yapps_duration_format_seconds);
        } catch (IllegalArgumentException e) {
            format = "s 'sec'";
        }

        if (diff > 60 * 60 * 1000) {
            try {
                format = context.getString(R.string.yapps_duration_format_hours);
            } catch (IllegalArgumentException e) {
                format = "m 'min,' s 'sec'";
            }
        }
        if (diff > 60 * 1000) {
            try {
                format = context.getString(R.string.yapps_duration_format_minutes);
            } catch (IllegalArgumentException e) {
                format = "h 'hours,' m 'min,' s 'sec'";
            }
        }
        // The duration is formatted as if it were a moment after the epoch. For example, 45,000 ms
        // with "s 'sec'" gives "45 sec".
        SimpleDateFormat formatObj = new SimpleDateFormat(format);

        // watch out for time zone shifts...force it to UTC so that all of the math works out
        formatObj.setTimeZone(TimeZone.getTimeZone("GMT + 0"));
        return formatObj.format(diff);
    }

    /**
     * Returns a short formatted time.
     * @param time  Time to format
     * @return      Formatted time
     */
    public String getShortTimeFormat(long time) {
        // Overwritten on both paths below.
        String format = "h:mma";

        try {
            format = context.getString(R.string.yapps_short_time_format);
        } catch (IllegalArgumentException e) {
            format = "h:mma";
        }

        // This overload formats in the device's default time zone.
        return DateFormat.format(format, time).toString();
    }
}
