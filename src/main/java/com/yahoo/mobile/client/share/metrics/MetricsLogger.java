package com.yahoo.mobile.client.share.metrics;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Logs a IMetricsLoggable object.
 * @see IMetricsLoggable
 *
 */

public class MetricsLogger {

    /**
     * Call to log and track the metrics
     * @param metric The metric to log and track
     */
    public static void logAndTrack(IMetricsLoggable metric) {
        // A null metric is silently ignored.
        if (metric == null) return;

        // Format the metric for the log
        if (Log.sLogLevel <= 6) {
            String lLabel = "";
            if (!Util.isEmpty(metric.getLabel())) {
                lLabel = metric.getLabel() + ":";
            }
            // This reads the unit name, so a metric built with a null unit throws here whenever
            // the level check passes.
            String msg = String.format("Metric [%s] Value [%s] (%s)", metric.getMetricName(), metric.getMetricValue(), metric.getMetricUnit());
        }
    }
}
