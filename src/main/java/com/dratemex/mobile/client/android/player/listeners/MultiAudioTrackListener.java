/*
 * Signals, with no arguments, that multiple audio tracks are available; Base repeats the signal to
 * every listener in the inherited mListeners.
 */
package com.dratemex.mobile.client.android.player.listeners;

public interface MultiAudioTrackListener {
    void onMultiAudioTrackAvailable();

    class Base extends VideoEventListenerDispatcher<MultiAudioTrackListener>
            implements MultiAudioTrackListener {

        @Override
        public void onMultiAudioTrackAvailable() {
            for (MultiAudioTrackListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }
    }
}
