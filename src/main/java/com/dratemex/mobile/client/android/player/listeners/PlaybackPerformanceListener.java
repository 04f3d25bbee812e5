/*
 * Collects adaptive-streaming performance callbacks: bitrate changes, per-segment bitrate samples,
 * timeline updates with their manifest, marker strings and updates to the selected track's
 * AbrAnalytics. Base implements the same interface and fans every call out to the inherited
 * mListeners, so the player can hold one listener while any number subscribe.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.google.android.exoplayer2.Timeline;

public interface PlaybackPerformanceListener {
    /**
     * timeMs is in milliseconds, unlike the microsecond durationUs of onBitRateSample.
     */
    void onBitRateChanged(long timeMs, long newBitRate);

    /**
     * Called upon each bitrate sample which is processed.
     * @param bitRate the current bitrate
     * @param durationUs the duration of the chunk
     * @param playPositionMs the current play position
     * @param segmentIndex the index of the represented segment
     */
    void onBitRateSample(long bitRate, long durationUs, int playPositionMs, long segmentIndex);
    /**
     * The manifest is typed as Object, so a listener must cast it to the manifest class it
     * expects.
     */
    void onTimelineChanged(Timeline timeline, Object manifest);

    void onAtlasMarkers(String markers);

    void onSelectedTrackUpdated(final AbrAnalytics selectedTrack);

    /**
     * Each override passes its arguments through untouched, in list order; a listener that throws
     * stops delivery to the listeners after it.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackPerformanceListener>
            implements PlaybackPerformanceListener {
        @Override
        public void onBitRateChanged(long timeMs, long newBitRate) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateChanged(timeMs, newBitRate);
            }
        }

        @Override
        public void onBitRateSample(long bitRate, long durationUs, int playPositionMs, long segmentIndex) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateSample(bitRate, durationUs, playPositionMs, segmentIndex);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onAtlasMarkers(String markers) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onAtlasMarkers(markers);
            }
        }

        @Override
        public void onSelectedTrackUpdated(final AbrAnalytics selectedTrack) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onSelectedTrackUpdated(selectedTrack);
            }
        }
    }
}
