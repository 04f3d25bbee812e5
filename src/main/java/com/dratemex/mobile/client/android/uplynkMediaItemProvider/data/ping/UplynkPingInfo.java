/*
 * Holds one ping answer and hands it around as a PingInfo: the next time value, the end of the
 * current break and the list of breaks.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;

import java.util.List;

/**
 * Answer of an Uplynk ad ping.
 */
public class UplynkPingInfo implements PingInfo<UplynkBreak> {
    private final float nextTime;
    private final float currentBreakEnd;
    private final List<UplynkBreak> breaks;

    /**
     * Stores the list reference as given, without copying or checking for null, so getBreakItems
     * returns that same list.
     */
    public UplynkPingInfo(float nextTime, float currentBreakEnd, List<UplynkBreak> breaks) {
        this.nextTime = nextTime;
        this.currentBreakEnd = currentBreakEnd;
        this.breaks = breaks;
    }

    @Override
    public float getNextTime() {
        return nextTime;
    }

    /**
     * @return the play time, in seconds, at which the current break ends
     */
    public float getCurrentBreakEnd() {
        return currentBreakEnd;
    }

    @Override
    public List<UplynkBreak> getBreakItems() {
        return breaks;
    }
}
