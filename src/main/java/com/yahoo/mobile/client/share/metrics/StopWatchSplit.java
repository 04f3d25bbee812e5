package com.yahoo.mobile.client.share.metrics;

/**
 * Implementation of a split of a stopwatch. A split measures the amount of time that has elapsed since the
 * last split.
 *
 */
public class StopWatchSplit implements IMetricsLoggable {

    // **************************************************************
    // Instance variables
    // **************************************************************

    private String label = null;
    private String metricName = null;
    private MetricsUnit unit = MetricsUnit.none;
    private long startTime;
    private long endTime;

    // **************************************************************
    // Public Methods
    // **************************************************************

    public StopWatchSplit(String iLabel, String iName, MetricsUnit iUnit) {
        label = iLabel;
        metricName = iName;
        unit = iUnit;
    }

    @Override
    public String getMetricUnit() {
        // Throws NullPointerException if the split was built with a null unit.
        return unit.name();
    }

    @Override
    public String getMetricValue() {
        // Milliseconds when fed from SystemClock.elapsedRealtime(). An end before the start, such
        // as an end that was never set and is still 0, reports "0" rather than a negative value.
        // Example: start 1000 and end 1450 give "450".
        return (endTime < startTime) ? "0" : String.valueOf(endTime - startTime);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getMetricName() {
        return metricName;
    }

    /**
     * Set the end time
     * @param iEnd
     */
    public void setEnd(long iEnd) {
        endTime = iEnd;
    }

    /**
     * Set the start time.
     *
     * @param iStart
     */
    public void setStart(long iStart) {
        startTime = iStart;
    }


}
