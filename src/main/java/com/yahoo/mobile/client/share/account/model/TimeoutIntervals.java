/*
 * Maps session timeout choices both to their lengths in milliseconds and to the UI control ids
 * that select them. Both lookups use exact comparison and fall back to ONE_HOUR for anything
 * unmatched. A stored value that equals no constant, such as 120000, is therefore read as one
 * hour.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.android.libs.account.R;

import java.util.concurrent.TimeUnit;

/**
 * The list of possible timeout intervals.
 */
public enum TimeoutIntervals {

    /**
     * IMMEDIATELY is 200 ms rather than zero. The other values come from TimeUnit, so FIVE_MINUTES
     * is 300000 and ONE_HOUR is 3600000.
     */
    IMMEDIATELY(200),
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));

    public final long mValue;

    private TimeoutIntervals(long value) {
        mValue = value;
    }

    public static TimeoutIntervals fromMillis(long millis) {
        if (millis == IMMEDIATELY.mValue) {
            return IMMEDIATELY;
        } else if (millis == ONE_MINUTE.mValue) {
            return ONE_MINUTE;
        } else if (millis == FIVE_MINUTES.mValue) {
            return FIVE_MINUTES;
        } else if (millis == FIFTEEN_MINUTES.mValue) {
            return FIFTEEN_MINUTES;
        } else if (millis == THIRTY_MINUTES.mValue) {
            return THIRTY_MINUTES;
        } else {
            return ONE_HOUR;
        }
    }

    /**
     * The ids ending _0 through _4 select the intervals in ascending order. Any other id returns
     * ONE_HOUR.
     */
    public static TimeoutIntervals fromResId(int resId) {
        if (resId == R.id.yahoo_account_security_timeout_0) {
            return IMMEDIATELY;
        } else if (resId == R.id.yahoo_account_security_timeout_1) {
            return ONE_MINUTE;
        } else if (resId == R.id.yahoo_account_security_timeout_2) {
            return FIVE_MINUTES;
        } else if (resId == R.id.yahoo_account_security_timeout_3) {
            return FIFTEEN_MINUTES;
        } else if (resId == R.id.yahoo_account_security_timeout_4) {
            return THIRTY_MINUTES;
        } else {
            return ONE_HOUR;
        }
    }
}
