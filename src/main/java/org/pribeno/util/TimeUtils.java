/*
 * Converts millisecond timestamps to and from text using SimpleDateFormat patterns, and tests
 * whether a given number of minutes, hours, days, weeks or 30-day months has passed since a
 * timestamp. Formatting and parsing are static, while the elapsed-time checks need an instance
 * because their unit constants are instance fields; every check compares against
 * System.currentTimeMillis().
 */
package org.pribeno.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 此類若非提供類後臺外部call時，可不進行建構。
 * */
public class TimeUtils {

	private final long MIN = 60 * 1000;
	private final long HOUR = 60 * 60 * 1000;
	private final long DAY = 24 * 60 * 60 * 1000;
	private final long WEEK = 7 * 24 * 60 * 60 * 1000;
	/**
	 * 30L forces long arithmetic, since 30 days is 2,592,000,000 ms, beyond int range; the shorter
	 * units fit in int.
	 */
	private final long MONTH = 30L * 24 * 60 * 60 * 1000;

	public static final String FORMAT_YYYYMMDD = "yyyy-MM-dd";
	public static final String FORMAT_YYYYMM = "yyyy-MM";
	public static final String FORMAT_24H_WITH_SEC = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String FORMAT_24H_WITHOUT_SEC = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_12H_WITH_SEC = "yyyy-MM-dd hh:mm:ss.SSS";
	public static final String FORMAT_12H_WITHOUT_SEC = "yyyy-MM-dd hh:mm";

	public TimeUtils() {

	}

	/** 傳入時間戳記，並回傳string 格式時間，格式為(yyyy-MM-dd HH:mm) */
	public static String getDateString(long mTime) {
		return getStringFormat(mTime, FORMAT_24H_WITHOUT_SEC);
	}

	/** 傳入時間戳記，並回傳string 格式時間， 格式為(yyyy-MM-dd HH:mm:ss.SSS) */
	public static String getStringFormat(long mTime) {
		return getStringFormat(mTime, FORMAT_24H_WITH_SEC);
	}
	
	/**represent millisecond*/
	public static long getTimestampFromDateString(String dateString, String formatFlag){
		long time = 0;
		// Parses with the default locale and time zone. Unparseable text returns 0, which cannot
		// be told apart from the epoch.
		SimpleDateFormat format = new SimpleDateFormat(formatFlag);
		try {
			Date date = format.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			time = 0;
			e.printStackTrace();
		}
		return time;
	}

	private boolean isOverTime(long prvTime, long threshold) {
		// Strictly later: when exactly the threshold has elapsed, this still returns false.
		return prvTime + threshold < System.currentTimeMillis();
	}

	public boolean isOverXDay(long prvTime, int day) {
		return isOverTime(prvTime, day * DAY);
	}

	public boolean isOverXHour(long prvTime, int hour) {
		return isOverTime(prvTime, hour * HOUR);
	}

	public boolean isOverXMinutes(long prvTime, int minutes) {
		return isOverTime(prvTime, minutes * MIN);
	}

	public boolean isOverXMonth(long prvTime, int month) {
		// A month counts as 30 days here.
		return isOverTime(prvTime, month * MONTH);
	}

	public boolean isOverXWeek(long prvTime, int week) {
		return isOverTime(prvTime, week * WEEK);
	}

	public static String getStringFormat(long mTime, String formaterString) {
		Date date = new Date(mTime);
		// Text uses the US locale, and the time zone is the device default.
		SimpleDateFormat formater = new SimpleDateFormat(formaterString, Locale.US);
		return formater.format(date);
	}

}
