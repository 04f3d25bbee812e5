package com.yahoo.mobile.client.share.metrics;

/**
 * A metric that {@link MetricsLogger} can log: a labelled, named value with a unit.
 */
public interface IMetricsLoggable {

    String getLabel();

    String getMetricName();

    String getMetricValue();

    String getMetricUnit();
}
