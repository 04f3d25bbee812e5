package com.yahoo.mobile.client.share.metrics;

/**
 * A miscellaneous metric that doesn't fit in the other categories
 *
 * <p><em>Note:</em> When in doubt, don't create a new metric and add it to this class.
 * Stick with the other classes first.
 *
 *
 */
public class GenericMetric implements IMetricsLoggable {

    private String label = null;
    private String metricName = null;
    private String metricValue = null;
    private MetricsUnit unit = MetricsUnit.none;

    /**
     * Values are stored exactly as given, and none is checked for null.
     */
    public GenericMetric(String iLabel, String iName, String iValue, MetricsUnit iUnit) {
        label = iLabel;
        metricName = iName;
        metricValue = iValue;
        unit = iUnit;
    }

    @Override
    public String getMetricUnit() {
        // The constructor overwrites the default unit, so a null unit throws NullPointerException
        // here.
        return unit.name();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getMetricName() {
        return metricName;
    }

    @Override
    public String getMetricValue() {
        return metricValue;
    }
}
