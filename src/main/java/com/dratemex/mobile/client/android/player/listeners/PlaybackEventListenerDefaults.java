package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The handling playback dispatchers share for the item-aware incomplete event: each listener of
 * the dispatcher is told, in registration order.
 */
public final class PlaybackEventListenerDefaults {
    private PlaybackEventListenerDefaults() {
    }

    public static void onPlayIncomplete(VideoEventListenerDispatcher<? extends PlaybackEventListener> dispatcher,
                                        MediaItem idleMediaItem, BreakItem idleBreakItem) {
        PlaybackEventDispatcher.playIncomplete(dispatcher, idleMediaItem, idleBreakItem);
    }
}
