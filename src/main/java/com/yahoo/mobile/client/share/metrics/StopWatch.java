package com.yahoo.mobile.client.share.metrics;

import android.os.SystemClock;

/**
 * Implementation of a stop watch.
 *
 * <p>Splits: Any number of splits can be recorded (from start to current position) when "stop" is invoked. A split
 * measures the amount of time that has elapsed since the last split (or if it is the first split, since the start).
 *
 *
 */

public class StopWatch {

    // **************************************************************
    // Instance variables
    // **************************************************************

    private String label = null;
    private String metricName = null;
    private MetricsUnit unit = MetricsUnit.none;
    private long startTime;
    private long lastSplitTime;

    // **************************************************************
    // Public Methods
    // **************************************************************

    public StopWatch(String iLabel, String iName, MetricsUnit iUnit) {
        metricName = iName;
        label = iLabel;
        unit = iUnit;
    }

    /**
     * Measures from start() or from the previous split, then makes this end the next split's
     * start. If start() was never called, the split measures from a clock value of 0.
     */
    public void split(String iLabel, String iName, MetricsUnit iUnit) {
        long lEndTime = SystemClock.elapsedRealtime();
        StopWatchSplit lSplit = new StopWatchSplit(iLabel, iName, iUnit);
        lSplit.setStart(lastSplitTime);
        lSplit.setEnd(lEndTime);
        lastSplitTime = lEndTime;
        MetricsLogger.logAndTrack(lSplit);
    }

    /**
     * One clock read sets both fields, so the first split and the whole run begin at the same
     * instant.
     */
    public void start() {
        lastSplitTime = SystemClock.elapsedRealtime();
        startTime = lastSplitTime;
    }

    /**
     * This creates the stopwatch split with its start and end times and logs it.
     */
    public void stop() {
        // Create child stopwatch with a split time
        StopWatchSplit lSplit = new StopWatchSplit(label, metricName, unit);

        // set start and end time
        lSplit.setStart(startTime);
        // lastSplitTime is left as it is, so stop() can be called more than once, and each call
        // measures from start().
        lSplit.setEnd(SystemClock.elapsedRealtime());

        MetricsLogger.logAndTrack(lSplit);
    }

    /**
     * Stop the stop watch and log the results. This method also includes a split.
     *
     * @param iLabel
     * @param iName
     * @param iUnit
     */
    public void stop(String iLabel, String iName, MetricsUnit iUnit) {
        // One clock read ends both the last split and the whole run, so the two finish at the same
        // instant.
        long lEndTime = SystemClock.elapsedRealtime();
        // Create child stopwatch with a split time
        StopWatchSplit lSplit = new StopWatchSplit(iLabel, iName, iUnit);

        // set start and end time
        lSplit.setStart(lastSplitTime);
        lSplit.setEnd(lEndTime);

        MetricsLogger.logAndTrack(lSplit);

        // Create global split
        lSplit = new StopWatchSplit(label, metricName, unit);
        lSplit.setStart(startTime);
        lSplit.setEnd(lEndTime);

        MetricsLogger.logAndTrack(lSplit);
    }


}
