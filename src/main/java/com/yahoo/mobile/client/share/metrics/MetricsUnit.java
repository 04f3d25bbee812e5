package com.yahoo.mobile.client.share.metrics;

/**
 * Unit of a metric value, logged by its name.
 */
public enum MetricsUnit {
    /** A value without a unit. */
    none
}
