/*
 * Static helpers that pass the incomplete-play and player-error callbacks from a dispatcher to its
 * listeners. The wildcard lets a dispatcher of any PlaybackEventListener subtype be passed.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;

/**
 * Fans playback callbacks that carry items or errors out to each listener of a dispatcher, in
 * registration order.
 */
public final class PlaybackEventDispatcher {
    private PlaybackEventDispatcher() {
    }

    public static void playIncomplete(VideoEventListenerDispatcher<? extends PlaybackEventListener> dispatcher,
                                      MediaItem mediaItem, BreakItem breakItem) {
        // Nothing catches here, so a listener that throws stops delivery to the listeners after
        // it.
        for (PlaybackEventListener listener : dispatcher.getListeners()) {
            listener.onPlayIncomplete(mediaItem, breakItem);
        }
    }

    public static void playerErrorEncountered(VideoEventListenerDispatcher<? extends PlaybackEventListener> dispatcher,
                                              VDMSPlayerError playerError) {
        for (PlaybackEventListener listener : dispatcher.getListeners()) {
            listener.onPlayerErrorEncountered(playerError);
        }
    }
}
