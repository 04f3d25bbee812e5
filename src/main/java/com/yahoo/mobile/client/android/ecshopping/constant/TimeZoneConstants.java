/*
 * Exposes one shared time zone through the only instance, INSTANCE.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;
import org.threeten.bp.ZoneId;

public final class TimeZoneConstants {
    private TimeZoneConstants() { }

    @NotNull
    public final static TimeZoneConstants INSTANCE = new TimeZoneConstants();

    /**
     * Read once, when the class is initialized, so later changes to the device's default zone are
     * not picked up.
     */
    private final static ZoneId zoneID = ZoneId.systemDefault();

    public final ZoneId getZoneID() {
        return zoneID;
    }
}
