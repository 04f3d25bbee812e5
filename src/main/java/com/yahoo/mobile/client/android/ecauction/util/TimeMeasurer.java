/*
 * Measures elapsed wall-clock milliseconds between checkpoints: the constructor records a start
 * stamp, and each diffTime call returns the time since the previous stamp and then moves the stamp
 * to now.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.text.TextUtils;

public class TimeMeasurer {
    private long preTime = 0;
    private String tag = "";

    private static final String TAG = TimeMeasurer.class.getSimpleName();

    public TimeMeasurer() {
        this(TAG);
    }

    public TimeMeasurer(String tag) {
        this.tag = tag;
        preTime = System.currentTimeMillis();
    }

    public long diffTime() {
        return diffTime("");
    }

    public long diffTime(String msg) {

        // Both stamps are in milliseconds, because getCurrentTime(true) returns
        // System.currentTimeMillis.
        long postTime = TimesUtils.getCurrentTime(true);
        long result = postTime - preTime;

        if (TextUtils.isEmpty(msg)) {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append(result).append("ms");
        } else {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append(msg)
                    .append(" : ")
                    .append(result);
        }
        // Moving the stamp makes each call measure only its own interval; calls 100 ms and 250 ms
        // after construction return 100 and 150.
        preTime = postTime;
        return result;
    }
}
