/*
 * Logs one ad-complete telemetry event per break item of the player's current media item, and
 * marks each logged item so later calls skip it; the player supplies both the media item and the
 * logging.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;

import java.util.List;

public class AdBreakManager {

    /**
     * Value written into a break item's event-fired field once its event is logged; comparing
     * against it is the only thing that stops a second event for the same item.
     */
    private final static String AD_EVENT_FIRED = "AD_EVENT_FIRED";

    private final VDMSPlayerImpl player;

    public AdBreakManager(@NonNull final VDMSPlayerImpl player) {
        this.player = player;
    }

    public void logAdCompleteTelemetryEvent() {
        if (doesCurrentMediaItemHasBreaks()) {
            for (Break adBreak : (List<Break>) player.getCurrentMediaItem().getBreaks()) {
                if (isValidBreak(adBreak)) {
                    for (BreakItem adBreakItem : (List<BreakItem>) adBreak.getBreakItems()) {
                        // Items with a null group key are neither logged nor marked, so they are
                        // checked again on every later call.
                        if (adBreakItem.getGroupKey() != null && !AD_EVENT_FIRED.equals(adBreakItem.getEventFired())) {
                            player.logEvent(new AdCompleteTelemetryEvent(player.getCurrentMediaItem(), adBreakItem, adBreakItem.getGroupKey()));
                            // Marking only after logging means a repeat call logs nothing for this
                            // item.
                            adBreakItem.setEventFired(AD_EVENT_FIRED);
                        }
                    }
                }
            }
        }
    }

    private boolean isValidBreak(final Break adBreak) {
        return adBreak != null && adBreak.hasBreakItems();
    }

    /**
     * Checks for null first, so a player with no current media item gives false rather than an
     * exception.
     */
    public boolean doesCurrentMediaItemHasBreaks() {
        return player.getCurrentMediaItem() != null && player.getCurrentMediaItem().hasBreaks();
    }
}
