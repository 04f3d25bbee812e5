/*
 * Receives metadata as a string-keyed map; Base relays each map unchanged to every listener in the
 * inherited mListeners and does nothing when none are registered.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.Map;

public interface MetadataOutputListener {
    void onMetadata(Map<String, Object> metadata);

    class Base extends VideoEventListenerDispatcher<MetadataOutputListener>
            implements MetadataOutputListener {

        @Override
        public void onMetadata(Map<String, Object> metadata) {
            for (MetadataOutputListener listener : mListeners) {
                listener.onMetadata(metadata);
            }
        }
    }
}
