package com.dratemex.mobile.client.android.mediaitemprovider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.List;

/**
 * What a live ping answered: when to ping next and the breaks found since the last ping.
 */
public interface PingInfo<T extends Break> {
    /**
     * @return the play time, in seconds, at which to ping next
     */
    float getNextTime();

    /**
     * @return the breaks found, or null when there are none
     */
    List<T> getBreakItems();
}
