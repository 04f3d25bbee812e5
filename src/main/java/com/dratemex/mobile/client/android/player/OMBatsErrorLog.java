/*
 * Builds warning events tagged with the OM warn code and the OM ad source and passes them to the
 * player's event log, holding the player only through a weak reference so it can be collected.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;
import com.dratemex.mobile.client.android.om.OMBatsErrorUtil;

import java.lang.ref.WeakReference;

public class OMBatsErrorLog {

    /**
     * Each method returns without logging once the player has been collected.
     */
    private WeakReference<VDMSPlayer> playerRef;

    public OMBatsErrorLog(VDMSPlayer vdmsPlayer) {
        playerRef = new WeakReference<>(vdmsPlayer);
    }

    /**
     * The message is the too-many-messages code followed by the count, so a count of 3 appends "
     * eventMessagesSize: 3".
     */
    public void logDashTooManyEventMessages(int eventMessagesSize) {
        if (playerRef.get() == null)
            return;
        VideoWarnEvent vwe = new VideoWarnEvent(
                OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.DASH_TOO_MANY_EVENT_MESSAGES.toString() + " eventMessagesSize: " + eventMessagesSize,
                EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(vwe);
    }

    public void logDuplicateEventIdInLiveInStreamBreakManager(long eventId) {
        if (playerRef.get() == null)
            return;
        VideoWarnEvent vwe = new VideoWarnEvent(
                OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.DUPLICATE_EVENT_ID_IN_LIVE_INSTREAM_BREAK_MANAGER.toString() + " eventId: " + eventId,
                EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(vwe);
    }

    /**
     * Passes the caller's message through unchanged, with no code prefix.
     */
    public void logWarning(String message) {
        if (playerRef.get() == null)
            return;
        VideoWarnEvent vwe = new VideoWarnEvent(
                OMBatsErrorUtil.OM_WARN_CODE.toString(),
                message,
                EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(vwe);
    }
}
