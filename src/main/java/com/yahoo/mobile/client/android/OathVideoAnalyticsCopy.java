package com.yahoo.mobile.client.android;

/**
 * A second video analytics listener a player gets when analytics also go through the player
 * telemetry: it logs the same beacons as OathVideoAnalytics, with its own analytics manager and
 * parameters.
 */
public class OathVideoAnalyticsCopy extends OathVideoAnalytics {

    public OathVideoAnalyticsCopy(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        super(oathVideoAnalyticsConfig);
    }
}
