/*
 * Reports the playback position with buffered time, the start of a stall, and a stall timeout that
 * carries the position, buffered time and msSinceStart.
 */
package com.dratemex.mobile.client.android.player.listeners;

public interface PlaybackPlayTimeChangedListener {
    void onPlayTimeChanged(long newTimeMs, long bufferedTimeMs);
    void onStall();
    void onStallTimedOut(long newTimeMs, long bufferedTimeMs, long msSinceStart);

    /**
     * Broadcasts each call with unchanged arguments to every listener in the inherited mListeners,
     * in list order.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackPlayTimeChangedListener>
            implements PlaybackPlayTimeChangedListener {

        @Override
        public void onPlayTimeChanged(long newTimeMs, long bufferedTimeMs) {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onPlayTimeChanged(newTimeMs, bufferedTimeMs);
            }
        }

        @Override
        public void onStall() {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long newTimeMs, long bufferedTimeMs, long msSinceStart) {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStallTimedOut(newTimeMs, bufferedTimeMs, msSinceStart);
            }
        }
    }
}
