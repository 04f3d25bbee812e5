package com.yahoo.mobile.client.android.ecauction.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time utilities
 */
public class TimesUtils {

    private static final String DATE_FORMAT_API = "yyyy-MM-dd";
    public static final String DATE_FORMAT_UI = "yyyy/MM/dd";

    /**
     * Return the interval for UI timer update. (in millisecond)
     * @param endTime  the end timestamp for comparing. (in seconds)
     * @return interval (in millisecond)
     */
    public static long getTimerUpdateInterval(long endTime) {

        // Both values are in seconds; a negative difference means the end time has passed.
        long diffSecond = endTime - getCurrentTime();

        long day = diffSecond / (24 * 3600);
        long hour = diffSecond / 3600 % 24;

        if (day > 0) {
            // More than a day left updates hourly, more than an hour left updates every minute.
            return 60 * 60 * 1000;
        } else if (hour > 0) {
            return 60 * 1000;
        } else if (diffSecond < 0) {
            // Long.MAX_VALUE acts as a never-fire interval; between 0 and 3599 seconds left, 1000
            // ms is returned.
            return Long.MAX_VALUE; // stop the timer
        }
        return 1000;
    }

    /**
     * Get the format time string of given string. (in seconds)
     */
    public static String getDateFormatTime(long p, String format) {
        Date time = new Date(p * 1000);
        // The input is in seconds and is formatted in the default time zone and locale.
        return new SimpleDateFormat(format, Locale.getDefault()).format(time);
    }

    /**
     * Get the current time stamp. (in seconds)
     */
    public static long getCurrentTime() {
        return getCurrentTime(false);
    }

    /**
     * Get the current time stamp. (mill sec if the isMillSec input is true)
     * @param isMillSec the value is whether in mill sec or not.
     */
    public static long getCurrentTime(boolean isMillSec) {
        if (isMillSec) {
            return System.currentTimeMillis();
        } else {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Returns true once the current time reaches the 18th birthday at midnight in the default time
     * zone; invalid dates give false.
     */
    public static boolean isAboveAge18(String birthdate) {
        if (!StringUtils.isValidDate(birthdate))
            return false;

        String[] bdItem = birthdate.split("-");
        if (bdItem.length < 3)
            return false;

        // Feb 29 birthdays count from Mar 1
        if (bdItem[1].equals("02") && bdItem[2].equals("29")) {
            // Adding 18 years to Feb 29 can land on a non-leap year, which non-lenient parsing
            // would reject, so Mar 1 is used instead.
            bdItem[1] = "03";
            bdItem[2] = "01";
        }
        String time18 = (Integer.parseInt(bdItem[0]) + 18) + "-" + bdItem[1] + "-" + bdItem[2];

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_API, Locale.getDefault());
        sdf.setLenient(false);
        try {
            Date d = sdf.parse(time18);
            long time = TimesUtils.getCurrentTime();
            if (time >= d.getTime() / 1000) {
                return true;
            }
        } catch (ParseException e) {
            // nothing
        }
        return false;
    }

    /**
     * Get time stamp in sec from standard Time Zone Format
     */
    public static long getTimeStampFromTzFormat(String tzFormatTime) {
        long timeStamp = 0;
        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        simpleDateFormat.setCalendar(gregorianCalendar);
        try {
            gregorianCalendar.setTime(simpleDateFormat.parse(tzFormatTime));
            timeStamp = gregorianCalendar.getTime().getTime() / 1000;
        } catch (ParseException e) {
            // On parse failure the result stays 0, which callers cannot tell apart from the epoch.
            e.printStackTrace();
        }

        return timeStamp;
    }

    private static String getTimeStringFromTzFormat(String tzFormatTime, String outputPattern) {
        long timeStamp = getTimeStampFromTzFormat(tzFormatTime);
        return TimesUtils.getDateFormatTime(timeStamp, outputPattern);
    }

    /**
     * Get yyyy/MM/dd time string of given string. (GMT format in UTC timezone)
     */
    public static String getTimeStringFromTzFormat(String tzFormatTime) {
        return getTimeStringFromTzFormat(tzFormatTime, DATE_FORMAT_UI);
    }

    /**
     * Get time stamp in Tz format from timestamp in sec
     */
    public static String getTzFormatFromTimeStamp(long timeStamp) {
        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // The seconds value is scaled to milliseconds; the UTC calendar matches the 'Z' suffix in
        // the output.
        gregorianCalendar.setTimeInMillis(timeStamp * 1000);
        String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        simpleDateFormat.setCalendar(gregorianCalendar);
        Date date = gregorianCalendar.getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * Get calendar timestamp of half year ago.
     */
    public static long getHalfYearAgoTimeStamp(boolean isMillSec) {
        GregorianCalendar gc = new GregorianCalendar();
        // Calendar month arithmetic clamps the day, so Aug 31 minus six months gives the last day
        // of February.
        gc.add(GregorianCalendar.MONTH, -6);
        if (isMillSec) {
            return gc.getTimeInMillis();
        } else {
            return (gc.getTimeInMillis()) / 1000;
        }
    }
}
